/*
 * An ImageView that spins its picture about its centre at an even speed, one full turn per second,
 * until paused.
 */
package com.welverex.smartfire;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * The fan picture: turns while the fan runs.
 */
public class GifView extends ImageView {

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void play() {
        // A running spin is left alone, so repeated play calls do not restart it from zero.
        if (getAnimation() != null) return;
        RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setDuration(1000);
        spin.setRepeatCount(Animation.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        startAnimation(spin);
    }

    public void pause() {
        // Removing the animation lets the next play start a fresh spin.
        clearAnimation();
    }
}
