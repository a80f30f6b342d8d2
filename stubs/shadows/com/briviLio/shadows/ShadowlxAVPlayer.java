package com.briviLio.shadows;

/*
 * STAND-IN, not the real video player library. A Robolectric shadow answering for the native
 * methods of com.briviLio.lxAVPlayer (liblxAVPlayer). The real library needs a licence key from the
 * manifest meta-data LXLIB_SIGKEY; the project has none, so this stand-in refuses like a licence
 * check without a key: no player, playback fails, state stays Nil, times stay 0.
 */

import android.util.Log;

import com.briviLio.lxAVPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Only the natives whose default (0/null/false, nothing done) would be wrong are written here; the
 * others keep that default: ntvPlayState 0 (Nil), widths, heights and times 0, the rest no-ops.
 */
@Implements(value = lxAVPlayer.class, isInAndroidSdk = false)
public class ShadowlxAVPlayer {
    public static final String TAG = "ShadowlxAVPlayer";

    /** Licence refused: no key is ever accepted, so no player is made. */
    @Implementation
    protected long ntvPlayInit(String key) {
        Log.w(TAG, "init: licence refused (" + ((key == null || key.isEmpty()) ? "no key" : "key not accepted") + ")");
        return 0;
    }

    /** No player, so playback cannot start. */
    @Implementation
    protected int ntvStartPlay(long player, int conType, String szUrlPath) {
        Log.w(TAG, "start: no player");
        return -1;
    }
}
