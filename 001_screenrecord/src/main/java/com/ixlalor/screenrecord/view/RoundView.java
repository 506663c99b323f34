package com.ixlalor.screenrecord.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;

import com.ixlalor.screenrecord.R;
import com.ixlalor.screenrecord.utils.AnimationManager;

/**
 * The mask behind the floating window's icons: a rounded bar in op_float_window_bg, centred in the
 * view. It spans the whole view when expanded, only the recording time when collapsed, and nothing
 * once the window goes.
 */
public class RoundView extends View {
    // The width left around the time when collapsed.
    private static final float COLLAPSED_WIDTH_DP = 78;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float mCollapsedWidth;

    // Drawn part of the view's width, 0 to 1.
    private float mFraction = 1f;

    private ValueAnimator mAnimator;

    public RoundView(Context context) {
        this(context, null);
    }

    public RoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(context.getColor(R.color.op_float_window_bg));
        mCollapsedWidth = COLLAPSED_WIDTH_DP * getResources().getDisplayMetrics().density;
    }

    /**
     * Widens the bar to the whole view, as the pause and stop icons come back.
     */
    public void expand() {
        animateTo(1f, AnimationManager.MIN_SIZE_FLOAT_DURATION);
    }

    /**
     * Narrows the bar to the recording time, as the pause and stop icons go.
     */
    public void collapse() {
        animateTo(Math.min(1f, mCollapsedWidth / getWidth()), AnimationManager.MIN_SIZE_FLOAT_DURATION);
    }

    /**
     * Unfolds the bar from the middle when the window shows.
     */
    public void expandView() {
        mFraction = 0f;
        animateTo(1f, AnimationManager.UNFOLDING_ANIMATION_TIME);
    }

    /**
     * Folds the bar into the middle when the window goes.
     */
    public void collapseView() {
        animateTo(0f, AnimationManager.UNFOLDING_ANIMATION_TIME);
    }

    private void animateTo(float fraction, long duration) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mFraction, fraction);
        mAnimator.setDuration(duration);
        mAnimator.setInterpolator(new FastOutSlowInInterpolator());
        mAnimator.addUpdateListener(animation -> {
            mFraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() * mFraction;
        float left = (getWidth() - width) / 2;
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(left, 0, left + width, getHeight(), radius, radius, mPaint);
    }
}
