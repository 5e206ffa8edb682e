/*
 * Static factories for view animations: rotation, translation by pixels or by the view's own
 * width, and fading. Each sets a duration, and three of them also set a repeat count.
 */
package com.ellanix.hungryking.Utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

public class KYAnimationUtil {
    /**
     * Rotates around the view's centre (0.5 of its own size) at constant speed and keeps the end
     * angle afterward. A repeat count of Animation.INFINITE spins without end.
     */
    public static RotateAnimation setRotate(float oldnumber, float newnumber, long time, int RepeatCount) {
        RotateAnimation animation = new RotateAnimation(oldnumber, newnumber, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);//旋转角度
        LinearInterpolator lir = new LinearInterpolator();
        animation.setInterpolator(lir);
        animation.setDuration(time);
        animation.setFillAfter(true); // 动画执行完后是否停留在执行完的状态
        animation.setRepeatCount(RepeatCount);
        return animation;
    }

    public static Animation setTranslate(float oldLeft, float newLeft, float oldTop, float newTop, long time, int RepeatCount) {
        // These are absolute pixel offsets, and fill-after keeps the view drawn at the end offset.
        Animation animation = new TranslateAnimation(oldLeft, newLeft, oldTop, newTop);
        animation.setFillAfter(true); // 动画执行完后是否停留在执行完的状态
        animation.setDuration(time);
        animation.setRepeatCount(RepeatCount);
        return animation;
    }

    public static TranslateAnimation getXTranslateAnimation(float fromXDelta, float toXDelta, long duration) {
        // Deltas are fractions of the view's own width, so going from 0 to 1 slides it right by
        // one full width. Without fill-after, the view snaps back when the animation ends.
        TranslateAnimation mShowAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromXDelta, Animation.RELATIVE_TO_SELF, toXDelta,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAnimation.setDuration(duration);
        return mShowAnimation;
    }

    public static Animation setAlpha(float oldnumber, float newnumber, long time, int RepeatCount) {
        Animation animation = new AlphaAnimation(oldnumber, newnumber);
        animation.setDuration(time);
        animation.setRepeatCount(RepeatCount);
        return animation;
    }
}
