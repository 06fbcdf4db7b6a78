package app.dalrovex.rss.receiver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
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
    public Integer bucketId;
    public String title;
    public boolean subtitles;
    public static final int REQUESTCODE = 0;

    /**
     * Returns id-to-name pairs in the order given by the comparator. If the cursor is null or the
     * query throws, the result is empty rather than an error.
     */
    public final LinkedHashMap queryBucketMap(String idColumnName, String nameColumnName, String selection) {
        Uri uri = MediaStore.Video.Media.getContentUri("external");
        // With subtitles set, the Files collection is queried instead of Video, narrowed by the
        // selection passed in.
        if (this.subtitles) {
            uri = MediaStore.Files.getContentUri("external");
        }
        HashMap hashMap = new HashMap();
        try {
            Cursor query = getContentResolver().query(uri, new String[]{idColumnName, nameColumnName}, selection, null, null);
            if (query != null) {
                try {
                    if (query.moveToFirst()) {
                        int columnIndex = query.getColumnIndex(idColumnName);
                        int columnIndex2 = query.getColumnIndex(nameColumnName);
                        do {
                            int i = query.getInt(columnIndex);
                            String string = query.getString(columnIndex2);
                            // Many rows share one bucket id, so only the first non-null name per
                            // id is kept.
                            if (string != null && !hashMap.containsKey(i)) {
                                hashMap.put(i, string);
                            }
                        } while (query.moveToNext());
                    }
                } catch (Throwable th) {
                    // Closes the cursor before rethrowing, and attaches any close failure as
                    // suppressed. The outer catch then prints the error.
                    try {
                        query.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
            }
            if (query != null) {
                query.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Copying into a LinkedHashMap keeps the sorted order for the dialog.
        LinkedList linkedList = new LinkedList(hashMap.entrySet());
        Collections.sort(linkedList, new androidx.media3.datasource.cache.c_2(3));
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        for (Map.Entry entry : (List<Map.Entry>) linkedList) {
            linkedHashMap.put((Integer) entry.getKey(), (String) entry.getValue());
        }
        return linkedHashMap;
    }

    /**
     * With no bucketId this lists buckets. Otherwise it lists the files inside that bucket.
     */
    public final void showChooserDialog() {
        AlertDialog.Builder builder;
        String str = "media_type=5";
        if (this.bucketId == null) {
            Utils.prepareActivity(this);
            if (!this.subtitles) {
                str = "";
            }
            LinkedHashMap queryBucketMap = queryBucketMap("bucket_id", "bucket_display_name", str);
            // Keys and values come from the same LinkedHashMap, so the two arrays stay
            // index-aligned for the click listener.
            Integer[] numArr = (Integer[]) queryBucketMap.keySet().toArray(new Integer[0]);
            String[] strArr = (String[]) queryBucketMap.values().toArray(new String[0]);
            // With nothing found, a plain message dialog replaces the item list.
            if (queryBucketMap.size() == 0) {
                builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.mediastore_empty);
            } else {
                builder = new AlertDialog.Builder(this, R.style.MediaStoreChooserDialog);
                builder.setTitle(getString(R.string.choose_file));
                builder.setItems(strArr, new BucketItemClickListener(this, numArr, strArr));
            }
            builder.setOnCancelListener(new DialogCancelListener(this, 1));
            builder.show();
            return;
        }
        // bucketId is an Integer, so the concatenated selection contains only a number.
        String selection = "bucket_id=" + this.bucketId;
        LinkedHashMap queryBucketMap2 = queryBucketMap("_id", "_display_name", this.subtitles ? selection + " AND media_type=5" : selection);
        Integer[] numArr2 = (Integer[]) queryBucketMap2.keySet().toArray(new Integer[0]);
        String[] strArr2 = (String[]) queryBucketMap2.values().toArray(new String[0]);
        builder = new AlertDialog.Builder(this, R.style.MediaStoreChooserDialog);
        String str2 = this.title;
        if (str2 != null) {
            builder.setTitle(str2);
        }
        builder.setItems(strArr2, new androidx.media3.ui.q_2(this, numArr2, 1));
        builder.setOnCancelListener(new DialogCancelListener(this, 0));
        builder.show();
    }

    @Override // android.app.Activity
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is RESULT_OK. A result is passed straight back to this activity's caller; otherwise
        // the chooser is shown again.
        if (resultCode == -1 && intent != null) {
            setResult(-1, intent);
            finish();
            return;
        }
        showChooserDialog();
    }

    @Override // android.app.Activity
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.hasExtra("BUCKET_ID")) {
            // Integer.MIN_VALUE appears only if the extra exists but is not an int.
            this.bucketId = Integer.valueOf(intent.getIntExtra("BUCKET_ID", Integer.MIN_VALUE));
        }
        this.subtitles = intent.getBooleanExtra("SUBTITLES", false);
        this.title = intent.getStringExtra("TITLE");
        // Apps targeting 33 on devices running 33 or later need READ_MEDIA_VIDEO. Older cases use
        // WRITE_EXTERNAL_STORAGE.
        String str = Build.VERSION.SDK_INT >= 33 && getApplicationContext().getApplicationInfo().targetSdkVersion >= 33 ? "android.permission.READ_MEDIA_VIDEO" : "android.permission.WRITE_EXTERNAL_STORAGE";
        if (checkSelfPermission(str) == 0) {
            showChooserDialog();
        } else {
            b_2.x(this, new String[]{str});
        }
    }

    @Override // android.app.Activity
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            int length = grantResults.length;
            // If the permission is denied or no results come back, the chooser ends with no result.
            if (length > 0 && grantResults[0] == 0) {
                showChooserDialog();
            } else {
                finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
