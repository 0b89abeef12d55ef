/*
 * Extends the rounded-corner progress bar with a slower animation than the 200 millisecond
 * variant. It moves the shown progress between two integers over 500 milliseconds and hands each
 * frame's value to setProgress.
 */
package com.garvavia.str.helper;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;

public class HorizontalProgressView extends RoundCornerProgressBar{
    private final int ANIMATION_DURATION = 500;

    public HorizontalProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * A new animator is built and started on every call. With from 20 and to 60, the bar passes
     * through intermediate ints over half a second and settles at 60.
     */
    public void animateView(int from, int to){
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The Integer cast is valid because the animator is given int values just below.
                setProgress((Integer) valueAnimator.getAnimatedValue());
            }
        });
        valueAnimator.setDuration(ANIMATION_DURATION);
        valueAnimator.setIntValues(from,to);
        valueAnimator.start();
    }
}
