package com.dorvimex.learn_khmer_alphabets;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity that gives subclasses a full-screen window, a click sound and a scale-in
 * animation.
 */
public class BaseAppCompatActivity extends AppCompatActivity {
    private MediaPlayer mediaPlayer = null;
    public long timeAnimation = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flag is set after super.onCreate and before any subclass sets its content
        // view.
        super.onCreate(savedInstanceState);
        // full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    public void clickSound() {
        // The sound is looked up by name at run time, so the raw resource must be named
        // sound_click. Each call creates a new player.
        mediaPlayer = MediaPlayer.create(this, getResources().getIdentifier("sound_click", "raw", getPackageName()));
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Each player is reset and released once its own playback ends, so it is not held
                // between clicks and a later click's player plays on.
                mp.reset();
                mp.release();
                if (mediaPlayer == mp) {
                    mediaPlayer = null;
                }
            }
        });

        mediaPlayer.start();
    }

    public void animationScaleView(View view, boolean clickView) {
        // Grows from 70% to full size around the view's own centre (0.5 of its width and height).
        Animation anim = new ScaleAnimation(
                0.7f, 1f, 0.7f, 1f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        anim.setFillAfter(clickView); // keep the scale after animation when requested
        // timeAnimation defaults to 300 ms and is public, so a subclass can change the duration.
        anim.setDuration(timeAnimation);

        // Apply animation to a view
        view.startAnimation(anim);
    }

}
