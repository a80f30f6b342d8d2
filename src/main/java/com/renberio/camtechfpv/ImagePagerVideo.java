/*
 * Plays the video whose URL arrives in the VIDEO_URL intent extra and shows overlay controls: a
 * top bar, and a bottom bar with seek bar, play button and time labels. Each non-null frame from
 * the player callback is drawn, the current and total times are saved in fields, and an UPDATETIME
 * message is posted so mHandler refreshes the seek bar and labels. State callbacks update the play
 * button, and Stop finishes the activity. Taps toggle both bars, and hideRunnable hides them after
 * HIDE_TIME unless a tap or drag restarts the countdown. onDestroy detaches the callback, then
 * stops and releases the player.
 */
package com.renberio.camtechfpv;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenvevan.utils.MyUtils;
import com.garsaTro.lgXxhView;
import com.briviLio.lxAVPlayer;

import java.util.Locale;

public class ImagePagerVideo extends Activity implements View.OnClickListener, lxAVPlayer.AVPlayerInterface {
    private static final int UPDATETIME = 102;
    private static final int STOP = 111;
    private static final int OPEN = 101;
    /**
     * Delay in milliseconds before hideRunnable hides the bars, passed to postDelayed.
     */
    private static final int HIDE_TIME = 4000;
    private TextView mPlayTime, mDurationTime;
    private SeekBar mSeekbar;
    private ImageView mPlay, mBack;
    public static final String VIDEO_NAME = "视频播放";
    /**
     * Intent extra key read in onCreate; a null extra means nothing is played.
     */
    public static String VIDEO_URL = "VIDEO_URL";
    private lxAVPlayer mLgAVPlayer = null;
    private lgXxhView playView;
    private TextView videonames,loading;
    private View mTopView, mBottomView;
    private FrameLayout videolayout;
    /**
     * Last state reported by lgAVPlayerStateCallback.
     */
    lxAVPlayer.Ste currentState;
    /**
     * While the user drags, playback is paused and the auto-hide is cancelled; on release the
     * player seeks, resumes and the 4 s hide countdown starts again.
     */
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags update the label; setProgress calls from UPDATETIME arrive with
            // fromUser false and are ignored here.
            if (fromUser) {
                mSeekbar.setProgress(progress);
                setTimeText(progress, totalTime);
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mLgAVPlayer.PausePlay();
            mHandler.removeCallbacks(hideRunnable);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Progress is in milliseconds because UPDATETIME sets the max to totalTime, so
            // dragging to 90000 seeks to 1:30.
            mLgAVPlayer.SeekTimeMs(seekBar.getProgress());
            setTimeText(seekBar.getProgress(), totalTime);
            mLgAVPlayer.ContinuePlay();
            mHandler.postDelayed(hideRunnable, HIDE_TIME);
        }
    };
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            showOrHide();
        }
    };
    /**
     * Built without a Looper argument, so it runs on the thread that creates the activity.
     * Callbacks post OPEN and UPDATETIME here so that view updates run through this handler.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    showOrHide();
                    break;
                case OPEN:
                    mDurationTime.setText("" + MyUtils.lgformatTime(mLgAVPlayer.GetDurTimeMs()));
                    break;
                case UPDATETIME:
                    // Refreshes only while the player reports Start.
                    if(mLgAVPlayer.PlayState() == lxAVPlayer.Ste.Start)
                    {
                        setTimeText(mLgAVPlayer.GetCurTimeMs(),mLgAVPlayer.GetDurTimeMs());
                        // The max is set before the progress so the new position is not clamped to
                        // an older, smaller max.
                        mSeekbar.setMax((int) totalTime);
                        mSeekbar.setProgress((int) currentTime);
                        mDurationTime.setText("" + MyUtils.lgformatTime(mLgAVPlayer.GetDurTimeMs()));
                    }
                    break;
                case STOP:
                    mLgAVPlayer.StopPlay();
                    ImagePagerVideo.this.finish();
                    break;
            }
        }
    };
    /**
     * Mirrors the play button; onClick flips it and setPlayBtnState overwrites it when the player
     * reports Start or Pause.
     */
    private boolean isPlaying = true;
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true consumes the whole gesture, so each tap toggles the bars once, on
            // ACTION_UP.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                showOrHide();
            }
            return true;
        }
    };
    /**
     * Both times are written by the stream callback and read by UPDATETIME and the seek bar
     * listener.
     */
    private long currentTime = 0;
    private long totalTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_videoplayer);
        mLgAVPlayer = new lxAVPlayer(this);
        mLgAVPlayer.Interface = this;
        mPlayTime = findViewById(R.id.reviewplay_time);
        mDurationTime = findViewById(R.id.reviewtotal_time);
        mPlay = findViewById(R.id.reviewplay_btn);
        mSeekbar = findViewById(R.id.reviewseekbar);
        videonames = findViewById(R.id.reviewvideonames);
        playView = (lgXxhView) findViewById(R.id.reviewv1);
        mTopView = findViewById(R.id.reviewvideo_top_layout);
        mBottomView = findViewById(R.id.reviewvideo_bottom_layout);
        videolayout = findViewById(R.id.reviewvideolayout);
        loading = findViewById(R.id.loading);
        mBack = findViewById(R.id.reviewvideoback_btn);

        float topHeight, topTextSize, topWidth;
        // Pads use slightly smaller bar, button and text sizes.
        if (MyUtils.isPad(this)) {

            topHeight = 50;
            topTextSize = 28;       //文字大小
            topWidth = 40;

        } else {
            topHeight = 60;
            topTextSize = 30;
            topWidth = 50;
        }
        // Sizes are given for a 540-pixel-high reference screen and scaled by the real short side;
        // with a 1080 short side, topHeight 60 gives a 120 px bar. The float operand keeps the
        // division fractional.
        mTopView.getLayoutParams().height = (int) (MyApplication.height * (topHeight / MyApplication.h));
        mBack.getLayoutParams().width = (int)(MyApplication.height * (topWidth / MyApplication.h));
        mBack.getLayoutParams().height = (int)(MyApplication.height * (topWidth / MyApplication.h));
        videonames.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApplication.height * (topTextSize / MyApplication.h));
        videonames.setText(VIDEO_NAME);

        String VideoUrl = getIntent().getStringExtra(VIDEO_URL);
        // Without a URL the seek bar gets no listener, and taps still toggle the bars.
        if (VideoUrl != null) {
            playVideo(VideoUrl);
            mSeekbar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        }
        playView.setOnTouchListener(mTouchListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void playVideo(String url) {
        Log.e("url", "url = " + url);
        if (url == null) {
            return;
        }
        mLgAVPlayer.StartPlay(-1, url);
        playView.requestFocus();
        // Removing first leaves at most one pending hide, so the bars hide 4 s after playback
        // starts unless touched.
        mHandler.removeCallbacks(hideRunnable);
        mHandler.postDelayed(hideRunnable, HIDE_TIME);
        videolayout.setOnTouchListener(mTouchListener);

    }

    /**
     * The top bar's visibility is the state for both bars. The hide branch sets GONE only when
     * each animation ends, so a tap during the leave animation runs the hide branch again.
     */
    private void showOrHide() {
        if (mTopView.getVisibility() == View.VISIBLE) {
            // Cancels any running animation so the new one starts from a clean state.
            mTopView.clearAnimation();
            Animation outAnim = AnimationUtils.loadAnimation(this,
                    R.anim.option_leave_from_top);
            outAnim.setAnimationListener(new AnimationImp() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    mTopView.setVisibility(View.GONE);
                }
            });
            mTopView.startAnimation(outAnim);

            mBottomView.clearAnimation();
            Animation outAnimB = AnimationUtils.loadAnimation(this,
                    R.anim.option_leave_from_bottom);
            outAnimB.setAnimationListener(new AnimationImp() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    mBottomView.setVisibility(View.GONE);
                }
            });
            mBottomView.startAnimation(outAnimB);
            mHandler.removeCallbacks(hideRunnable);
        } else {
            // The view is made VISIBLE before its entry animation, since a GONE view does not draw
            // the animation.
            mTopView.setVisibility(View.VISIBLE);
            mTopView.clearAnimation();
            Animation inAnim = AnimationUtils.loadAnimation(this,
                    R.anim.option_entry_from_top);
            mTopView.startAnimation(inAnim);

            mBottomView.setVisibility(View.VISIBLE);
            mBottomView.clearAnimation();
            Animation inAnimB = AnimationUtils.loadAnimation(this,
                    R.anim.option_entry_from_bottom);
            mBottomView.startAnimation(inAnimB);
            mHandler.removeCallbacks(hideRunnable);
            mHandler.postDelayed(hideRunnable, HIDE_TIME);
        }
    }

    /**
     * Restarts the 4 s countdown only if the bars are showing; when they are hidden there is
     * nothing to schedule.
     */
    private void resetTimeOut() {
        if (mTopView.getVisibility() == View.VISIBLE) {
            mHandler.removeCallbacks(hideRunnable);
            mHandler.postDelayed(hideRunnable, HIDE_TIME);
        }
    }

    /**
     * Turns milliseconds into mm:ss/mm:ss without an hours field: cur 75500 and total 3723000 give
     * 01:15/62:03. Locale.ENGLISH keeps the digits ASCII.
     */
    private void setTimeText(long cur, long total) {
        long cur_seconds = cur / 1000;
        long cur_second = cur_seconds % 60;
        long cur_minutes = cur_seconds / 60;
        long total_seconds = total / 1000;
        long total_second = total_seconds % 60;
        long total_minutes = total_seconds / 60;
        String time = String.format(Locale.ENGLISH, "%02d:%02d/%02d:%02d", cur_minutes,
                cur_second, total_minutes, total_second);
        mPlayTime.setText(time);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reviewvideoback_btn:
                finish();
                break;
            case R.id.reviewplay_btn:
                // Flips the local flag and the icon at once; the player's later Start or Pause
                // callback sets the same values again through setPlayBtnState.
                isPlaying = !isPlaying;
                setPlayBtnState(isPlaying);
                if (isPlaying) {
                    mLgAVPlayer.ContinuePlay();
                } else {
                    mLgAVPlayer.PausePlay();
                }
                resetTimeOut();
                break;
        }
    }

    /**
     * Records the state; Open posts OPEN so the duration label is set through the handler, Start
     * and Pause set the button directly, and Stop stops the player and finishes.
     */
    @Override
    public void lgAVPlayerStateCallback(lxAVPlayer lgAVPlayer, final lxAVPlayer.Ste ste) {

        Log.d("lgAVPlayerStateCallback", "lgAVPlayerSateCallbac: " + ste);
        currentState = ste;
        switch (ste) {
            case Open:
                mHandler.sendEmptyMessage(OPEN);
                break;
            case Start:
                setPlayBtnState(true);
                break;
            case Pause:
                setPlayBtnState(false);
                break;
            case Stop:
                onStopPlay();
                // Runs after finish() has been requested, so the label shows the player's final
                // position while the activity closes.
                setTimeText(lgAVPlayer.GetCurTimeMs(), lgAVPlayer.GetDurTimeMs());
                break;
        }

    }

    private void onStopPlay() {
        mLgAVPlayer.StopPlay();
        setPlayBtnState(false);
        finish();
    }

    /**
     * Keeps the field and the button icon in step: video_btn_on for playing, video_btn_down for
     * paused.
     */
    private void setPlayBtnState(boolean isPlaying) {
        this.isPlaying = isPlaying;
        mPlay.setImageResource(isPlaying ? R.drawable.video_btn_on
                : R.drawable.video_btn_down);
    }

    @Override
    public void lgAVPlayerStreamCallback(lxAVPlayer lgAVPlayer, long timesp, byte[] rgba, int rotation, int w, int h) {
        // Null frames are skipped; the first real frame hides the loading text.
        if (rgba != null) {
            loading.setVisibility(View.GONE);
            if (playView != null) playView.onDrawFrame(rgba, w, h);
            currentTime = lgAVPlayer.GetCurTimeMs();
            totalTime = lgAVPlayer.GetDurTimeMs();
            mHandler.sendEmptyMessage(UPDATETIME);
        }
    }

    @Override
    protected void onDestroy() {
        if (mLgAVPlayer != null) {
            // The interface is cleared before StopPlay and release so no callback reaches the
            // activity while it is torn down.
            mLgAVPlayer.Interface = null;
            mLgAVPlayer.StopPlay();
            mLgAVPlayer.lgAvRelease();
        }
        mHandler.removeMessages(0);
        // A null token removes every pending message and runnable, including hideRunnable and
        // queued UPDATETIME refreshes, so none touch the destroyed views.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ImagePagerVideo.this.finish();
    }

    /**
     * Listener with empty bodies, so the anonymous subclasses in showOrHide override only
     * onAnimationEnd.
     */
    private class AnimationImp implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
