/*
 * Plays one looping background track from the app's assets for pages that hold this object as a
 * bridge; the page and the hosting activity share the single player field, and each play call
 * replaces the track already playing.
 */
package com.game.fpwing.iconman;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;
import android.webkit.JavascriptInterface;

import java.io.IOException;

/**
 * The audio bridge the pages call as "AndAud": plays one background track from assets in a loop.
 */
public class AudioInterface {

    Context mContext;
    MediaPlayer backgroundPlayer;

    public AudioInterface(Context c)
    {
        mContext = c;
    }

    @JavascriptInterface
    public void playAudioBackground(String file)
    {
        // Releasing the old player first makes a second call switch tracks instead of layering
        // them, so at most one player exists per bridge.
        stopAudioBackground();
        try
        {
            AssetFileDescriptor afd = mContext.getAssets().openFd(file);
            backgroundPlayer = new MediaPlayer();
            backgroundPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            backgroundPlayer.setLooping(true);
            backgroundPlayer.prepare();
            backgroundPlayer.start();
        }
        catch (IOException e)
        {
            // A missing or unreadable asset is only logged; the page gets no error back.
            Log.e("AudioInterface", "Cannot play " + file, e);
        }
    }

    @JavascriptInterface
    public void stopAudioBackground()
    {
        if (backgroundPlayer != null)
        {
            backgroundPlayer.stop();
            backgroundPlayer.release();
            backgroundPlayer = null;
        }
    }
}
