/*
 * Static helpers for files on Android storage. They resolve a storage root, which moves to the
 * app-specific external files directory above API 28. They also create files and directories,
 * delete them recursively, read file sizes, join paths, sort files into types by extension, write
 * JPEG thumbnails beside images and videos, read or copy assets, and list a directory newest
 * first. deleteDir hands a path to deleteFile or to the recursive deleteDirectory. deleteFileUp
 * first removes the media index row through updateImageDatabase or updateVideoDatabase, and the
 * video step finds its row with getVideoContentUri. Thumbnail creation ends in SaveBitmap.
 * Failures are mostly reported by returning false, null or a negative code, and by logging.
 */
package com.zenvevan.utils;

import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class LgFile {
    private static final String TAG = "LgFile";
    private static String matches = "/[A-Za-z]:/[^:?\"><*]*";
    /**
     * Appended to a source path to name its thumbnail, e.g. /a/b.jpg becomes /a/b.jpg.pic; written
     * by CreatePicThumb and CreateRecThumb.
     */
    public static final String ePicSuffix = ".pic";

    /**
     * Result of fileType: PIC for jpg/jpeg/png, REC for mov/avi/mp4/st, TMP for tmp, Nul for empty
     * input or no matching group.
     */
    public enum Fty {Nul, PIC, REC, TMP}

    /** 删除目录(文件夹)以及目录下的文件 */
    public static boolean deleteDir(String dir) {
        boolean isOk = false;
        // Null paths and paths shorter than two characters, which include "/", are refused and
        // give false without touching the disk.
        if (dir != null && dir.length() >= 2 && !dir.equals("/")) {
            File dirFile = new File(dir);
            // A missing path gives false; a regular file goes to deleteFile, and anything else
            // goes to the recursive deleteDirectory.
            if (dirFile.exists()) {
                if (dirFile.isFile())
                    isOk = deleteFile(dir);
                else
                    isOk = deleteDirectory(dir);
            }
        }
        return isOk;
    }


    /**
     * 获取存储根路径
     *
     * @param context 上下文
     * @param folder  子目录名,为空时返回根路径
     * @return 完整路径
     */
    public static String getRootPath(Context context, String folder) {
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();// 获取跟目录
        // Above API 28 the app-specific external files directory replaces the shared root; if it
        // is unavailable (null), the shared root is kept.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) { // android sdk 10以上版本禁用直接调用外置存储设备
            final File externalFilesDir = context.getExternalFilesDir(null);// 应用专属外部存储目录
            if (externalFilesDir != null) rootPath = externalFilesDir.getPath();
        }
        // A null or empty folder returns the root itself; otherwise, e.g., root /x with folder rec
        // gives /x/rec.
        if (!TextUtils.isEmpty(folder))
            rootPath = new File(rootPath, folder).getAbsolutePath();
        Log.d(TAG, "getRecFolder: SDK:[" + Build.VERSION.SDK_INT + "/28]  Path:" + rootPath);
        return rootPath;
    }


    /**
     * 删除指定目录下的所有文件
     *
     * @param dir 目录路径
     * @return 是否删除成功
     */
    public static boolean deleteDirectory(String dir) {
        // 如果dir不以文件分隔符结尾，自动添加文件分隔符
        if (!dir.endsWith(File.separator))
            dir = dir + File.separator;
        File dirFile = new File(dir);
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if ((!dirFile.exists()) || (!dirFile.isDirectory())) {
            // A missing path or a plain file returns false here, whereas deleteDir would route a
            // plain file to deleteFile.
            return false;
        }
        boolean flag = true;
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // listFiles returns null when the directory cannot be read.
        if (files == null) return false;
        // Depth-first: each child file goes through deleteFile and each subdirectory recurses
        // here; the first failure stops the loop and leaves the remaining entries in place.
        for (int i = 0; i < files.length; i++) {
            // 删除子文件
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                Log.i("删除目录", files[i].getAbsolutePath() + " 成功");
                if (!flag) break;
            }
            // 删除子目录
            else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) break;
            }
        }
        // A failed child aborts before the directory itself is tried, since File.delete only
        // removes an empty directory.
        if (!flag) return false;
        // 删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 创建文件，所在目录不存在时自动创建
     *
     * @param str 文件路径
     * @return 如果创建成功返回true；文件已存在或创建失败返回false
     */
    public static boolean createFile(String str) {
        // Returns false without change when the path already exists, whether as a file or a
        // directory, or when it ends in a separator; otherwise missing parents are made with
        // mkdirs before createNewFile.
        File file = new File(str);
        if (file.exists()) {
            Log.i("createFile", "目标文件已存在" + str);
            return false;
        }
        if (str.endsWith(File.separator)) {
            Log.i("createFile", "目标文件不能为目录！");
            return false;
        }
        // getParentFile is null for a bare relative name such as "a.txt", which needs no directory.
        File parentFile = file.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            Log.i("createFile", "目标文件所在目录不存在，准备创建它！");
            if (!parentFile.mkdirs()) {
                Log.i("createFile", "创建目标文件所在的目录失败！");
                return false;
            }
        }
        try {
            // createNewFile also returns false if the file appeared between the exists check above
            // and this call.
            if (file.createNewFile()) {
                Log.i("createFile", "创建文件成功:" + str);
                return true;
            } else {
                Log.i("createFile", "创建文件失败！");
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("createFile", "创建文件失败！" + e.getMessage());
            return false;
        }
    }

    /**
     * 创建目录，支持创建多级目录
     *
     * @param path 包含一级或多级路径的字符串
     * @return 如果创建成功返回true；目录已经存在或创建失败返回false
     */
    public static boolean createDir(String path) {
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        } // 如果path不以文件分隔符结尾，自动添加文件分隔符
        File dir = new File(path);
        boolean flag = false;
        // An existing path, even a plain file, returns false, so false does not always mean the
        // directory is absent.
        if (dir.exists()) { // 如果path对应的文件已经存在
            return flag;
        }
        // mkdirs creates every missing level, e.g. a/b/c with none present creates all three, and
        // returns false if any level fails.
        flag = dir.mkdirs();
        Log.i("LgFile", "createDir: " + (flag ? "成功" : "失败") + " " + path);
        return flag;
    }

    /**
     * 创建临时文件
     *
     * @param prefix 文件名称
     * @param suffix 文件后缀
     * @param dir    文件路径
     * @return 全路径名称
     */
    public static String createTempFile(String prefix, String suffix, String dir) {
        File tmpFile;
        // With no dir, File.createTempFile uses the system temp directory; a prefix shorter than
        // three characters throws IllegalArgumentException, which is not caught here.
        if (dir == null) {
            try {
                tmpFile = File.createTempFile(prefix, suffix);
                return tmpFile.getCanonicalPath();
            } catch (IOException e) {
                e.printStackTrace();
                Log.i("createTempFile", "创建临时文件失败：" + e.getMessage());
                return null;
            }
        } else {
            File dirFile = new File(dir);
            // 目录不存在且无法创建
            if (!dirFile.exists() && !createDir(dir)) {
                Log.i("createTempFile", "创建临时文件失败，不能创建临时文件所在的目录！");
                return null;
            }
            try {
                tmpFile = File.createTempFile(prefix, suffix, dirFile);
                // The canonical form resolves relative parts and links, so the returned path can
                // differ from dir joined with the generated name.
                return tmpFile.getCanonicalPath();
            } catch (IOException e) {
                e.printStackTrace();
                Log.i("createTempFile", "创建临时文件失败!" + e.getMessage());
                return null;
            }
        }
    }

    //* 判断文件或目录是否存在
    public static boolean IsExists(String path) {
        // Null or empty gives false; any exception from the check is logged and also reported as
        // false.
        if (path == null || path.equals("")) return false;
        try {
            File f = new File(path);
            if (f.exists()) {
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "IsExists() : " + e);
        }
        return false;
    }

    //* 获取文件大小
    private static long getFileSize(File file) throws Exception {
        // The size comes from available() on a freshly opened stream; a missing file logs and
        // gives 0, and open or close errors propagate to the caller.
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            size = fis.available();
            fis.close();
        } else {
            Log.e(TAG, "获取文件大小不存在!");
        }
        return size;
    }

    /**
     * 读取一个文件大小
     *
     * @param path 文件路径
     * @return 文件大小,文件不存在时为0
     */
    public static long fileSize(String path) {
        // Directories, missing paths and swallowed exceptions all give 0, so 0 does not tell an
        // empty file from an error.
        long size = 0;
        try {
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                size = file.length();
            }
        } catch (Exception e) {
        }
        return size;
    }

    /**
     * 删除文件
     *
     * @param path 文件路径
     * @return 是否成功
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) return false;
        File file;
        try {
            file = new File(path);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Only regular files are deleted, so a directory path returns false and is left as it is.
        return file.isFile() && file.exists() && file.delete();
    }


    public static boolean deleteFileUp(Context context, String path) {
        if (TextUtils.isEmpty(path)) return false;
        // The media index entry is removed first; updateImageDatabase or updateVideoDatabase may
        // itself delete the file, and its result then stands for the file.
        boolean success = false;
        // The extension test is case-sensitive, e.g. photo.JPG skips the media index and reaches
        // only the plain delete below.
        if (path.endsWith(".jpg") || path.endsWith(".png") || path.endsWith(".gif") || path.endsWith(".jpeg")) {
            success = updateImageDatabase(context, path);
        } else if (path.endsWith(".mov") || path.endsWith(".avi") || path.endsWith(".mp4")) {
            success = updateVideoDatabase(context, path);
        }
        File file;
        try {
            file = new File(path);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // If the file still exists, it is deleted directly and that result wins; otherwise the
        // media step's result is returned, which is false for other extensions.
        return (file.isFile() && file.exists()) ? file.delete() : success;
    }

    /**
     * Looks up the video row whose DATA equals the file's absolute path in the given collection
     * and returns uri/id; invalid arguments, a missing file or no match give null.
     */
    public static Uri getVideoContentUri(Context context, String localpath, Uri uri) {
        if (context == null || localpath == null || localpath.equals("") || uri == null) return null;
        File file = new File(localpath);
        if (!file.exists()) return null;
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Video.Media._ID},
                MediaStore.Video.Media.DATA + "=?", new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            // Only the first matching row is used when several rows share the path.
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(uri, "" + id);
        }
        if (cursor != null) cursor.close();
        return null;
    }

    /**
     * Searches the internal video collection first, then the external one; a found row is deleted
     * through the content resolver, and success means exactly one row was removed.
     */
    private static boolean updateVideoDatabase(Context context, String path) {
        boolean success = false;
        if (context == null || TextUtils.isEmpty(path)) return false;
        Uri tmpUri = getVideoContentUri(context, path, MediaStore.Video.Media.INTERNAL_CONTENT_URI);
        if (tmpUri == null)
            tmpUri = getVideoContentUri(context, path, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        if (tmpUri != null) {
            int deletedRows = context.getContentResolver().delete(tmpUri, null, null);
            success = (deletedRows == 1);
        } else {
            // With no index entry the file is deleted directly, so deleteFileUp then finds no file
            // and returns this result.
            File tmpFile = new File(path);
            success = tmpFile.delete();
        }
        return success;
    }

    /**
     * Searches only the external image collection, matching DATA against the path exactly as given
     * rather than its absolute form.
     */
    private static boolean updateImageDatabase(Context context, String path) {
        boolean success = false;
        if (context == null || TextUtils.isEmpty(path)) return false;
        Cursor cursor = MediaStore.Images.Media.query(context.getContentResolver(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=?", new String[]{path}, null);
        if (cursor != null && cursor.moveToFirst()) {
            // Column 0 is _ID, the single projected column.
            long id = cursor.getLong(0);
            Uri tmpUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            int deletedRows = context.getContentResolver().delete(tmpUri, null, null);
            success = (deletedRows == 1);
        } else {
            File tmpFile = new File(path);
            success = tmpFile.delete();
        }
        if (cursor != null) cursor.close();
        return success;
    }

    /**
     * 合并路径
     *
     * @param str1 根路径
     * @param str2 附加路径
     * @return 合并后的路径
     */
    public static String SplicingPath(String str1, String str2) {
        // A null or empty base gives null; ("/a", "b") and ("/a/", "b") both give "/a/b", while a
        // str2 that starts with "/" yields a doubled slash.
        if (str1 == null || str1.length() < 1) return null;
        String lastChar = str1.substring(str1.length() - 1, str1.length());
        String str = str1 + "/" + str2;
        if (lastChar.equals("/")) str = str1 + str2;
        return str;
    }

    /**
     * 读取文件类型
     *
     * @param uri 文件路径
     * @return 文件类型
     */
    public static Fty fileType(String uri) {
        Fty fty = Fty.Nul;
        if (uri == null || uri.equals("")) return fty;
        // The groups are tested in order, so the first one that lgUtil.checkFType accepts decides
        // the type.
        if (lgUtil.checkFType(uri, "jpg", "jpeg", "png")) {
            fty = Fty.PIC;
        } else if (lgUtil.checkFType(uri, "mov", "avi", "mp4", "st")) {
            fty = Fty.REC;
        } else if (lgUtil.checkFType(uri, "tmp")) {
            fty = Fty.TMP;
        }
        return fty;
    }

    /**
     * 创建图片预览资源
     *
     * @param uri 图片文件地址
     * @return 是否创建成功
     */
    public static boolean CreatePicThumb(String uri) {
        if (uri == null || uri.equals("")) return false;
        Bitmap bitmap = BitmapFactory.decodeFile(uri);
        if (bitmap == null) return false;
        // The divisor is height/320 with a minimum of 1: a 4000x3000 image gives z=9 and a 444x333
        // thumbnail, while images under 640 pixels high keep z=1 and full size.
        int z = Math.max(bitmap.getHeight() / 320, 1);
        int w = bitmap.getWidth() / z;
        int h = bitmap.getHeight() / z;
        // Saved beside the source under its path plus ePicSuffix, replacing any earlier thumbnail.
        Bitmap mPicture = Bitmap.createScaledBitmap(bitmap, w, h, true);
        return SaveBitmap(mPicture, uri + ePicSuffix);
    }

    /**
     * 创建视频预览资源
     *
     * @param uri 视频文件地址
     * @return 是否创建成功
     */
    public static boolean CreateRecThumb(String uri) {
        if (uri == null || uri.equals("")) return false;
        // createVideoThumbnail returns null when no frame can be read, and SaveBitmap then returns
        // false without writing.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(uri, MediaStore.Images.Thumbnails.MINI_KIND);
        return SaveBitmap(bitmap, uri + ePicSuffix);
    }

    /**
     * 保存图片
     *
     * @param bitmap Bitmap对象
     * @param uri    文件名
     * @return 是否成功保存图片
     */
    public static boolean SaveBitmap(Bitmap bitmap, String uri) {
        if (bitmap == null || uri == null) return false;
        try {
            File file = new File(uri);
            if (file.exists()) file.delete();
            // The content is always JPEG whatever the name's extension, so a .pic thumbnail holds
            // JPEG data.
            FileOutputStream out = new FileOutputStream(file);
            // 质量压缩方法，100指的是不压缩，0指的是最小
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 从assets文件夹读取文件内容
     *
     * @param fileName assets下的文件名
     * @param res      从Activity中获得的Resources
     * @return 文件内容,失败时为null
     */
    public static String loadFromAssetsFile(String fileName, Resources res) {
        if (TextUtils.isEmpty(fileName) || res == null) return null;
        String result = null;
        try {
            // 从assets目录下读取文件内容
            InputStream in = res.getAssets().open(fileName);
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            int ch;
            // Reads one byte per call into memory, so the whole asset is held in memory before
            // decoding.
            while ((ch = in.read()) != -1) {
                bout.write(ch);
            }
            byte[] data = bout.toByteArray();
            bout.close();
            in.close();
            // Bytes are decoded as UTF-8 and CRLF line ends become LF; any failure leaves result
            // null.
            result = new String(data, "UTF-8");
            result = result.replaceAll("\\r\\n", "\n");// 换行
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 从assets同步拷贝到目标地址
     *
     * @param context  上下文
     * @param fileName assets下的文件名
     * @param dst      目标文件地址
     * @return 0 拷贝成功或文件已存在
     * -1 数据无效
     * -2 拷贝失败
     */
    public static int copyAssetsFile(final Context context, final String fileName, final String dst) {
        if (context == null || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(dst)) return -1;
        int isok = 0;
        File tmpFile = new File(dst);
        // A directory at dst returns -2, the copy-failure code, not -1.
        if (tmpFile.isDirectory()) {
            Log.e(TAG, "文件拷贝失败(非文件地址): " + dst);
            return -2;
        }
        // An existing file is never overwritten, even when it is stale; a failed copy removes its
        // partial file below.
        if (tmpFile.exists()) {
            Log.w(TAG, "文件已经存在,可以直接加载: assets/" + fileName + " -> [" + tmpFile.isFile() + "]" + dst);
            return isok;
        }
        try {
            long st = System.currentTimeMillis();
            InputStream open = context.getAssets().open(fileName);
            FileOutputStream fos = new FileOutputStream(tmpFile);
            int len;
            // Copies in 1024-byte chunks and writes only len bytes of each read, so the last short
            // chunk is not padded.
            byte[] ar = new byte[1024];
            // 读取到字节数组中
            while ((len = open.read(ar)) != -1) {
                // 保存到本地
                fos.write(ar, 0, len);
            }
            fos.flush();
            // 关闭
            open.close();
            fos.close();
            // st now holds the elapsed copy time in milliseconds for the log line.
            st = System.currentTimeMillis() - st;
            Log.i(TAG, "文件拷贝成功: " + st + "ms   assets/" + fileName + " -> " + dst);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "文件拷贝失败(估计文件名错误): " + dst);
            // A partly written destination is removed, so the next call copies again.
            tmpFile.delete();
            isok = -2;
        }
        return isok;
    }

    /**
     * Copies an asset path recursively: a non-empty list from AssetManager.list is treated as a
     * directory, and its children are copied under newPath joined with "/". An empty list is
     * streamed as a single file, so an empty asset directory is handled as a file. Any exception
     * is logged and ends that call's remaining work.
     */
    public void copyFilesFassets(Context context, String oldPath, String newPath) {
        try {
            String fileNames[] = context.getAssets().list(oldPath);// 获取assets目录下的所有文件及目录名
            if (fileNames.length > 0) {// 如果是目录
                // 复制目录
                File file = new File(newPath);
                file.mkdirs();// 如果文件夹不存在，则递归
                for (String fileName : fileNames) {
                    copyFilesFassets(context, oldPath + "/" + fileName, newPath + "/" + fileName);
                }
            } else {// 如果是文件
                InputStream is = context.getAssets().open(oldPath);
                // 复制文件
                FileOutputStream fos = new FileOutputStream(new File(newPath));
                byte[] buffer = new byte[1024];
                int byteCount;
                while ((byteCount = is.read(buffer)) != -1) {// 循环从输入流读取 buffer字节
                    fos.write(buffer, 0, byteCount);// 将读取的输入流写入到输出流
                }
                fos.flush();
                is.close();
                fos.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "文件拷贝失败(非文件地址): " + newPath);
        }
    }

    /**
     * 获取文件列表(固定后缀)
     *
     * @param path 目录路径
     * @param type 允许的后缀
     * @return 按最后修改时间倒序排列的文件路径
     */
    public static List<String> getFiles(String path, final String... type) {
        int i;
        List<String> fs = new ArrayList<>();
        // A missing directory is created and an empty list is returned.
        File tmpdir = new File(path);
        if (!tmpdir.exists()) {
            tmpdir.mkdirs();
            return fs;
        }
        File[] files = tmpdir.listFiles();
        if (files == null) return fs;
        // 最后修改顺序
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                // The arguments are swapped to sort newest first; Long.compare avoids the overflow
                // a subtraction of timestamps could hit.
                return Long.compare(o2.lastModified(), o1.lastModified());
            }
        });

        for (i = 0; i < files.length; i++) {
            String dst = files[i].getAbsolutePath();
            // Every entry, subdirectories included, is offered to lgUtil.checkFType with the
            // varargs suffixes; accepted paths keep the sorted order.
            if (lgUtil.checkFType(dst, type)) {
                fs.add(dst);// 白名单
            }
        }
        return fs;
    }

}
