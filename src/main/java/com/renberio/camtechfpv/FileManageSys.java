/*
 * Stores and lists the app's media on external storage. Two folders, one for snapshots and one for
 * recordings, are resolved once when the class loads. The listing methods return paths newest
 * first. The save methods scale or mirror a Bitmap, write it as JPEG, and for snapshots ask the
 * media scanner to index the file. Storage capacity is reported in whole megabytes. The static
 * fields phone_Photos, phone_Videos and last_time are shared by every caller.
 */
package com.renberio.camtechfpv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class FileManageSys {
    public static final String DCIM_PATH = "/FALCON FX/FALCON FX_P/";
    public static final String VIDEO_PATH = "/FALCON FX/FALCON FX_V/";

    /**
     * Replaced with a new list on each listing call, so a list returned earlier is not changed by
     * a later call.
     */
    private static ArrayList<String> phone_Photos, phone_Videos;
    /**
     * Gives a 17-digit stamp with millisecond resolution; savePicture uses it as the file name.
     */
    public static SimpleDateFormat y_sformat = new SimpleDateFormat(
            "yyyyMMddHHmmssSSS");
    /**
     * Previous snapshot stamp, compared in savePicture to avoid reusing a name within the same
     * millisecond.
     */
    private static String last_time = null;
    /**
     * Both paths end with a separator, so a file name can be appended directly.
     */
    private static String snapshot_path = Environment
            .getExternalStorageDirectory().getAbsolutePath() + DCIM_PATH;
    private static String record_path = Environment
            .getExternalStorageDirectory().getAbsolutePath() + VIDEO_PATH;




    /**
     * Creates the folder and returns an empty list when it is missing. Otherwise it returns every
     * entry, including subfolders and files of any extension, newest first.
     */
    public static List<String> getPhone_Photos(String photos_path) {
        phone_Photos = new ArrayList<String>();
        File photo_f = new File(photos_path);
        if (!photo_f.exists())
        {
            photo_f.mkdirs();
            return phone_Photos;
        }
        File[] files = photo_f.listFiles();
        if (files != null)
        {
            Arrays.sort(files, new Comparator<File>() {

                @Override
                public int compare(File lhs, File rhs)
                {
                    // The long difference is reduced to -1, 0 or 1 rather than cast to int, which
                    // could overflow. If lhs was modified later, a > 0 gives -1, so lhs sorts
                    // first: newest first.
                    long a=lhs.lastModified() - rhs.lastModified();
                    if(a>0){
                        return -1;
                    }else if(a==0){
                        return 0;
                    }else{
                        return 1;
                    }

                }
            });
            for (int i = 0; i < files.length; i++) {
                phone_Photos.add(files[i].getAbsolutePath());


            }
        }


        return phone_Photos;
    }

    /**
     * Same as getPhone_Photos, but keeps only regular files whose path ends in lower-case .mp4.
     */
    public static List<String> getPhone_Videos(String videos_path) {
        phone_Videos = new ArrayList<String>();
        File video_f = new File(videos_path);
        if (!video_f.exists())
        {
            video_f.mkdirs();
            return phone_Videos;
        }
        File[] files = video_f.listFiles();
        if (files != null)
        {
            Arrays.sort(files, new Comparator<File>() {

                @Override
                public int compare(File lhs, File rhs)
                {
                    long a=lhs.lastModified() - rhs.lastModified();
                    if(a>0){
                        return -1;
                    }else if(a==0){
                        return 0;
                    }else{
                        return 1;
                    }

                }
            });

            for (int i = 0; i < files.length; i++) {
                if(files[i].isFile()){
                    String filePath=files[i].getAbsolutePath();
                    if(filePath.endsWith(".mp4"))
                        phone_Videos.add(filePath);
                }
            }

        }
        return phone_Videos;
    }


    /**
     * Keeps the bitmap's own size and only mirrors it; name is the full target path. The result is
     * true whenever zoomImage produced a bitmap, even if writing then failed, because write_bitmap
     * only prints its errors.
     */
    public static boolean savePicture(Context context, Bitmap bitmap, String name, int flip) {
        if (bitmap == null) {
            return false;
        }
        bitmap = zoomImage(bitmap, bitmap.getWidth(), bitmap.getHeight(), flip);
        if(bitmap!=null)
            write_bitmap(name, context, bitmap);
        return (bitmap != null);
    }

    /**
     * A width or height of zero or less keeps that axis at its original size; see zoomImage.
     */
    public static boolean savePicture(Context context, Bitmap bitmap, int width, int height, String name, int flip) {
        if (bitmap == null) {
            return false;
        }
        bitmap = zoomImage(bitmap, width, height, flip);
        if(bitmap!=null)
            write_bitmap(name, context, bitmap);

        return (bitmap != null);
    }

    /**
     * Builds one matrix that scales and mirrors. Each axis scales by the new size over the old, or
     * by 1 when the new size is not positive. Bit 0x01 of flip negates the Y scale (upside down)
     * and bit 0x02 negates X (left-right). For example, 640x480 with newWidth 320, newHeight 0 and
     * flip 2 gives scales -0.5 and 1, producing a 320x480 mirrored image. Returns null if
     * createBitmap throws.
     */
    public static Bitmap zoomImage(Bitmap bgimage, int newWidth, int newHeight, int flip) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        int y_flip = 1;
        int x_flip = 1;
        float scaleWidth = 1;
        float scaleHeight = 1;
        if (newWidth > 0) {
            scaleWidth = newWidth / width;
        }

        if (newHeight > 0) {
            scaleHeight = newHeight / height;
        }

        if ((flip & 0x01) == 0x01) {
            y_flip = -1;
        }

        if ((flip & 0x02) == 0x02) {
            x_flip = -1;
        }

        Bitmap bitmap = null;
        try {
            // 创建操作图片用的matrix对象
            Matrix matrix = new Matrix();
            // 执行图片的缩放
            matrix.postScale(scaleWidth * x_flip, scaleHeight * y_flip);
            // 得到新的图片
            bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix,
                    true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * Writes quality-100 JPEG to exactly path, without creating folders or notifying the media
     * scanner; any exception is printed and swallowed.
     */
    public static void write_bitmap(String path, Context context, Bitmap bitmap) {
        File file = new File(path);
        FileOutputStream fileOutputStream = null;
        try {
            file.createNewFile();
            fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static String get_snapshot_path() {
        return snapshot_path;
    }

    public static String get_record_path() {
        return record_path;
    }

    /**
     * 获取存储卡可用容量
     *
     * @return 单位为Mb
     */
    public static long get_available_size() {
        File external_root_file = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(external_root_file.getPath());
        long blockSize = statFs.getBlockSize();
        // Four blocks are held back before converting. For example, a block size of 4096 with
        // 300000 available blocks gives 299996 * 4096 / 1048576 = 1171 MB after integer division.
        long availableBlocks = statFs.getAvailableBlocks() - 4L;
        return blockSize * availableBlocks / ConstantValue.SIZE_M;
    }

    /**
     * 获取存储卡总容量
     *
     * @return 单位为Mb
     */
    public static long get_total_size() {
        File external_root_file = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(external_root_file.getPath());
        long blockSize = statFs.getBlockSize();
        long blockCount = statFs.getBlockCount();
        // Integer division drops any partial megabyte.
        return blockSize * blockCount / ConstantValue.SIZE_M;
    }

    public static Bitmap ReadBitmapById(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel and has no alpha channel.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is, null, opt);
    }


    /**
     * Names the file from the current time plus .jpg. When the stamp equals the previous one, "1"
     * is appended and last_time is left as it was. Returns true as soon as the bitmap is non-null,
     * whatever the write outcome.
     */
    public static boolean savePicture(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            System.out.println("-----bitmap null -----------");
            return false;
        }
        Date date = new Date();
        String tempTime = y_sformat.format(date);
        if (tempTime.equals(last_time)) {
            tempTime = tempTime + "1";
        } else {
            last_time = tempTime;
        }
        tempTime += ".jpg";
        write_bitmap(snapshot_path, context, bitmap, tempTime);
        return true;
    }

    /**
     * path must end with a separator because name is appended directly. The media scan always uses
     * snapshot_path + name, so it matches the written file only when path is snapshot_path. Each
     * step catches its own exceptions, so a failure never reaches the caller.
     */
    public static void write_bitmap(String path, Context context,
                                    Bitmap bitmap, String name) {
        File file1 = new File(path);

        if (!file1.exists()) {
            // mkdirs also creates the parent app folder on the first snapshot.
            file1.mkdirs();
        }
        File file = new File(path + name);
        FileOutputStream fileOutputStream = null;
        try {
            // Failure is ignored here; opening the FileOutputStream below also creates the file.
            file.createNewFile();
        } catch (IOException e1) {
        }
        try {
            // If opening fails, the stream stays null and the later compress, flush and close
            // throw and are caught one by one.
            fileOutputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {

            e.printStackTrace();
        }
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        } catch (Exception e) {

            e.printStackTrace();
        }
        try {
            fileOutputStream.flush();
        } catch (Exception e) {

            e.printStackTrace();
        }

        try {
            fileOutputStream.close();
        } catch (Exception e) {

            e.printStackTrace();
        }

        new MediaScannerNotifier(context, snapshot_path + name);
    }

    /**
     * Like the four-argument write_bitmap, but with JPEG quality 15 and no folder creation, so the
     * folder at path must already exist. The scan still targets snapshot_path + name.
     */
    public static void write_cover(String path, Context context, Bitmap bitmap,
                                   String name) {
        File file = new File(path + name);
        System.out.println("------------save: " + file.getPath());
        FileOutputStream fileOutputStream = null;
        try {
            file.createNewFile();
        } catch (IOException e1) {
        }
        try {
            fileOutputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {

            e.printStackTrace();
        }
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 15, fileOutputStream);
        } catch (Exception e) {

            e.printStackTrace();
        }
        try {
            fileOutputStream.flush();
        } catch (Exception e) {

            e.printStackTrace();
        }

        try {
            fileOutputStream.close();
        } catch (Exception e) {

            e.printStackTrace();
        }

        new MediaScannerNotifier(context, snapshot_path + name);
    }

    /**
     * Connects asynchronously, requests the scan once connected, and disconnects when the scan
     * reports completion; callers only construct it, because the constructor starts the whole
     * sequence.
     */
    private static class MediaScannerNotifier implements
            MediaScannerConnection.MediaScannerConnectionClient {
        private String path;
        private MediaScannerConnection connection;

        public MediaScannerNotifier(Context context, String path) {
            this.path = path;
            connection = new MediaScannerConnection(context, this);
            connection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            connection.scanFile(path, null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            connection.disconnect();
        }
    }
}
