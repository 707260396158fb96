/*
 * Plays the bundled credits video and, when it ends, opens the menu and closes itself.
 */
package com.game.fpwing.iconman;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.VideoView;

/**
 * Credits screen: plays res/raw/credits, then opens the menu.
 */
public class Credits extends AppCompatActivity {

    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_credits);

        videoView = findViewById(R.id.videoView);
        // The android.resource URI names the raw video by its numeric resource id under this
        // package.
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.credits));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                // Finishing here means Back from the menu does not return to the ended video.
                finish();
            }
        });
        videoView.start();
    }
}
