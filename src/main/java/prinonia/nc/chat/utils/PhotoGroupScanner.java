/*
 * Queries external image media for each file path and bucket name, sorted by modification date
 * newest first, and builds one PhotoGroup per bucket name. A LinkedHashMap keeps the groups in
 * order of first appearance, so the group holding the newest photo comes first and each group's
 * photos stay newest first.
 */
package prinonia.nc.chat.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's photos from MediaStore, newest first, and groups them by folder. Blocks, so
 * it is called off the main thread.
 */
public class PhotoGroupScanner {

    public static List<PhotoGroup> scan(Context context) {
        Map<String, PhotoGroup> groups = new LinkedHashMap<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // query can return null, and the result is then an empty list.
        if (cursor != null) {
            try {
                int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int bucketColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(dataColumn);
                    // Rows with a null or empty path are skipped.
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    // getColumnIndex gives -1 when the column is absent, and every photo then
                    // falls under the fallback name.
                    String name = bucketColumn < 0 ? null : cursor.getString(bucketColumn);
                    if (TextUtils.isEmpty(name)) {
                        // A missing or empty bucket name gets one fixed fallback name, so all such
                        // photos share a single group.
                        name = "其他";
                    }
                    PhotoGroup group = groups.get(name);
                    if (group == null) {
                        group = new PhotoGroup(name);
                        groups.put(name, group);
                    }
                    group.photos.add(new PhotoGroup.PhotoFile(path));
                }
            } finally {
                // The cursor is closed in finally even if reading a row throws.
                cursor.close();
            }
        }
        return new ArrayList<>(groups.values());
    }
}
