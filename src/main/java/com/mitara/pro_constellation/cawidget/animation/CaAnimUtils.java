/*
 * Builds and starts property animations on views: 800 ms fade-ins played one after another, a
 * single 2-second rotation, a rotate-then-fade sequence across three views, and an endless small
 * horizontal shake. Each rotation and sequence is kept in a static field so that the next start,
 * or the matching stop or clean method, can cancel it. The shake is not kept and runs until the
 * view's animation is cleared.
 */
package com.mitara.pro_constellation.cawidget.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Static holders share one animator per kind across all callers; starting again cancels and
 * replaces the instance.
 */
public class CaAnimUtils {

    /**
     * Each call returns a new animator, so several fades can be chained without sharing state.
     */
    public static ObjectAnimator alphaAnim(View view) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 0.0f, 1.0f);
        objectAnimator.setDuration(800);
        return objectAnimator;
    }

    public static AnimatorSet animatorPlotSet;
    public static void startPlotAnim(View... views) {
        // Five 800 ms fades play in a row, 4 s in total; fewer than five views throws
        // ArrayIndexOutOfBoundsException after a new, unstarted set is already stored in
        // animatorPlotSet.
        stopPlotAnim();
        animatorPlotSet = new AnimatorSet();
        animatorPlotSet.playSequentially(
                alphaAnim(views[0]), alphaAnim(views[1]), alphaAnim(views[2]),
                alphaAnim(views[3]), alphaAnim(views[4]));
        animatorPlotSet.start();
    }
    /**
     * Four-view version of startPlotAnim, 3.2 s in total; it also stops and replaces
     * animatorPlotSet.
     */
    public static void startPlotAnim2(View... views) {
        stopPlotAnim();
        animatorPlotSet = new AnimatorSet();
        animatorPlotSet.playSequentially(
                alphaAnim(views[0]), alphaAnim(views[1]), alphaAnim(views[2]),
                alphaAnim(views[3]));
        animatorPlotSet.start();
    }
    public static void stopPlotAnim() {
        // A set that has finished or never started is left as it is; only a running one is
        // cancelled.
        if (animatorPlotSet != null && animatorPlotSet.isRunning()) {
            animatorPlotSet.cancel();
        }
    }

    public static ObjectAnimator objectAnimator;
    public static void startRotationAnim(View view, CaAnimatorListener caAnimatorListener) {
        if (view == null) return;
        // Any earlier animator is cancelled and dropped, so the given view and listener are used.
        cancelCaAnim();
        if(objectAnimator == null){
            objectAnimator = ObjectAnimator.ofFloat(view, View.ROTATION, 0.0f, 360.0f); // 旋转动画，0到360度
            objectAnimator.addListener(caAnimatorListener);
        }
        // One linear 360-degree turn in 2000 ms, 180 degrees per second, played once because the
        // repeat count is 0.
        objectAnimator.setDuration(2000); //时长2秒
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);//循环模式
        objectAnimator.setInterpolator(new LinearInterpolator());//插值器（设置动画的加速度，匀速加速等）
        objectAnimator.setRepeatCount(0); //0代表不循环播放
        objectAnimator.start();
    }

    public static AnimatorSet animatorSet;
    public static void startRotationAnim(View layout_detection, View layout_text,
                                         View layout_cuy_user, CaAnimatorListener caAnimatorListener) {
        // Any earlier set is cancelled and dropped, so each call plays only its own animators and
        // notifies only its own listener.
        cleanAnim();
        if(animatorSet == null){
            animatorSet = new AnimatorSet();
            // The listener is on the whole set, so it hears the end only after the last child
            // finishes, 2500 ms after start.
            animatorSet.addListener(caAnimatorListener);
        }
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(layout_detection, View.ROTATION, 0.0f, 360.0f);
        objectAnimator1.setDuration(2000); //时长2秒
        objectAnimator1.setRepeatMode(ValueAnimator.RESTART);//循环模式
        objectAnimator1.setInterpolator(new LinearInterpolator());//插值器（设置动画的加速度，匀速加速等）

        // This fade-out acts on the same view that objectAnimator1 rotates.
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(layout_detection, View.ALPHA, 1.0f, 0.0f); //淡出
        objectAnimator2.setDuration(500);

        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(layout_text, View.ALPHA, 0.0f, 1.0f);
        objectAnimator3.setDuration(800);
        // With the 1000 ms delay this fade-in runs from 1000 to 1800 ms, inside the 2000 ms
        // rotation.
        objectAnimator3.setStartDelay(1000);
        ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(layout_cuy_user, View.ALPHA, 0.0f, 1.0f);
        objectAnimator4.setDuration(500);
        objectAnimator4.addListener(new CaAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // When the last stage starts, the text is hidden at once and the user layout is
                // made visible so that its fade-in from 0 can be seen.
                layout_text.setAlpha(0);
                layout_cuy_user.setVisibility(View.VISIBLE);
            }
        });

        // objectAnimator1 and objectAnimator3 start together; the fade-out and the user fade-in
        // both start when the rotation ends at 2000 ms and both finish at 2500 ms.
        animatorSet.play(objectAnimator1)
                .with(objectAnimator3)
                .before(objectAnimator2)
                .before(objectAnimator4);
        animatorSet.start();
    }

    public static void cleanAnim() {
        if(animatorSet != null){
            animatorSet.cancel();
            // Dropping the reference makes the next startRotationAnim build a new set and attach
            // the new listener.
            animatorSet = null;
        }
    }
    public static void cancelCaAnim() {
        if(objectAnimator != null){
            objectAnimator.cancel();
            objectAnimator = null;
        }
    }

    public static void startTranslate(View view) {
        // Moves the view from its place to 5 pixels left and back, 100 ms each way, forever, with
        // overshoot past each end.
        TranslateAnimation anim = new TranslateAnimation(0, -5, 0, 0); // 定义动画
        anim.setInterpolator(new OvershootInterpolator()); // 设置插值器
        anim.setDuration(100); // 设置时长
        anim.setRepeatCount(Animation.INFINITE); // 0为只播一次，>0为播放次数，-1表示无限循环播放
        anim.setRepeatMode(Animation.REVERSE); //Animation.REVERSE反向播放，Animation.RESTART重新开始
        view.startAnimation(anim); // 开始动画
    }
}
