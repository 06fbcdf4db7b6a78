/*
 * Robolectric tests of MediaStoreChooserActivity's two-step video picker against a fake media
 * store. The chooser first lists buckets, then starts itself for a result to list one bucket's
 * files, and returns the chosen file's content URI. The tests drive it by clicking items in the
 * latest AlertDialog and by handing the file list's result back to the bucket list. They also
 * cover an empty store, the READ_MEDIA_VIDEO request, and cancelling at each step.
 */
package app.dalrovex.rss.receiver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaStoreChooserActivityTest {
    private static final String PERMISSION = "android.permission.READ_MEDIA_VIDEO";
    private static final List<String> COLUMNS = Arrays.asList("_id", "bucket_id", "bucket_display_name", "_display_name");
    // The media store's rows, in COLUMNS order. Two files share bucket 10.
    private static final List<Object[]> rows = new ArrayList<>();

    /** The media store: answers the chooser's queries, "" or "bucket_id=N", over rows. */
    public static class FakeMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A query on any other URI fails the test, which pins the chooser to the external
            // video table.
            assertEquals(Uri.parse("content://media/external/video/media"), uri);
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                // An empty selection returns every row; otherwise a row is returned only when its
                // bucket id, compared as text, matches the N in "bucket_id=N".
                if (selection.isEmpty() || selection.equals("bucket_id=" + row[1])) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        // Maps each requested column to its place in COLUMNS, so the cursor holds
                        // exactly the projection, in the projection's order.
                        values[i] = row[COLUMNS.indexOf(projection[i])];
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        rows.clear();
        rows.add(new Object[]{1, 10, "Movies", "b.mp4"});
        rows.add(new Object[]{2, 10, "Movies", "a.mp4"});
        rows.add(new Object[]{3, 20, "clips", "c.mp4"});
        rows.add(new Object[]{4, 30, "Alpha", "d.mp4"});
        Robolectric.buildContentProvider(FakeMediaStore.class).create("media");
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static MediaStoreChooserActivity start(Intent intent) {
        return Robolectric.buildActivity(MediaStoreChooserActivity.class, intent).setup().get();
    }

    private static MediaStoreChooserActivity startGranted() {
        // Granting before the start makes the activity list buckets at once instead of asking for
        // the permission.
        shadowOf(app()).grantPermissions(PERMISSION);
        return start(new Intent(app(), MediaStoreChooserActivity.class));
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static CharSequence[] items() {
        return shadowOf(dialog()).getItems();
    }

    private static void cancelDialog() {
        // The cancel is handled through the main looper, so it is idled to let the activity react.
        dialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void choosesBucketThenFileAndReturnsItsUri() {
        MediaStoreChooserActivity buckets = startGranted();
        // By name, ignoring case; one entry per bucket.
        assertArrayEquals(new CharSequence[]{"Alpha", "clips", "Movies"}, items());
        // Item 2 is Movies, bucket 10, in the sorted list above.
        shadowOf(dialog()).clickOnItem(2);

        ShadowActivity.IntentForResult opened = shadowOf(buckets).getNextStartedActivityForResult();
        assertEquals(MediaStoreChooserActivity.REQUESTCODE, opened.requestCode);
        MediaStoreChooserActivity files = start(opened.intent);
        assertEquals("Movies", shadowOf(dialog()).getTitle().toString());
        assertArrayEquals(new CharSequence[]{"a.mp4", "b.mp4"}, items());
        // Bucket 10's files sort as a.mp4 then b.mp4; item 0 is a.mp4, whose _id is 2, hence the
        // URI ending in /2 below.
        shadowOf(dialog()).clickOnItem(0);

        Uri chosen = Uri.parse("content://media/external/video/media/2");
        assertTrue(files.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(files).getResultCode());
        assertEquals(chosen, shadowOf(files).getResultIntent().getData());
        // The bucket list passes the file list's result on to its own caller.
        shadowOf(buckets).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(files).getResultIntent());
        assertTrue(buckets.isFinishing());
        assertEquals(chosen, shadowOf(buckets).getResultIntent().getData());
    }

    @Test
    public void saysSoWhenThereAreNoVideos() {
        rows.clear();
        startGranted();
        // With no rows the dialog shows the empty message instead of a list.
        assertEquals(app().getString(R.string.mediastore_empty), shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void asksForThePermissionAndListsOnceGranted() {
        MediaStoreChooserActivity activity = start(new Intent(app(), MediaStoreChooserActivity.class));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{PERMISSION}, request.requestedPermissions);
        // No dialog is shown while the permission request is pending.
        assertNull(dialog());

        shadowOf(app()).grantPermissions(PERMISSION);
        // 0 is PackageManager.PERMISSION_GRANTED, so the activity goes on to list buckets.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        assertArrayEquals(new CharSequence[]{"Alpha", "clips", "Movies"}, items());
    }

    @Test
    public void cancellingFilesReturnsToBucketsAndCancellingBucketsEnds() {
        MediaStoreChooserActivity buckets = startGranted();
        AlertDialog bucketList = dialog();
        // Item 0 is Alpha, bucket 30, which holds only d.mp4.
        shadowOf(bucketList).clickOnItem(0);
        Intent opened = shadowOf(buckets).getNextStartedActivityForResult().intent;
        MediaStoreChooserActivity files = start(opened);

        cancelDialog();
        assertTrue(files.isFinishing());
        // Cancelling the file list finishes it with RESULT_CANCELED and no result data.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(files).getResultCode());
        assertNull(shadowOf(files).getResultIntent());
        // The bucket list shows itself again when the file list comes back empty-handed.
        shadowOf(buckets).receiveResult(opened, Activity.RESULT_CANCELED, null);
        // A new dialog, not the cancelled one, shows that the bucket list was built again.
        assertNotSame(bucketList, dialog());
        assertArrayEquals(new CharSequence[]{"Alpha", "clips", "Movies"}, items());

        cancelDialog();
        assertTrue(buckets.isFinishing());
        // Cancelling the bucket list finishes it with no result data for its caller.
        assertNull(shadowOf(buckets).getResultIntent());
    }
}
