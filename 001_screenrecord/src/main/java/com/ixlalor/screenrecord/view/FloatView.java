package com.ixlalor.screenrecord.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ixlalor.screenrecord.OrientationListener;
import com.ixlalor.screenrecord.utils.SLog;

/**
 * Root view of the floating window (float_view_content). A tap reaches the icon under the finger;
 * once the finger moves past the touch slop the touches are taken from the icons and reported to
 * the FloatMoveCallback as the window's new position.
 */
public class FloatView extends FrameLayout {
    private static final String TAG = "FloatView";

    /**
     * The screen's density, used by FloatWindow to turn dp into px.
     */
    public float density;

    private final int mTouchSlop;

    private FloatMoveCallback mCallback;

    private OrientationListener mListener;

    private float mDownRawX;

    private float mDownRawY;

    // The window's position when the finger went down.
    private int mStartX;

    private int mStartY;

    private boolean mIsMoving;

    public FloatView(Context context) {
        this(context, null);
    }

    public FloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCallback(FloatMoveCallback callback) {
        mCallback = callback;
    }

    public void setListener(OrientationListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = ev.getRawX();
                mDownRawY = ev.getRawY();
                // Added through WindowManager, the root view holds the window's LayoutParams.
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
                mStartX = params.x;
                mStartY = params.y;
                mIsMoving = false;
                mCallback.onActionDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // Past the slop the icons get ACTION_CANCEL and the rest of the drag goes to
                // onTouchEvent.
                mIsMoving = isPastSlop(ev);
                if (mIsMoving) {
                    moveWindow(ev);
                }
                break;
            default:
                break;
        }
        return mIsMoving;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A touch that began outside the icons comes here without passing the intercept.
                if (!mIsMoving) {
                    mIsMoving = isPastSlop(event);
                }
                if (mIsMoving) {
                    moveWindow(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsMoving) {
                    mIsMoving = false;
                    // The rule FloatWindow uses: the window snaps to the side its centre is on.
                    boolean alignRightSide = (event.getRawX() + getHeight() / 2)
                            < (getResources().getDisplayMetrics().widthPixels / 2.0f);
                    SLog.i(TAG, "onActionUp alignRightSide: " + alignRightSide);
                    mCallback.onActionUp(event, alignRightSide);
                }
                break;
            default:
                break;
        }
        // Keeps the rest of a touch that no icon took.
        return true;
    }

    /**
     * The window follows the finger from where it was at ACTION_DOWN.
     */
    private void moveWindow(MotionEvent event) {
        mCallback.onActionMove(event, mStartX + event.getRawX() - mDownRawX,
                mStartY + event.getRawY() - mDownRawY);
    }

    private boolean isPastSlop(MotionEvent event) {
        return Math.abs(event.getRawX() - mDownRawX) > mTouchSlop
                || Math.abs(event.getRawY() - mDownRawY) > mTouchSlop;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mListener.update(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * Told of the finger on the floating window.
     */
    public interface FloatMoveCallback {
        void onActionDown(MotionEvent event);

        /**
         * @param x the window's new x
         * @param y the window's new y
         */
        void onActionMove(MotionEvent event, float x, float y);

        /**
         * @param alignRightSide (rawX + height / 2) is left of the screen's middle
         */
        void onActionUp(MotionEvent event, boolean alignRightSide);
    }
}
