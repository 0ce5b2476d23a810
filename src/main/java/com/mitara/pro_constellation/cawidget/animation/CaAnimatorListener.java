package com.mitara.pro_constellation.cawidget.animation;

import android.animation.Animator;

/**
 * An AnimatorListener with empty bodies, so a subclass overrides only what it needs.
 */
public class CaAnimatorListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    /**
     * End also follows a cancel, so cleanup placed here covers both.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
