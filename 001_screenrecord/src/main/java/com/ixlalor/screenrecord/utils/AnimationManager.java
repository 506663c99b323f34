/*
 * Stateless helpers that run fade, scale and slide animations on the floating recording controls.
 * Most use a view's ViewPropertyAnimator with a FastOutSlowIn curve and a duration of 75 ms,
 * MIN_SIZE_FLOAT_DURATION (150 ms) or UNFOLDING_ANIMATION_TIME (300 ms). The appear and disappear
 * helpers set their starting values before animating, so they replay from the same point on every
 * call. Helpers that pass a null listener clear any listener left on that view's animator, because
 * ViewPropertyAnimator keeps its listener between runs.
 */
package com.ixlalor.screenrecord.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class AnimationManager
{
    public static final int MIN_SIZE_FLOAT_DURATION = 150;
    private static final String TAG = "AnimationManager";
    private static final int FLICK_DURATION = 500;
    /**
     * This field is not final, so changing it alters the duration of every unfold, disappear,
     * expand and collapse animation.
     */
    public static int UNFOLDING_ANIMATION_TIME = 300;

    /**
     * Pulses the image between full and 30% opacity every 500 ms, reversing each cycle, until the
     * view's animation is cleared; a null view is ignored.
     */
    public void startFlick(ImageView imageView)
    {
        if (imageView != null)
        {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.3F);
            alphaAnimation.setDuration(FLICK_DURATION);
            alphaAnimation.setRepeatCount(Animation.INFINITE);
            alphaAnimation.setRepeatMode(Animation.REVERSE);
            alphaAnimation.setInterpolator(new FastOutSlowInInterpolator());
            // setAnimation only attaches the animation to the view; start makes it begin on the
            // next draw.
            imageView.setAnimation(alphaAnimation);
            alphaAnimation.start();
            alphaAnimation.start();
        }
    }

    /**
     * Dims the view to half opacity in 75 ms and does not restore it, so the listener or a later
     * call must reset alpha.
     */
    public void clickSettingView(ImageView imageView, Animator.AnimatorListener listener)
    {
        imageView.animate().alpha(0.5F).setDuration(75L)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setListener(listener).start();
    }

    /**
     * Shrinks the view to nothing about its centre in 150 ms. Fill-after is not set, so the view
     * is drawn at full size again when the animation ends; a null view is ignored.
     */
    public void clickView(ImageView imageView, Animation.AnimationListener listener)
    {
        if (imageView != null)
        {
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F,
                    Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            scaleAnimation.setDuration(MIN_SIZE_FLOAT_DURATION);
            scaleAnimation.setInterpolator(new FastOutSlowInInterpolator());
            scaleAnimation.setFillBefore(true);
            scaleAnimation.setAnimationListener(listener);
            imageView.startAnimation(scaleAnimation);
            SLog.i("ClickView", "ClickView");
        }
    }

    /**
     * Fades the view out in 75 ms; its alpha property stays at 0 afterwards.
     */
    public void hideView(ImageView imageView, Animator.AnimatorListener listener)
    {
        imageView.animate().alpha(0.0F).setDuration(75L)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setListener(listener).start();
    }

    /**
     * Same shrink as clickView, but in 75 ms and with fill-after, so the view stays drawn at zero
     * scale while its layout and visibility are unchanged.
     */
    public void hideScaleView(ImageView imageView)
    {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        scaleAnimation.setDuration(75L);
        scaleAnimation.setInterpolator(new FastOutSlowInInterpolator());
        scaleAnimation.setFillAfter(true);
        imageView.startAnimation(scaleAnimation);
    }

    /**
     * 150 ms fade to transparent; a null view is ignored. clickPauseRecord does the same, and
     * showPauseIcon fades back to full opacity.
     */
    public void clickStartRecord(ImageView startRecord, Animator.AnimatorListener listener)
    {
        if (startRecord != null) {
            startRecord.animate().alpha(0.0F).setDuration(MIN_SIZE_FLOAT_DURATION)
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .setListener(listener).start();
        }
    }

    public void clickPauseRecord(ImageView imagePause, Animator.AnimatorListener listener)
    {
        if (imagePause != null)
        {
            SLog.i("AnimationManager", "clickPauseRecord");
            imagePause.animate().alpha(0.0F).setDuration(MIN_SIZE_FLOAT_DURATION)
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .setListener(listener).start();
        }
    }

    public void showPauseIcon(ImageView imagePause, Animator.AnimatorListener listener)
    {
        if (imagePause != null) {
            imagePause.animate().alpha(1.0F).setDuration(MIN_SIZE_FLOAT_DURATION)
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .setListener(listener).start();
        }
    }

    /**
     * Shows the container and fades it and the three images in over 300 ms. The left image starts
     * 100 px to the right and the right image 100 px to the left, so both spread outward from the
     * middle as they settle at 0.
     */
    public void unfoldingView(View rl, ImageView leftImg, ImageView rightImg, ImageView centerImg)
    {
        rl.setVisibility(View.VISIBLE);
        rl.setAlpha(0.0F);
        rl.animate().alpha(1.0F).setDuration(UNFOLDING_ANIMATION_TIME)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setListener(null).start();

        leftImg.setTranslationX(100.0F);
        leftImg.setAlpha(0.0F);
        leftImg.animate().alpha(1.0F).translationX(0.0F)
                .setDuration(UNFOLDING_ANIMATION_TIME)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setListener(null).start();

        rightImg.setTranslationX(-100.0F);
        rightImg.setAlpha(0.0F);
        rightImg.animate().alpha(1.0F).translationX(0.0F)
                .setDuration(UNFOLDING_ANIMATION_TIME)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setListener(null).start();

        centerImg.setAlpha(0.0F);
        centerImg.animate().alpha(1.0F).setDuration(UNFOLDING_ANIMATION_TIME)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setListener(null).start();
    }

    /**
     * Reverses unfoldingView over the same 300 ms. Only the centre image's animator gets the
     * listener, so it fires once when all the fades finish together. The container is left VISIBLE
     * at zero alpha.
     */
    public void disappearView(View rl, ImageView leftImg, ImageView rightImg, ImageView centerImg, Animator.AnimatorListener listener)
    {
        rl.setVisibility(View.VISIBLE);
        rl.setAlpha(1.0F);
        rl.animate().alpha(0.0F).setDuration(UNFOLDING_ANIMATION_TIME)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setListener(null).start();

        leftImg.setTranslationX(0.0F);
        leftImg.setAlpha(1.0F);
        leftImg.animate().alpha(0.0F).translationX(100.0F).setDuration(UNFOLDING_ANIMATION_TIME)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setListener(null).start();

        rightImg.setTranslationX(0.0F);
        rightImg.setAlpha(1.0F);
        rightImg.animate().alpha(0.0F).translationX(-100.0F).setDuration(UNFOLDING_ANIMATION_TIME)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setListener(null).start();

        centerImg.setAlpha(1.0F);
        centerImg.animate().alpha(0.0F).setDuration(UNFOLDING_ANIMATION_TIME)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setListener(listener).start();
    }

    /**
     * The container jumps to 0.3 alpha and fades to full in 300 ms. topView fades to full from its
     * current alpha in 150 ms. collapseAndDownAlpha is the reverse, ending both at 0.3.
     */
    public void expandAndRestoreAlpha(View rl, RelativeLayout topView)
    {
        rl.setAlpha(0.3F);
        rl.animate().alpha(1.0F).setDuration(UNFOLDING_ANIMATION_TIME)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setListener(null).start();
        topView.animate().alpha(1.0F).setDuration(MIN_SIZE_FLOAT_DURATION)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setListener(null).start();
    }

    public void collapseAndDownAlpha(View rl, RelativeLayout topView)
    {
        rl.setAlpha(1.0F);
        rl.animate().alpha(0.3F).setDuration(UNFOLDING_ANIMATION_TIME)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setListener(null).start();
        topView.animate().alpha(0.3F).setDuration(MIN_SIZE_FLOAT_DURATION)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setListener(null).start();
    }

    /**
     * Returns an animator that has not been started, so the caller can start it or combine it with
     * others; both methods run from 1 to the end alpha in 150 ms.
     */
    public ObjectAnimator collapseView(View rlTopLeft)
    {
        return ObjectAnimator.ofFloat(rlTopLeft, "alpha", 1.0F, 0.3F).setDuration(MIN_SIZE_FLOAT_DURATION);
    }

    public ObjectAnimator collapseImgView(ImageView ivUp)
    {
        return ObjectAnimator.ofFloat(ivUp, "alpha", 1.0F, 0.0F).setDuration(MIN_SIZE_FLOAT_DURATION);
    }

    /**
     * All three icons shrink and fade together in 150 ms; their visibility is not changed.
     */
    public void switchDisappearIcon(ImageView pauseAudio, ImageView record, ImageView cancelRecord)
    {
        iconDisappear(pauseAudio);
        iconDisappear(record);
        iconDisappear(cancelRecord);
    }

    /**
     * Only the time container's animator gets the listener. It fires once, after the 150 ms fade,
     * which is when the icons also finish.
     */
    public void switchAppearIconWithTime(ImageView pauseAudio, RelativeLayout recordInfo, ImageView cancelRecord, Animator.AnimatorListener listener)
    {
        iconAppear(pauseAudio);
        timeAppear(recordInfo, listener);
        iconAppear(cancelRecord);
    }

    public void switchDisappearIconWithTime(ImageView pauseAudio, RelativeLayout recordInfo, ImageView cancelRecord, Animator.AnimatorListener listener)
    {
        iconDisappear(pauseAudio);
        timeDisappear(recordInfo, listener);
        iconDisappear(cancelRecord);
    }

    public void switchAppearIcon(ImageView pauseAudio, ImageView recordStart, ImageView cancelRecord)
    {
        iconAppear(pauseAudio);
        iconAppear(recordStart);
        iconAppear(cancelRecord);
    }

    /**
     * Makes the icon visible at zero scale and alpha, then grows and fades it to full in 150 ms
     * with no listener.
     */
    public static void iconAppear(ImageView icon)
    {
        icon.setVisibility(View.VISIBLE);
        icon.setScaleX(0.0F);
        icon.setScaleY(0.0F);
        icon.setAlpha(0.0F);
        icon.animate().scaleX(1.0F).scaleY(1.0F).alpha(1.0F).setDuration(MIN_SIZE_FLOAT_DURATION)
                .setListener(null).setInterpolator(new FastOutSlowInInterpolator()).start();
    }

    /**
     * Same as iconAppear, but the icon also slides in from 100 px to the right.
     */
    public static void iconAppearAtPauseIcon(ImageView icon)
    {
        icon.setVisibility(View.VISIBLE);
        icon.setTranslationX(100.0F);
        icon.setScaleX(0.0F);
        icon.setScaleY(0.0F);
        icon.setAlpha(0.0F);
        icon.animate().scaleX(1.0F).scaleY(1.0F).alpha(1.0F).translationX(0.0F).setDuration(MIN_SIZE_FLOAT_DURATION)
                .setListener(null).setInterpolator(new FastOutSlowInInterpolator()).start();
    }

    /**
     * Same as iconAppear, but the icon slides in from 100 px to the left, and the listener
     * receives the end of the animation.
     */
    public static void iconAppear(ImageView icon, Animator.AnimatorListener listener)
    {
        SLog.i("AnimationManager", "iconAppear");
        icon.setVisibility(View.VISIBLE);
        icon.setTranslationX(-100.0F);
        icon.setScaleX(0.0F);
        icon.setScaleY(0.0F);
        icon.setAlpha(0.0F);
        icon.animate().scaleX(1.0F).scaleY(1.0F).alpha(1.0F).translationX(0.0F).setDuration(MIN_SIZE_FLOAT_DURATION)
                .setInterpolator(new FastOutSlowInInterpolator()).setListener(listener).start();
    }

    /**
     * Shrinks and fades the icon to zero in 150 ms but leaves it VISIBLE. The overload below does
     * the same with a listener.
     */
    private static void iconDisappear(ImageView icon)
    {
        icon.setScaleX(1.0F);
        icon.setScaleY(1.0F);
        icon.setAlpha(1.0F);
        icon.animate().scaleX(0.0F).scaleY(0.0F).alpha(0.0F).setListener(null).setDuration(MIN_SIZE_FLOAT_DURATION)
                .setInterpolator(new FastOutSlowInInterpolator()).start();
    }

    private static void iconDisappear(ImageView icon, Animator.AnimatorListener listener)
    {
        icon.setScaleX(1.0F);
        icon.setScaleY(1.0F);
        icon.setAlpha(1.0F);
        icon.animate().scaleX(0.0F).scaleY(0.0F).alpha(0.0F).setDuration(MIN_SIZE_FLOAT_DURATION)
                .setInterpolator(new FastOutSlowInInterpolator()).setListener(listener).start();
    }

    /**
     * Fades the record-info container from 0 to full in 150 ms; timeDisappear runs the reverse,
     * from full to 0.
     */
    private static void timeAppear(RelativeLayout recordInfo, Animator.AnimatorListener listener)
    {
        recordInfo.setAlpha(0.0F);
        recordInfo.animate().alpha(1.0F).setDuration(MIN_SIZE_FLOAT_DURATION)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setListener(listener).start();
    }

    private static void timeDisappear(RelativeLayout recordInfo, Animator.AnimatorListener listener)
    {
        recordInfo.setAlpha(1.0F);
        recordInfo.animate().alpha(0.0F).setDuration(MIN_SIZE_FLOAT_DURATION)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setListener(listener).start();
    }
}
