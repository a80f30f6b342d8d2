/*
 * Robolectric tests for the LgFile and FileManageSys file helpers and for one MyUtils time
 * formatter. All of them work under a t3 folder from LgFile.getRootPath, which tearDown deletes
 * after each test. The file helper writes zero-filled files of chosen sizes and modification
 * times, so that listing order can be checked by time. The picture tests run in native graphics
 * mode so that saved JPEGs decode to real pixels.
 */
package com.zenvevan.utils;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.*;

import com.renberio.camtechfpv.FileManageSys;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.*;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileHelpersTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new instance for each test, so this path is resolved again for every test.
     */
    private final String dir = LgFile.getRootPath(ctx, "t3");

    @After
    public void tearDown() {
        LgFile.deleteDir(dir);
    }

    /**
     * Creates the parent folders, writes the given number of zero bytes and sets the modification
     * time to a fixed base plus min minutes, so a larger min means a newer file; returns the path.
     */
    private String file(String name, int min, int bytes) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        f.setLastModified(1_700_000_000_000L + min * 60_000L);
        return f.getPath();
    }

    @Test // A picture saved scaled, with flip bit 0 mirroring vertically and bit 1 horizontally
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savePictureScalesAndFlips() throws Exception {
        Bitmap b = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        // Only the top-left quarter is red, so after scaling from 20x10 to 40x20 it covers the
        // top-left 20x10 area, and each flip moves it to another corner.
        for (int x = 0; x < 10; x++) for (int y = 0; y < 5; y++) b.setPixel(x, y, Color.RED);
        new File(dir).mkdirs();
        // red[flip] is the sample point expected to be red: no flip keeps it at top-left (2,2),
        // bit 0 moves it to the bottom (2,17), bit 1 to the right (37,2), and both to (37,17).
        int[][] red = {{2, 2}, {2, 17}, {37, 2}, {37, 17}};
        for (int flip = 0; flip < 4; flip++) {
            String path = dir + "/f" + flip + ".jpg";
            assertTrue(FileManageSys.savePicture(ctx, b, 40, 20, path, flip));
            Bitmap r;
            try (FileInputStream in = new FileInputStream(path)) {
                r = BitmapFactory.decodeStream(in);
            }
            assertEquals(40, r.getWidth());
            assertEquals(20, r.getHeight());
            // Every sample point is checked, so exactly one corner must be red for each flip; the
            // threshold red > 128 absorbs JPEG loss.
            for (int[] p : red) assertEquals("flip " + flip, p == red[flip], Color.red(r.getPixel(p[0], p[1])) > 128);
        }
        // With these non-positive arguments zoomImage keeps the original 20-pixel width.
        assertEquals(20, FileManageSys.zoomImage(b, 0, -1, 0).getWidth());
        assertFalse(FileManageSys.savePicture(ctx, null, dir + "/n.jpg", 0));
        assertFalse(new File(dir + "/n.jpg").exists());
    }

    @Test // Create, delete and inspect files and folders, and their guards
    public void createDeleteAndTypes() throws Exception {
        String a = dir + "/x/y/a.txt";
        // createFile makes missing parent folders and returns false when the file already exists
        // or the path ends in a slash; createDir also refuses a trailing slash.
        assertTrue(LgFile.createFile(a));
        assertFalse(LgFile.createFile(a));
        assertFalse(LgFile.createFile(dir + "/d/"));
        assertTrue(LgFile.createDir(dir + "/m/n"));
        assertFalse(LgFile.createDir(dir + "/m/n/"));
        // The temp file path is canonical and lies inside the given folder, which createTempFile
        // makes because nothing created it before.
        String t = LgFile.createTempFile("pre", ".tmp", dir + "/tmp");
        assertTrue(t.startsWith(new File(dir + "/tmp").getCanonicalPath()) && LgFile.IsExists(t));
        assertFalse(LgFile.IsExists("") || LgFile.IsExists(null));
        String b = file("x/b.bin", 1, 3);
        assertEquals(3, LgFile.fileSize(b));
        // A folder reports a size of 0.
        assertEquals(0, LgFile.fileSize(dir + "/x"));
        // deleteFile refuses folders and empty paths; deleteFileUp removes the picture and the
        // video and returns false for a file already gone.
        assertFalse(LgFile.deleteFile(dir + "/m") || LgFile.deleteFile(""));
        assertTrue(LgFile.deleteFile(b) && !LgFile.IsExists(b));
        String j = file("x/j.jpg", 1, 3), v = file("x/v.mp4", 1, 3);
        assertTrue(LgFile.deleteFileUp(ctx, j) && LgFile.deleteFileUp(ctx, v) && !LgFile.IsExists(j) && !LgFile.IsExists(v));
        assertFalse(LgFile.deleteFileUp(ctx, j));
        // deleteDir refuses null, the root path and missing folders, but it deletes a plain file
        // and removes a whole folder tree, root included.
        assertFalse(LgFile.deleteDir(null) || LgFile.deleteDir("/") || LgFile.deleteDir(dir + "/none"));
        assertTrue(LgFile.deleteDir(a) && !LgFile.IsExists(a));
        assertTrue(LgFile.deleteDir(dir) && !LgFile.IsExists(dir + "/m/n") && !LgFile.IsExists(dir));
        // fileType looks only at the last suffix and ignores case: JPEG is a picture, st a
        // recording and tmp a temp file, while a name with no dot or with an unknown last suffix
        // gives Nul.
        assertEquals(LgFile.Fty.PIC, LgFile.fileType("a.JPEG"));
        assertEquals(LgFile.Fty.REC, LgFile.fileType("/p/a.st"));
        assertEquals(LgFile.Fty.TMP, LgFile.fileType("a.tmp"));
        assertEquals(LgFile.Fty.Nul, LgFile.fileType("a.jpg.pic"));
        assertEquals(LgFile.Fty.Nul, LgFile.fileType("jpg"));
        assertEquals(LgFile.Fty.Nul, LgFile.fileType(null));
    }

    @Test // A snapshot makes its folders on first use; a cover that cannot be opened is dropped
    public void snapshotFoldersAndUnwritableCover() {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        String shots = FileManageSys.get_snapshot_path();
        // Deletes the parent of the snapshot folder so that savePicture must create both levels
        // again; one save leaves exactly one file.
        LgFile.deleteDir(new File(shots).getParent());
        assertTrue(FileManageSys.savePicture(ctx, b));
        assertEquals(1, new File(shots).list().length);
        // The cover folder does not exist, so the file cannot be opened; nothing is written and no
        // exception reaches the test.
        FileManageSys.write_cover(dir + "/none/", ctx, b, "c.jpg");
        assertFalse(new File(dir + "/none/c.jpg").exists());
        LgFile.deleteDir(new File(shots).getParent());
    }

    @Test // Listings newest first, filtered by suffix (any case; videos only .mp4 files)
    public void listingsNewestFirst() throws Exception {
        // The modification minutes set the order, newest first: d 5, m 4, B 3, c 2, a 1.
        String a = file("a.jpg", 1, 1), b = file("B.JPG", 3, 1), c = file("c.mp4", 2, 1), m = file("m.mov", 4, 1), d = file("d.txt", 5, 1);
        // getFiles matches suffixes without regard to case, so B.JPG is included, sorts newest
        // first and leaves out the txt and mov files.
        assertEquals(List.of(b, c, a), LgFile.getFiles(dir, "jpg", "mp4"));
        // getPhone_Photos returns all five files, newest first, with no suffix filter.
        assertEquals(List.of(d, m, b, c, a), FileManageSys.getPhone_Photos(dir));
        // A folder named e.mp4 is not a file, so getPhone_Videos still lists only c.mp4 and leaves
        // out m.mov.
        new File(dir, "e.mp4").mkdir();
        assertEquals(List.of(c), FileManageSys.getPhone_Videos(dir));
        String none = dir + "/none";
        // Listing a missing folder returns an empty list and creates that folder.
        assertTrue(LgFile.getFiles(none, "jpg").isEmpty() && FileManageSys.getPhone_Photos(none + "2").isEmpty());
        assertTrue(new File(none).isDirectory() && new File(none + "2").isDirectory());
    }

    @Test // Thumbnails about 320 high, asset copy guards, path splicing and mm:ss text
    public void thumbsAssetsPathsAndTime() throws Exception {
        new File(dir).mkdirs();
        String pic = dir + "/big.jpg";
        // A 200x700 source gives a 100x350 thumbnail, keeping the 2:7 shape, saved next to the
        // picture with ePicSuffix added.
        assertTrue(LgFile.SaveBitmap(Bitmap.createBitmap(200, 700, Bitmap.Config.ARGB_8888), pic));
        assertTrue(LgFile.CreatePicThumb(pic));
        Bitmap th = BitmapFactory.decodeFile(pic + LgFile.ePicSuffix);
        assertEquals(100, th.getWidth());
        assertEquals(350, th.getHeight());
        assertFalse(LgFile.CreatePicThumb(""));
        // copyAssetsFile returns -1 for a null context and -2 when the target is a folder or the
        // asset is missing; it returns 0 when the target already exists, as pic does, even though
        // the asset is missing. A failed copy leaves no file behind.
        assertEquals(-1, LgFile.copyAssetsFile(null, "a", pic));
        assertEquals(-2, LgFile.copyAssetsFile(ctx, "a", dir));
        assertEquals(0, LgFile.copyAssetsFile(ctx, "none.bin", pic));
        assertEquals(-2, LgFile.copyAssetsFile(ctx, "none.bin", dir + "/copy.bin"));
        assertFalse(new File(dir + "/copy.bin").exists());
        // SplicingPath adds a slash only when the base has none and returns null for an empty
        // base.
        assertEquals("/a/b", LgFile.SplicingPath("/a", "b"));
        assertEquals("/a/b", LgFile.SplicingPath("/a/", "b"));
        assertNull(LgFile.SplicingPath("", "b"));
        // lgformatTime drops the part below a whole second and does not wrap minutes past 59:
        // 3,725,000 ms is 3725 s, which is 62 minutes and 5 seconds.
        assertEquals("00:00", MyUtils.lgformatTime(999));
        assertEquals("01:05", MyUtils.lgformatTime(65_000));
        assertEquals("62:05", MyUtils.lgformatTime(3_725_000));
    }
}
