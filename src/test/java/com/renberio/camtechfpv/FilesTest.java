/*
 * Robolectric tests of the media screens: the file counts screen, the grid browser for photos or
 * recordings, the photo pager with delete, and the video player. They also check the video view
 * and encoder classes without a real GL context. The make helper writes JPEG or empty files into
 * the folders FileManageSys names, setting modification times minute by minute so newest-first
 * order is fixed. tearDown deletes the whole storage tree after each test. The browser starts the
 * viewer for a result and drops the paths returned in DelPaths.
 */
package com.renberio.camtechfpv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import androidx.viewpager.widget.ViewPager;

import com.garsaTro.lgHwEncoder;
import com.garsaTro.lgXxhView;
import com.zenvevan.utils.LgFile;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.time.Duration;
import java.util.Arrays;

import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final ShadowLooper main = shadowOf(Looper.getMainLooper());
    /**
     * Long enough for posted UI updates after a swipe, tap or dialog press to run when the main
     * looper is idled for it.
     */
    private static final Duration LATER = Duration.ofMillis(500);
    private static final String P = FileManageSys.DCIM_PATH, V = FileManageSys.VIDEO_PATH;

    @After
    public void tearDown() {
        LgFile.deleteDir(LgFile.getRootPath(ctx, "/FALCON FX"));
    }

    /**
     * Writes a size by size JPEG at quality 90, or an empty file when size is 0, and returns the
     * full path. Its time is a fixed base plus min minutes; min 3 is 180000 ms after the base.
     */
    private String make(String folder, String name, int min, int size) throws Exception {
        File f = new File(LgFile.getRootPath(ctx, folder), name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            if (size > 0) Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        f.setLastModified(1_700_000_000_000L + min * 60_000L);
        return f.getPath();
    }

    /**
     * In the delete dialog the negative button reads Yes and the positive reads No, so the helper
     * checks the label before pressing.
     */
    private void delete(Activity a, boolean yes) {
        a.findViewById(R.id.hackdelete).performClick();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        Button b = d.getButton(yes ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE);
        assertEquals(yes ? "Yes" : "No", "" + b.getText());
        b.performClick();
        main.idleFor(LATER);
    }

    @Test // Counts photos and recordings, opens the browser for either
    public void filesScreenCountsAndOpensBrowser() throws Exception {
        make(P, "a.jpg", 1, 8);
        make(P, "b.jpg", 2, 8);
        // The .txt file is not counted among photos, so the count is 2; of the three
        // recording-folder files, two are counted.
        make(P, "c.txt", 3, 8);
        make(V, "r1.mp4", 1, 8);
        make(V, "r1.jpg", 1, 8);
        make(V, "r2.mov", 2, 8);
        FilesActivity a = Robolectric.buildActivity(FilesActivity.class).setup().get();
        assertEquals("2", "" + ((TextView) a.findViewById(R.id.poto_file_count)).getText());
        assertEquals("2", "" + ((TextView) a.findViewById(R.id.record_file_count)).getText());
        a.findViewById(R.id.files_poto).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MyScanActivity.class.getName(), next.getComponent().getClassName());
        // The default differs in each check, so a missing PHOTONAME extra fails either way.
        assertTrue(next.getBooleanExtra(FilesActivity.PHOTONAME, false));
        a.findViewById(R.id.files_record).performClick();
        assertFalse(shadowOf(a).getNextStartedActivity().getBooleanExtra(FilesActivity.PHOTONAME, true));
    }

    @Test // A fresh install shows 0; empty (failed) files are dropped without miscounting real photos
    public void filesScreenCountsFreshAndEmptyFiles() throws Exception {
        // With no files the count is 0, and the photo folder gets created.
        FilesActivity a = Robolectric.buildActivity(FilesActivity.class).setup().get();
        assertEquals("0", "" + ((TextView) a.findViewById(R.id.poto_file_count)).getText());
        assertTrue(new File(LgFile.getRootPath(ctx, P)).isDirectory());
        make(P, "a.jpg", 1, 8);
        make(P, "b.jpg", 2, 8);
        // The zero-length .jpg is deleted on the next visit and not counted, and the zero-length
        // .tmp is not counted either.
        String empty = make(P, "e.jpg", 3, 0);
        make(P, "e.tmp", 4, 0);
        a = Robolectric.buildActivity(FilesActivity.class).setup().get();
        assertFalse(new File(empty).exists());
        assertEquals("2", "" + ((TextView) a.findViewById(R.id.poto_file_count)).getText());
    }

    @Test // Photos newest first with thumbnails, a tap opens the viewer, returned deletions leave the list
    public void browserListsPhotosAndDropsDeleted() throws Exception {
        // The files are made out of order, but c has the latest time, so the grid lists c, b, a.
        String a = make(P, "a.jpg", 1, 64), c = make(P, "c.jpg", 3, 64), b = make(P, "b.jpg", 2, 64);
        MyScanActivity s = Robolectric.buildActivity(MyScanActivity.class,
                new Intent(ctx, MyScanActivity.class).putExtra(FilesActivity.PHOTONAME, true)).setup().get();
        GridView grid = s.findViewById(R.id.scan_grid);
        assertEquals(Arrays.asList(c, b, a), Arrays.asList(grid.getItemAtPosition(0), grid.getItemAtPosition(1), grid.getItemAtPosition(2)));
        View cell = grid.getAdapter().getView(1, null, grid);
        // A 64 pixel image gives a 16 pixel wide thumbnail.
        assertEquals(16, ((ImageView) cell.findViewById(R.id.scan_item_img)).getDrawable().getIntrinsicWidth());
        assertEquals("b.jpg", "" + ((TextView) cell.findViewById(R.id.scan_item_name)).getText());
        // The click opens the viewer for a result, passing the index, the path and VIDEO_OR_PHOTO
        // true.
        grid.performItemClick(null, 1, 1);
        Intent open = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals(ImagePagerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, -1));
        assertEquals(b, open.getStringExtra(ImagePagerActivity.FILENAME));
        assertTrue(open.getBooleanExtra(ImagePagerActivity.VIDEO_OR_PHOTO, false));
        // Returning b in DelPaths removes it, so a moves up to position 1.
        shadowOf(s).receiveResult(open, Activity.RESULT_OK, new Intent().putExtra("DelPaths", new String[]{b}));
        assertEquals(2, grid.getCount());
        assertEquals(a, grid.getItemAtPosition(1));
    }

    @Test // Only .mp4 recordings, thumbnail from the .jpg beside them, a tap opens the player
    public void browserListsVideosAndOpensPlayer() throws Exception {
        // Only the two .mp4 files are listed, leaving v3.mov out. v2's thumbnail is v2.jpg scaled
        // from 64 to 16 pixels.
        String v1 = make(V, "v1.mp4", 1, 8), v2 = make(V, "v2.mp4", 2, 8);
        make(V, "v2.jpg", 2, 64);
        make(V, "v3.mov", 3, 8);
        MyScanActivity s = Robolectric.buildActivity(MyScanActivity.class,
                new Intent(ctx, MyScanActivity.class).putExtra(FilesActivity.PHOTONAME, false)).setup().get();
        GridView grid = s.findViewById(R.id.scan_grid);
        assertEquals(2, grid.getCount());
        assertEquals(v2, grid.getItemAtPosition(0));
        assertEquals(16, ((ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.scan_item_img)).getDrawable().getIntrinsicWidth());
        // Position 1 is the older v1, and the player gets its path as VIDEO_URL.
        grid.performItemClick(null, 1, 1);
        Intent play = shadowOf(s).getNextStartedActivity();
        assertEquals(ImagePagerVideo.class.getName(), play.getComponent().getClassName());
        assertEquals(v1, play.getStringExtra(ImagePagerVideo.VIDEO_URL));
    }

    @Test // Swipe updates indicator and name, a photo tap toggles the bars, back returns DelPaths
    public void photoViewerSwipesTapsAndReturns() throws Exception {
        make(P, "a.jpg", 1, 64);
        make(P, "b.jpg", 2, 64);
        // Only c is passed, with no index, yet the viewer loads the other photos from the folder
        // and shows 1/3.
        Intent in = new Intent(ctx, ImagePagerActivity.class).putExtra(ImagePagerActivity.FILENAME, make(P, "c.jpg", 3, 64));
        ImagePagerActivity v = Robolectric.buildActivity(ImagePagerActivity.class, in).setup().get();
        TextView ind = v.findViewById(R.id.indicator), name = v.findViewById(R.id.name_tv);
        assertEquals("1/3 c.jpg", ind.getText() + " " + name.getText());
        ViewPager pager = v.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        main.idleFor(LATER);
        assertEquals("2/3 b.jpg", ind.getText() + " " + name.getText());
        PhotoView photo = pager.getChildAt(0).findViewById(R.id.photoview);
        assertNotNull(photo.getDrawable());
        View top = v.findViewById(R.id.hackytitle), bottom = v.findViewById(R.id.hackybottom);
        // The first tap hides both bars, applied after the looper runs; the second shows them
        // again at once.
        photo.getOnPhotoTapListener().onPhotoTap(photo, 0.5f, 0.5f);
        main.idleFor(LATER);
        assertTrue(top.getVisibility() == View.GONE && bottom.getVisibility() == View.GONE);
        photo.getOnPhotoTapListener().onPhotoTap(photo, 0.5f, 0.5f);
        assertTrue(top.getVisibility() == View.VISIBLE && bottom.getVisibility() == View.VISIBLE);
        // Back finishes with RESULT_OK and an empty DelPaths array when nothing was deleted.
        v.findViewById(R.id.hackyback).performClick();
        assertTrue(v.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(v).getResultCode());
        assertEquals(0, shadowOf(v).getResultIntent().getStringArrayExtra("DelPaths").length);
    }

    @Test // Delete only on "Yes", at the middle, last and first picture, down to none; every deletion comes back
    public void photoViewerDeletesFirstMiddleLast() throws Exception {
        String[] p = new String[5];
        // p0 is newest (minute 5) and p4 oldest, so the order is p0 to p4 and index 2 is p2.
        for (int i = 0; i < 5; i++) p[i] = make(P, "p" + i + ".jpg", 5 - i, 32);
        Intent in = new Intent(ctx, ImagePagerActivity.class).putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, 2)
                .putExtra(ImagePagerActivity.FILENAME, p[2]);
        ImagePagerActivity v = Robolectric.buildActivity(ImagePagerActivity.class, in).setup().get();
        TextView ind = v.findViewById(R.id.indicator), name = v.findViewById(R.id.name_tv);
        ViewPager pager = v.findViewById(R.id.pager);
        // No keeps p2. Each Yes removes the current picture and keeps the index when a picture
        // follows: deleting p2 shows p3 at 3/4. At the last place, deleting p4 moves back to p3 at
        // 3/3. At the first, deleting p0 shows p1 at 1/2, then p3 at 1/1, and the final deletion
        // finishes the screen.
        delete(v, false);
        assertTrue(new File(p[2]).exists());
        delete(v, true);
        assertEquals("3/4 p3.jpg", ind.getText() + " " + name.getText());
        pager.setCurrentItem(3);
        delete(v, true);
        assertEquals("3/3 p3.jpg", ind.getText() + " " + name.getText());
        pager.setCurrentItem(0);
        delete(v, true);
        assertEquals("1/2 p1.jpg", ind.getText() + " " + name.getText());
        delete(v, true);
        assertEquals("1/1 p3.jpg", ind.getText() + " " + name.getText());
        delete(v, true);
        assertTrue(v.isFinishing());
        for (String f : p) assertFalse(new File(f).exists());
        assertEquals(Activity.RESULT_OK, shadowOf(v).getResultCode());
        // DelPaths lists the paths in deletion order.
        assertEquals(Arrays.asList(p[2], p[4], p[0], p[1], p[3]), Arrays.asList(shadowOf(v).getResultIntent().getStringArrayExtra("DelPaths")));
    }

    @Test // The player opens a recording behind the refused licence; play/pause, seek time text, auto-hide, tap, back
    public void videoPlayerControlsBehindLicence() throws Exception {
        ShadowLog.clear();
        ImagePagerVideo v = Robolectric.buildActivity(ImagePagerVideo.class, new Intent(ctx, ImagePagerVideo.class)
                .putExtra(ImagePagerVideo.VIDEO_URL, make(V, "r.mp4", 1, 8))).setup().get();
        // The stub player logs the refused licence, then a start with no player, and nothing more.
        assertEquals("init: licence refused (no key)|start: no player", ShadowLog.getLogsForTag("ShadowlxAVPlayer").stream()
                .map(l -> l.msg).reduce((x, y) -> x + "|" + y).get());
        ImageView play = v.findViewById(R.id.reviewplay_btn);
        play.performClick();
        // Each click toggles the play button image.
        assertEquals(R.drawable.video_btn_down, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.drawable.video_btn_on, shadowOf(play.getDrawable()).getCreatedFromResId());
        SeekBar bar = v.findViewById(R.id.reviewseekbar);
        SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
        TextView time = v.findViewById(R.id.reviewplay_time);
        seek.onStartTrackingTouch(bar);
        // Seeking to 3725000 ms shows 62:05 before the slash, and the total stays 00:00 with no
        // player.
        seek.onProgressChanged(bar, 3_725_000, true);
        assertEquals("62:05/00:00", "" + time.getText());
        seek.onStopTrackingTouch(bar);
        View top = v.findViewById(R.id.reviewvideo_top_layout);
        // The top bar is still shown at 2.5 s and hidden by 5.5 s. A touch-up on the video area
        // shows it again, and the loading view stays up.
        main.idleFor(Duration.ofMillis(2500));
        assertEquals(View.VISIBLE, top.getVisibility());
        main.idleFor(Duration.ofMillis(3000));
        assertEquals(View.GONE, top.getVisibility());
        v.findViewById(R.id.reviewvideolayout).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 9, 9, 0));
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.loading).getVisibility());
        v.findViewById(R.id.reviewvideoback_btn).performClick();
        assertTrue(v.isFinishing());
    }

    @Test // Without EGL the video view is never ready; drawing and recording refuse, mirror/VR still set
    public void videoViewRefusesWithoutEgl() throws Exception {
        lgXxhView view = Robolectric.buildActivity(ImagePagerVideo.class).setup().get().findViewById(R.id.reviewv1);
        view.setMirror(1);
        view.setEnableVR(true);
        assertTrue(view.Mirror == 1 && view.EnableVR);
        // Without EGL, drawing from a bitmap or from a YUV buffer of width*height*3/2 bytes
        // returns -1. Starting a recording also returns -1, and the state stays 0.
        assertEquals(-1, view.onDrawFrame(Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888)));
        assertEquals(-1, view.onDrawFrame(new byte[64 * 36 * 3 / 2], 64, 36));
        String out = LgFile.getRootPath(ctx, V) + "/x";
        assertEquals(-1, view.startARecord(1280, 720, out + ".mp4"));
        assertEquals(0, view.getRecState());
    }

    @Test // The view's encoder still stops when its drain thread has died (here on the host codec's format, which lacks csd-0)
    public void encoderStopsAfterItsThreadDies() throws Exception {
        lgHwEncoder enc = new lgHwEncoder(640, 480, null);
        enc.Interface = new lgHwEncoder.HwEncoderCallback() {
            public void lgHwEncoderSpsPps(byte[] sps, byte[] pps, int w, int h) {}
            public void lgHwEncoderH264(byte[] h264, long tmp, int keyf) {}
            public void lgHwEncoderStop() {}
        };
        // The drain thread, read by reflection, must end on its own within the join timeout.
        Thread drain = ReflectionHelpers.getField(enc, "lgEThread");
        drain.join(5000);
        // destroy runs on a daemon thread joined with a timeout, so a hang fails the test instead
        // of keeping the JVM alive.
        Thread stop = new Thread(enc::destroy);
        stop.setDaemon(true);
        stop.start();
        stop.join(5000);
        assertFalse(drain.isAlive() || stop.isAlive());
        assertEquals(0, enc.getRecordState());
    }
}
