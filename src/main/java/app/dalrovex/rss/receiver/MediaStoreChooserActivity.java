/*
 * Lets the user pick a video, or a subtitle file when the SUBTITLES extra is set, from external
 * media storage. Without a BUCKET_ID extra it lists folders (buckets); with one it lists the files
 * in that bucket. onCreate checks the read permission first, and a dialog appears only once the
 * permission is granted. queryBucketMap builds the id-to-name map behind both dialogs. A
 * successful result in onActivityResult is returned to the caller and finishes the activity;
 * anything else shows the chooser again.
 */
package app.dalrovex.rss.receiver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.media3.session.legacy.b_2;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MediaStoreChooserActivity extends Activity {
    /**
     * Null means the folder list is shown; it is set only when the launching intent has BUCKET_ID.
     */
    public Integer bucketId;
    public String title;
    public boolean subtitles;
    public static final int REQUESTCODE = 0;

    /**
     * Queries only the id and name columns and keeps the first non-null name for each id. Folder
     * ids repeat once per file, so three videos in bucket 12 give a single entry for 12. If the
     * query fails, the error is printed and an empty or partial map is returned.
     */
    public final LinkedHashMap queryBucketMap(String idColumnName, String nameColumnName, String selection) {
        Uri uri = MediaStore.Video.Media.getContentUri("external");
        if (this.subtitles) {
            uri = MediaStore.Files.getContentUri("external");
        }
        HashMap hashMap = new HashMap();
        try {
            Cursor cursor = getContentResolver().query(uri, new String[]{idColumnName, nameColumnName}, selection, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int idColumn = cursor.getColumnIndex(idColumnName);
                        int nameColumn = cursor.getColumnIndex(nameColumnName);
                        do {
                            int id = cursor.getInt(idColumn);
                            String name = cursor.getString(nameColumn);
                            if (name != null && !hashMap.containsKey(id)) {
                                hashMap.put(id, name);
                            }
                        } while (cursor.moveToNext());
                    }
                } catch (Throwable th) {
                    try {
                        cursor.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // HashMap has no order, so the entries are sorted with the c_2 comparator and copied into
        // a LinkedHashMap that keeps that order.
        LinkedList linkedList = new LinkedList(hashMap.entrySet());
        Collections.sort(linkedList, new androidx.media3.datasource.cache.c_2(3));
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        for (Map.Entry entry : (List<Map.Entry>) linkedList) {
            linkedHashMap.put((Integer) entry.getKey(), (String) entry.getValue());
        }
        return linkedHashMap;
    }

    public final void showChooserDialog() {
        AlertDialog.Builder builder;
        String bucketSelection = "media_type=5";
        if (this.bucketId == null) {
            Utils.prepareActivity(this);
            // For subtitles, folders are limited to rows matching media_type=5; for videos that
            // filter is dropped.
            if (!this.subtitles) {
                bucketSelection = "";
            }
            LinkedHashMap buckets = queryBucketMap("bucket_id", "bucket_display_name", bucketSelection);
            // keySet and values of a LinkedHashMap iterate in the same order, so index k of both
            // arrays describes the same bucket. The listener receives both arrays.
            Integer[] bucketIds = (Integer[]) buckets.keySet().toArray(new Integer[0]);
            String[] bucketNames = (String[]) buckets.values().toArray(new String[0]);
            // With no buckets, a plain message dialog with no items is shown instead of a list.
            if (buckets.size() == 0) {
                builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.mediastore_empty);
            } else {
                builder = new AlertDialog.Builder(this, R.style.MediaStoreChooserDialog);
                builder.setTitle(getString(R.string.choose_file));
                builder.setItems(bucketNames, new BucketItemClickListener(this, bucketIds, bucketNames));
            }
            builder.setOnCancelListener(new DialogCancelListener(this, 1));
            builder.show();
            return;
        }
        String selection = "bucket_id=" + this.bucketId;
        // For example, bucket 12 with subtitles gives the selection "bucket_id=12 AND
        // media_type=5".
        LinkedHashMap files = queryBucketMap("_id", "_display_name", this.subtitles ? selection + " AND media_type=5" : selection);
        Integer[] fileIds = (Integer[]) files.keySet().toArray(new Integer[0]);
        String[] fileNames = (String[]) files.values().toArray(new String[0]);
        builder = new AlertDialog.Builder(this, R.style.MediaStoreChooserDialog);
        if (this.title != null) {
            builder.setTitle(this.title);
        }
        builder.setItems(fileNames, new androidx.media3.ui.q_2(this, fileIds, 1));
        builder.setOnCancelListener(new DialogCancelListener(this, 0));
        builder.show();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A result is passed straight back to this activity's caller; otherwise the chooser is
        // shown again.
        if (resultCode == RESULT_OK && intent != null) {
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        showChooserDialog();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.hasExtra("BUCKET_ID")) {
            // The MIN_VALUE default only applies if the extra is present but is not an int.
            this.bucketId = Integer.valueOf(intent.getIntExtra("BUCKET_ID", Integer.MIN_VALUE));
        }
        this.subtitles = intent.getBooleanExtra("SUBTITLES", false);
        this.title = intent.getStringExtra("TITLE");
        // READ_MEDIA_VIDEO is used only when both the device and the app's target SDK are API 33
        // or higher; otherwise WRITE_EXTERNAL_STORAGE is requested.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && getApplicationContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU ? "android.permission.READ_MEDIA_VIDEO" : "android.permission.WRITE_EXTERNAL_STORAGE";
        if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            showChooserDialog();
        } else {
            // b_2.x requests the permission with REQUESTCODE, and the answer arrives in
            // onRequestPermissionsResult.
            b_2.x(this, new String[]{permission});
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUESTCODE) {
            // If the permission is denied or no results come back, the chooser ends with no result.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showChooserDialog();
            } else {
                finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
