/*
 * Copies a finished photo or recording into the shared media store. A row is first inserted with
 * the file's name, MIME type and DCIM folder, then the file's bytes are streamed into that row.
 */
package com.zenvevan.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * From API 29 on, files in the app's own folder are not seen by the gallery; a copy is registered
 * in the shared media collection instead.
 */
public class lxSaveImg {
    private static final String TAG = "lxSaveImg";

    /**
     * 把照片或录像登记到系统相册(DCIM/FALCON FX)
     *
     * @return 相册中的Uri, 失败时为null
     */
    public static Uri SavePictureFile(Context context, File file) {
        // The file type picks both the MIME type and the Video or Images collection.
        boolean isRec = LgFile.fileType(file.getPath()) == LgFile.Fty.REC;
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, isRec ? "video/mp4" : "image/jpeg");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/FALCON FX");
        Uri uri = context.getContentResolver().insert(isRec ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // No row was created, so there is nothing to clean up.
        if (uri == null) return null;
        // Both streams are closed when the copy ends or fails.
        try (InputStream in = new FileInputStream(file);
             OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (Exception e) {
            Log.e(TAG, "SavePictureFile: " + file, e);
            // A failed copy deletes the inserted row, so no partly written entry is left in the
            // gallery.
            context.getContentResolver().delete(uri, null, null);
            return null;
        }
        return uri;
    }
}
