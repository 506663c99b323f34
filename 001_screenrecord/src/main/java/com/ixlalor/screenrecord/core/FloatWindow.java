/*
 * Runs a draggable overlay window that controls screen recording. The With builder inflates a
 * FloatView, and the constructor measures the display, builds overlay LayoutParams and routes the
 * buttons to onClick. show() adds the window once overlay permission is granted. Tapping start
 * swaps the start, settings and cancel icons for pause, time and stop, or hides the window if a
 * stored setting asks for it. It then starts a Chronometer and forwards start, pause, resume, stop
 * and cancel to the bound IRecorder. The recording state is pushed in through notifyStateChange
 * and read back by the click handlers. While recording or paused, MyHandler collapses the expanded
 * controls 5 seconds after a posted countdown, and drag releases, collapses and expands snap the
 * window to a side edge with a 225 ms animation.
 */
package com.ixlalor.screenrecord.core;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixlalor.screenrecord.R;
import com.ixlalor.screenrecord.entity.State;
import com.ixlalor.screenrecord.persist.SettingActivity;
import com.ixlalor.screenrecord.utils.AnimationManager;
import com.ixlalor.screenrecord.utils.DialogUtils;
import com.ixlalor.screenrecord.utils.FileUtils;
import com.ixlalor.screenrecord.utils.GetSystemMsgUtils;
import com.ixlalor.screenrecord.utils.SLog;
import com.ixlalor.screenrecord.utils.SystemUtils;
import com.ixlalor.screenrecord.utils.ToastUtils;
import com.ixlalor.screenrecord.utils.statistic.AppTrackerHelper;
import com.ixlalor.screenrecord.view.FloatView;
import com.ixlalor.screenrecord.view.RoundView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Acts as an IRecorder itself, so service calls pass through here and the UI can update around
 * them. It is also the click listener for every button and the move callback of the FloatView.
 */
public class FloatWindow implements IRecorder, View.OnClickListener, FloatView.FloatMoveCallback {
  private static final String TAG = "FloatWindow";

  private Context mContext;

  private WindowManager mWindowManager;

  private WindowManager.LayoutParams mLayoutParams;

  private IRecorder mService;

  private boolean isShowing;

  private DisplayMetrics mDisplayMetrics;

  private boolean isVisible = true;

  private static final int MINIMUM_OFFSET = ViewConfiguration.getTouchSlop();

  private float downX;

  private float downY;

  private float rowX;

  private float rowY;

  /**
   * When true, autoAlignMovement targets a small x near the left edge; when false it targets the
   * far edge. onActionUp sets it from the release position.
   */
  private boolean isRight = false;

  private boolean isLandScape;

  /**
   * Set once, when the window is built in landscape. Because mDisplayMetrics is measured only at
   * construction, comparing this with isLandScape tells which stored dimension is the current
   * screen width.
   */
  private boolean isLandScapeInit = false;

  /**
   * When true, the next alignMovement overshoots its target by 40 px before settling.
   * alignMovement sets it back to true after each run, so a caller must clear it just before
   * realigning to get a plain slide.
   */
  private boolean isRebound;

  /**
   * Duration in milliseconds shared by the X and Y snap animators.
   */
  private static final long AUTO_ALIGN_TIME = 225L;

  private int startX;

  private int startY;

  private FloatView mFloatView;

  private View mParentRecordingView;

  private View mParentIdleView;

  private RelativeLayout mIconTime;

  private ImageView mIconStop;

  private Chronometer mDurationView;

  private ImageView mIconPaused;

  ImageView mIconSettings;

  ImageView mIconCancel;

  ImageView mIconStart;

  private RoundView mMaskView;

  /**
   * Only compared with WRAP_CONTENT in initLayoutParams; any other value makes the window
   * MATCH_PARENT in that dimension.
   */
  private int mHeight;

  private int mWidth;

  /**
   * elapsedRealtime() of the latest pause, or 0 after startRecord or stopRecord. resumeRecord uses
   * it to measure how long the pause lasted.
   */
  private long mRecordTime;

  /**
   * Wall-clock milliseconds when recording started, or 0 after stopRecord; exposed through
   * getOffsetTime.
   */
  private long mRecordTimeOffset;

  /**
   * True from a stop until the next start or cancel. It picks the "restart" statistic and tells
   * changeLayout to put the pause icon back.
   */
  private boolean isStop = false;

  private AnimationManager mAnimationManager;

  /**
   * Written by notifyStateChange and read by getState. Both are synchronized, so a value set on
   * another thread is seen here.
   */
  private int mState = State.STATE_IDLE;

  /**
   * The no-argument Handler binds to the looper of the constructing thread, so the window must be
   * built on a thread that has one.
   */
  private MyHandler mHandler = new MyHandler(this);

  private FloatWindow(With with) {
    isLandScape = with.isLandScape;
    mContext = with.context;
    mFloatView = with.mFloatView;
    mHeight = with.height;
    mWidth = with.width;
    mService = with.mService;
    // Recomputes the same start coordinates the With constructor set. Here they are only logged;
    // the window position comes from initLayoutParams.
    with.setStartLocation();
    startX = with.startX;
    startY = with.startY;
    mAnimationManager = new AnimationManager();
    SLog.i(TAG, "startX: " + startX + "startY: " + startY);

    // Order matters: initLayoutParams reads mDisplayMetrics, which initWindowManager fills, and it
    // uses the FloatView density.
    initWindowManager();
    initLayoutParams();
    initFloatView();
  }

  /**
   * init WindowManager
   */
  private void initWindowManager() {
    mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    // Measured once. Rotations later do not refresh these numbers, which is why the alignment code
    // swaps width and height when the orientation differs from the starting one.
    mDisplayMetrics = new DisplayMetrics();
    mWindowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
  }

  /**
   * Hides the recording group first so the start, settings and cancel icons are what show()
   * unfolds. The chronometer text view gets no listener; taps on the time go to the rl_time
   * container.
   */
  @SuppressLint("ClickableViewAccessibility")
  private void initFloatView() {
    //添加回调
    mFloatView.setCallback(this);
    //找到控件
    mParentRecordingView = mFloatView.findViewById(R.id.parent_recording);
    mMaskView = mFloatView.findViewById(R.id.mask);
    mParentIdleView = mFloatView.findViewById(R.id.parent_idle);

    //初始化时隐藏录屏中的控件
    mParentRecordingView.setVisibility(View.GONE);

    mIconStart = mFloatView.findViewById(R.id.iv_start);
    mIconStart.setOnClickListener(FloatWindow.this);
    mIconSettings = mFloatView.findViewById(R.id.iv_setting);
    mIconSettings.setOnClickListener(FloatWindow.this);
    mIconCancel = mFloatView.findViewById(R.id.iv_cancel);
    mIconCancel.setOnClickListener(FloatWindow.this);
    mIconPaused = mFloatView.findViewById(R.id.iv_pause);
    mIconPaused.setOnClickListener(FloatWindow.this);
    mIconTime = mFloatView.findViewById(R.id.rl_time);
    mIconTime.setOnClickListener(FloatWindow.this);
    mDurationView = mFloatView.findViewById(R.id.tv_time);
    mIconStop = mFloatView.findViewById(R.id.iv_stop);
    mIconStop.setOnClickListener(FloatWindow.this);
  }


  /**
   * Show the RecordingView
   */
  void showRecordingView() {

    removeCollapsedFloatWindowByCountDownTime();

    // Pause and stop both visible means the controls are expanded. Collapsing leaves them
    // INVISIBLE, which makes this false.
    isVisible = mIconPaused.getVisibility() == View.VISIBLE && mIconStop.getVisibility() == View.VISIBLE;

    // When collapsed, pause and stop fade back in and the mask expands. The window is realigned
    // because the expanded offsets differ from the collapsed ones. Once the animation ends, a new
    // collapse countdown is posted if recording or paused.
    if (!isVisible) {
      SLog.d(TAG, "showRecordingView is not Visible");

      //需要显示暂停按钮
      AnimationManager.iconAppearAtPauseIcon(mIconPaused);
      //显示结束按钮
      AnimationManager.iconAppear(mIconStop, new RecorderAnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
          super.onAnimationStart(animation);
          isVisible = true;
          // Clearing the overshoot makes the expand slide straight to its edge.
          isRebound = false;
          autoAlignMovement();
          mAnimationManager.expandAndRestoreAlpha(mMaskView, mIconTime);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          isVisible = true;
          if ((getState() == State.STATE_RECORDING) | (getState() == State.STATE_PAUSE)) {
            collapsedFloatWindowByCountDownTime();
          }
          mIconStop.clearAnimation();
          mMaskView.clearAnimation();
          mIconTime.clearAnimation();
        }
      });
      mMaskView.expand();
    } else {
      // When already expanded, tapping the time collapses at once, so the time view acts as a
      // toggle.
      collapseFloatWindow();
    }
  }

  /**
   * 初始化参数列表
   */
  @SuppressLint("ObsoleteSdkInt")
  private void initLayoutParams() {

    SLog.i(TAG + "isLandScape init", " init" + isLandScape());

    // The builder's orientation value is overwritten with the current configuration.
    isLandScape = isLandScape();

    if (isLandScape) {
      isLandScapeInit = true;
    }

    // The FloatView reports orientation changes here; the flag is updated and the window
    // re-snapped to fit the new screen.
    mFloatView.setListener(isLandscape -> {
      this.isLandScape = isLandscape;
      autoAlignMovement();
      SLog.i(TAG + "isLandScape", "isLandScape2: " + isLandscape);
    });

    //初始化View的LayoutParams
    mLayoutParams = new WindowManager.LayoutParams();

    //FLAG_NOT_TOUCH_MODAL 允许用户在范围之外操作
    //FLAG_NOT_FOCUSABLE 非模态对话框，在周围点击其他应用那弹window依旧透明
    //FLAG_WATCH_OUTSIDE_TOUCH 接受范围之外触摸窗口事件
    //FLAG_LAYOUT_NO_LIMITS 允许窗口超出屏幕范围
    mLayoutParams.flags =
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

    // Writes a fixed value into the hidden privateFlags field by reflection, replacing whatever it
    // held. If the field is absent or inaccessible, the exception is logged and setup continues
    // with the public flags only.
    try {
      Field privateFlag = mLayoutParams.getClass().getDeclaredField("privateFlags");
      if (privateFlag != null) {
        privateFlag.setAccessible(true);
        privateFlag.set(mLayoutParams, 1048576);
      }
    } catch (Exception e) {
      SLog.e(TAG, "Exception : " + e);
    }

    mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;

    mLayoutParams.setTitle("op_screenrecord");
    SLog.i(TAG, "mLayoutParams.height: " +
        mLayoutParams.height + "mLayoutParams.width: " + mLayoutParams.width);

    // For example, setHeight(500) gives MATCH_PARENT here, not 500.
    if (mHeight != WindowManager.LayoutParams.WRAP_CONTENT) {
      mLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    if (mWidth != WindowManager.LayoutParams.WRAP_CONTENT) {
      mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
    }

    //对齐方式
    mLayoutParams.gravity = Gravity.START | Gravity.TOP;

    mLayoutParams.format = PixelFormat.RGBA_8888;

    // Overlay windows must use TYPE_APPLICATION_OVERLAY from Android 8.0 on. Older versions use
    // the system-alert type.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
    } else {
      //android 8.0 以下用的 TYPE_SYSTEM_ALERT
      mLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
    }

    // The start spot is the expanded far-edge position that layoutParamsX computes. For example,
    // at 1080x2340 and density 3 in portrait, x = 1080 - 444 = 636 and y = 2340 - 780 = 1560.
    if (!isLandScape()) {
      mLayoutParams.x = (int) (mDisplayMetrics.widthPixels - pxFromDp(148));
      mLayoutParams.y = mDisplayMetrics.heightPixels - (mDisplayMetrics.heightPixels / 3);

    } else {
      mLayoutParams.y = (int) (mDisplayMetrics.heightPixels - pxFromDp(57) - getStatusBarHeight());
      mLayoutParams.x = (int) (mDisplayMetrics.widthPixels - pxFromDp(155));
      SLog.i(TAG + "isLandscape", "mLayoutParams.x: " + mLayoutParams.x + " mLayoutParams.y: " + mLayoutParams.y);
    }
  }

  /**
   * Scales by the FloatView's density field. For example, 46 dp at density 2.75 gives 126.5, which
   * callers cast down to 126.
   */
  private float pxFromDp(float dp) {
    SLog.i(TAG, "onConfigurationChanged isLand=" + mFloatView.density + " ");
    return dp * mFloatView.density;
  }

  /**
   * Show FloatWindow
   */
  @SuppressLint("NewApi")
  void show() {

    // Nothing happens without overlay permission or when already showing. Any old parent is
    // detached first because a view can belong to only one parent.
    if (isAppOpsOn(mContext)) {
      SLog.d("Float", "Float is showing:" + isShowing());
      if (!isShowing()) {
        if (mFloatView.getParent() != null) {
          ((ViewGroup) mFloatView.getParent()).removeView(mFloatView);
        }
        //添加mFloatView
        mWindowManager.addView(mFloatView, mLayoutParams);

        //展开动画及创建悬浮按钮
        mAnimationManager.unfoldingView(mMaskView, mIconStart, mIconCancel, mIconSettings);
        mMaskView.expandView();

        isShowing = true;
        // The next snap after showing includes the overshoot.
        isRebound = true;

      }

    }
  }

  /**
   * is showing floating window
   *
   * @return boolean
   */
  boolean isShowing() {
    return isShowing;
  }

  /**
   * 跳转设置页面
   */
  @SuppressLint("ObsoleteSdkInt")
  public static boolean openOpsSettings(Context context) {

    // Returns true once the settings screen is launched, and false if startActivity throws, for
    // example when no activity handles the action.
    boolean result;
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // 跳转到悬浮窗 设置
        Intent intent = new Intent(
            "android.settings.action.MANAGE_OVERLAY_PERMISSION",
            Uri.parse("package:" + context.getPackageName()));
        // RecordService calls this too, and a service starts activities only in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        result = true;
      } else {
        // Before Android 6.0 there is no overlay-permission screen, so the app details page opens
        // instead.
        result = openAppSettings(context);
      }
    } catch (Exception e) {
      e.printStackTrace();
      result = false;
    }
    return result;
  }


  //打开当前的app详情
  private static boolean openAppSettings(Context context) {
    //打开设置页面
    boolean result;
    try {
      Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      Uri uri = Uri.fromParts("package", context.getPackageName(), null);
      intent.setData(uri);
      context.startActivity(intent);

      result = true;
    } catch (Exception e) {
      e.printStackTrace();
      result = false;
    }
    return result;
  }


  /**
   * check whether the overlay permission is granted
   *
   * @return true if have permission
   */
  public static boolean isAppOpsOn(Context context) {
    // On Android 6.0 and later the public canDrawOverlays check is used. Older versions call
    // AppOpsManager.checkOp(int, int, String) by reflection. Any reflection failure leaves the
    // result false.
    boolean result = false;
    int sdkVersion = Build.VERSION.SDK_INT;
    if (sdkVersion >= Build.VERSION_CODES.M) {
      result = Settings.canDrawOverlays(context);
    } else {

      try {
        Object object = context.getSystemService(Context.APP_OPS_SERVICE);
        if (object == null) {
          return false;
        }
        Class appOpsClass = object.getClass();
        Class[] parameterTypes = new Class[3];
        parameterTypes[0] = Integer.TYPE;
        parameterTypes[1] = Integer.TYPE;
        parameterTypes[2] = String.class;
        Method method = appOpsClass.getMethod("checkOp", parameterTypes);
        if (method == null) {
          return false;
        }

        Object[] args = new Object[3];
        //op param is OP_SYSTEM_ALERT_WINDOW
        args[0] = 24;
        // Outside an incoming binder call this returns the app's own uid.
        args[1] = Binder.getCallingUid();
        args[2] = context.getPackageName();

        int mode = (Integer) method.invoke(object, args);
        //is mode is MODE_ALLOWED then have permission
        result = mode == AppOpsManager.MODE_ALLOWED;
      } catch (Exception ex) {
        ex.getStackTrace();
      }
    }
    return result;
  }

  /**
   * Remove FloatWindow
   */
  void remove() {
    SLog.i(TAG, "FloatWindow Remove");
    // The isShowing guard keeps a second remove() from calling removeView on a view that is no
    // longer attached.
    if (isShowing()) {
      mWindowManager.removeView(mFloatView);
      isShowing = false;
      SLog.i(TAG, "Remove FloatWindow");
    }
  }

  /**
   * Returns 0 when the framework dimension is missing; the no-argument overload returns -1
   * instead.
   */
  private int getStatusBarHeight(Context ctx) {
    int result = 0;
    int resourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      result = ctx.getResources().getDimensionPixelSize(resourceId);
    }
    return result;
  }


  /**
   * Only stores the value; the UI reacts when a later click, animation callback or countdown reads
   * getState.
   */
  synchronized void notifyStateChange(final int state) {
    mState = state;
    SLog.i(TAG, " mState:" + mState);
  }

  @Override
  public void onClick(View v) {

    //停止收缩倒计时，并移除Handler消息队列
    removeCollapsedFloatWindowByCountDownTime();

    switch (v.getId()) {
      // 开始按钮
      case R.id.iv_start: {
        // The statistic is sent before the action, so the pause/continue choice reflects the state
        // before the toggle.
        sendStatisticByFloatWindow(v.getId());
        onClickStart();
        break;
      }
      // 设置
      case R.id.iv_setting: {
        onClickSetting();
        break;
      }
      case R.id.iv_cancel: {
        onClickCancel();
        break;
      }
      // 暂停/开始
      case R.id.iv_pause: {
        sendStatisticByFloatWindow(v.getId());
        onClickPause();
        break;
      }
      // 录制时间
      case R.id.rl_time: {
        onClickTime();
        break;
      }
      case R.id.iv_stop: {
        sendStatisticByFloatWindow(v.getId());
        onClickStop();
        break;
      }
      default:
        break;
    }
  }

  /**
   * For pause, the current state picks the "pause" or "continue" event, and other states send
   * nothing. For start, isStop separates a first start from a restart after a stop.
   */
  private void sendStatisticByFloatWindow(int id) {
    switch (id) {
      case R.id.iv_pause:
        if (getState() == State.STATE_RECORDING) {
          AppTrackerHelper.sendStatistic("screenrecord_pause", "windowpause.click", 1);
        } else if (getState() == State.STATE_PAUSE) {
          AppTrackerHelper.sendStatistic("screenrecord_continue", "windowcotinue.click", 1);
        }
        break;
      case R.id.iv_stop:
        AppTrackerHelper.sendStatistic("screenrecord_stop", "windowstop.click", 1);
        break;
      case R.id.iv_start:
        if (!isStop) {
          AppTrackerHelper.sendStatistic("screenrecord_start", "start.click", 1);
        } else {
          AppTrackerHelper.sendStatistic("screenrecord_finish", "restart.click", 1);
        }
        break;
      default:
        break;

    }
  }

  /**
   * click start record button
   */
  public void onClickStart() {
    SLog.i(TAG, " ScreenRecorder Start");
    // When storage is short, the dialog's positive button opens a cleanup screen, falling back to
    // the system storage manager, and its negative button cancels like the cancel icon.
    if (FileUtils.storageOverflow(mContext)) {
      SLog.d(TAG, "storageOverFlow");
      DialogUtils.showOutOfStorageDialog(mContext, (dialog, which) -> {
        Intent intent = new Intent();
        if (SystemUtils.supportSecurityClean(mContext)) {
          intent.setAction("com.ixlalor.security.action.CLEAN_ACTIVITY");
        } else {
          intent.setAction(StorageManager.ACTION_MANAGE_STORAGE);
        }
        // NEW_TASK is needed because mContext may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
      }, (dialog, which) -> onClickCancel());
    } else {
      // With the setting on, the window animates away and recording starts when that animation
      // ends. Otherwise the controls switch and recording starts at once.
      if (isRemoveFloatWindow()) {
        removeLayout();
      } else {
        changeLayout();
        startRecord();
      }
    }
  }

  /**
   * 判断是否移除悬浮框
   *
   * @return boolean
   */
  private boolean isRemoveFloatWindow() {
    // An unset value reads as 0, which keeps the window on screen.
    return com.ixlalor.screenrecord.persist.Settings.getInt("REMOVE_FLOATING_WINDOW", 0) == 1;
  }

  //执行页面消失动画
  private void removeLayout() {
    // startRecord runs in onAnimationEnd, so recording begins only after the buttons have
    // vanished, and before the window is removed.
    mAnimationManager.disappearView(mMaskView, mIconStart, mIconCancel, mIconSettings, new RecorderAnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        mMaskView.collapseView();
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        startRecord();
        isStop = false;
        remove();
      }
    });
  }

  /**
   * At animation start the idle icons disappear. The pause icon is reset if the previous session
   * ended with a stop while the state is already idle. The recording group is made visible. The
   * idle group is hidden only when the animation ends.
   */
  private void changeLayout() {

    mAnimationManager.switchAppearIconWithTime(mIconPaused, mIconTime, mIconStop, new RecorderAnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);

        mAnimationManager.switchDisappearIcon(mIconStart, mIconSettings, mIconCancel);

        SLog.d(TAG, "switchDisappearIconWithTime# getState : " + getState() + "isStop : " + isStop);

        if (getState() == State.STATE_IDLE) {
          if (isStop) {
            mIconPaused.setImageResource(R.drawable.ic_pause);
            isStop = false;
          }
        }
        mParentRecordingView.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        mParentIdleView.setVisibility(View.GONE);
        mIconPaused.clearAnimation();
        SLog.d(TAG, "switchAppearIconWithTime#onAnimationEnd");
      }
    });
  }

  /**
   * Reverse of changeLayout: the idle group is shown at animation start and the recording group is
   * hidden at the end.
   */
  private void resumeLayout() {

    //时间，停止，暂停按钮消失，显示开始，设置，关闭按钮
    mAnimationManager.switchDisappearIconWithTime(mIconPaused, mIconTime, mIconStop, new RecorderAnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        //显示开始，设置，关闭按钮所在的layout
        mParentIdleView.setVisibility(View.VISIBLE);
        mAnimationManager.switchAppearIcon(mIconStart, mIconSettings, mIconCancel);

      }

      @Override
      public void onAnimationEnd(Animator animation) {
        mParentRecordingView.setVisibility(View.GONE);
        SLog.d(TAG, "switchDisappearIconWithTime#onAnimationEnd");
      }
    });
  }

  /**
   * click setting button
   */
  public void onClickSetting() {
    SLog.i(TAG, " ScreenRecorder onClickSetting");
    Intent intent = new Intent(mFloatView.getContext(), SettingActivity.class);
    // NEW_TASK allows starting from a non-Activity context; CLEAR_TOP reuses an existing
    // SettingActivity in that task instead of stacking another.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    mFloatView.getContext().startActivity(intent);
  }

  /**
   * click the cancel floatWindow
   *
   * <p>1.remove floatView layout</p>
   * <p>2.stop recordservice</p>
   */
  public void onClickCancel() {
    SLog.i(TAG, " ScreenRecorder onClickCancel");
    // The toast appears as the buttons start to vanish. cancel() reaches the service only when the
    // animation ends; the window itself is not removed here.
    mAnimationManager.disappearView(mMaskView, mIconStart, mIconCancel, mIconSettings, new RecorderAnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        mMaskView.collapseView();
        ToastUtils.showToastCenter(mContext, mContext.getResources().getString(R.string.cancel_screen_record), Toast.LENGTH_SHORT);
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        isStop = false;
        cancel();
      }
    });
  }

  /**
   * Pause if it is recording otherwise continue
   */
  @SuppressLint("InvalidWakeLockTag")
  public void onClickPause() {
    SLog.i(TAG, "ScreenRecorder onClickPause isRecording:" + isRecording());

    // pause() runs when the click animation starts, not when it finishes.
    mAnimationManager.clickPauseRecord(mFloatView.findViewById(R.id.iv_pause), new RecorderAnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);

        pause();
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        SLog.i(TAG, "onClickPause#onAnimationEnd");
      }
    });
  }

  /**
   * Toggles by state: recording pauses, and paused posts a new countdown and resumes. Any other
   * state does nothing.
   */
  void pause() {
    if (isRecording()) {
      pauseRecord();
    } else if (getState() == State.STATE_PAUSE) {
      collapsedFloatWindowByCountDownTime();
      resumeRecord();
    }
  }

  public boolean isRecording() {
    return getState() == State.STATE_RECORDING;
  }

  /**
   * click record time view
   */
  private void onClickTime() {
    SLog.i(TAG, "ScreenRecorder Time");

    //如果处于录屏或暂停状态，重置收缩时间
    if ((getState() == State.STATE_RECORDING) | (getState() == State.STATE_PAUSE)) {
      collapsedFloatWindowByCountDownTime();
    }
    //展开记录。
    showRecordingView();
  }

  /**
   * click Stop record view
   */
  void onClickStop() {
    SLog.i(TAG, " ScreenRecorder Stop");
    // isStop is set before stopRecord so that a later start is counted as a restart.
    isStop = true;
    //录屏结束
    AppTrackerHelper.sendStatistic("total_duration", "totalduration",
        Math.toIntExact((SystemClock.elapsedRealtime() - mDurationView.getBase()) / 1000));
    stopRecord();

    SLog.i(TAG, "isRemoveFloatWindow : " + isRemoveFloatWindow());

    // When the window was taken away at start, it is added back, with the idle icons still in
    // place.
    if (isRemoveFloatWindow()) {
      //悬浮框已移除时重新显示
      show();
    } else {
      //执行布局切换动画
      resumeLayout();
      showRecordingView();
    }

    //停止录屏时，移除收缩Handler消息队列
    removeCollapsedFloatWindowByCountDownTime();
  }

  /**
   * start RecordService
   */
  @Override
  public void startRecord() {
    //开始计时
    mRecordTime = 0;
    // The base is "now", so the chronometer counts from 0. The "%s" format keeps the text to the
    // bare time that getDisplayedTime parses.
    mDurationView.setBase(SystemClock.elapsedRealtime());
    mDurationView.setFormat("%s");
    mDurationView.start();
    mRecordTimeOffset = System.currentTimeMillis();
    if (mService != null) {
      mService.startRecord();
    }
    // Posts a countdown only if the state already reads recording; a state change reported after
    // this call does not post one here.
    collapsedFloatWindowByCountDownTime();
  }

  /**
   * stop RecordService
   */
  @Override
  public void stopRecord() {
    if (mService != null) {
      mService.stopRecord();
    }
    // Both times are reset, so a later resumeRecord without a pause restarts the base from now.
    mRecordTime = 0;
    mRecordTimeOffset = 0;
    //停止计时
    mDurationView.stop();

  }

  /**
   * pause RecordService
   */
  @Override
  public void pauseRecord() {
    // The countdown is dropped first and posted again once the icon animation starts. At the end,
    // resumeView re-expands the controls if they had collapsed.
    removeCollapsedFloatWindowByCountDownTime();

    mAnimationManager.showPauseIcon(mIconPaused, new RecorderAnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        //设置暂停按钮
        mIconPaused.setImageResource(R.mipmap.ic_record);
        SLog.d(TAG, " getState : " + getState());
        if (mService != null) {
          mService.pauseRecord();
        }

        //暂停录屏时，重置收缩时间
        collapsedFloatWindowByCountDownTime();

        SLog.i(TAG, " pauseRecord isVisible: " + isVisible);

      }

      @Override
      public void onAnimationEnd(Animator animation) {
        mIconPaused.clearAnimation();

        resumeView();
        SLog.i(TAG, "mIconPause#onAnimationEnd");
      }
    });

    // Taken right away rather than in the animation, so the chronometer stops at the tap. For
    // example, base 1,000,000 and pause at 1,045,000 shows 45 s.
    mRecordTime = SystemClock.elapsedRealtime();
    SLog.i("Time", " Pause mRecordTime : "
            + mRecordTime + " base Time : " + mDurationView.getBase()
            + "showTime: " + (mRecordTime - mDurationView.getBase()));
    //暂停计时
    mDurationView.stop();
    SLog.i("Time", "Time: " + SystemClock.elapsedRealtime());

    ToastUtils.showToastCenter(mContext, mContext.getResources().getString(R.string.pause_screen_record), Toast.LENGTH_SHORT);
  }

  /**
   * time shown on the chronometer
   *
   * @return shown time in milliseconds
   */
  private long getDisplayedTime() {
    // Parses the chronometer text to whole seconds. "01:05" gives 65,000 and "1:02:03" gives
    // 3,723,000. Any other number of parts gives 0, and a non-numeric part throws
    // NumberFormatException.
    long pauseMillisecond = 0;
    String[] array = mDurationView.getText().toString().split(":");
    //Convert to milliseconds
    if (array.length == 2) {
      pauseMillisecond = (Integer.parseInt(array[0])) * 60 * 1000 +
          (Integer.parseInt(array[1])) * 1000;
    } else if (array.length == 3) {
      pauseMillisecond = (Integer.parseInt(array[0])) * 60 * 60 * 1000 +
          (Integer.parseInt(array[1])) * 60 * 1000 + (Integer.parseInt(array[2])) * 1000;
    }
    return pauseMillisecond;
  }

  private void resumeView() {
    // Like showRecordingView but without a countdown. The mask and time are restored only while
    // recording or paused, and the window is realigned when the icons finish appearing.
    isVisible = mIconPaused.getVisibility() == View.VISIBLE && mIconStop.getVisibility() == View.VISIBLE;

    if (!isVisible) {

      AnimationManager.iconAppearAtPauseIcon(mIconPaused);
      AnimationManager.iconAppear(mIconStop, new RecorderAnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
          super.onAnimationStart(animation);
          if ((getState() == State.STATE_RECORDING) | (getState() == State.STATE_PAUSE)) {
            mAnimationManager.expandAndRestoreAlpha(mMaskView, mIconTime);
            isRebound = false;

          }


        }

        @Override
        public void onAnimationEnd(Animator animation) {
          isVisible = true;
          autoAlignMovement();
          mIconStop.clearAnimation();
          mIconTime.clearAnimation();
          mMaskView.clearAnimation();
        }
      });
      mMaskView.expand();
    }
  }

  /**
   * resume RecordService
   */
  @Override
  public void resumeRecord() {

    // The service resumes when the icon animation ends, while the chronometer restarts at once
    // below.
    mAnimationManager.showPauseIcon(mIconPaused, new RecorderAnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        removeCollapsedFloatWindowByCountDownTime();
        //改变为继续录屏时的按钮
        mIconPaused.setImageResource(R.drawable.ic_pause);
        SLog.d(TAG, " getState : " + getState());
      }


      @Override
      public void onAnimationEnd(Animator animation) {
        if (mService != null) {
          mService.resumeRecord();
        }
        //继续录屏及重置收缩时间
        collapsedFloatWindowByCountDownTime();
      }
    });

    SLog.i("Time", "Resume RecordTime: " + SystemClock.elapsedRealtime()
        + " base Time : " + (mDurationView.getBase() + (SystemClock.elapsedRealtime() - mRecordTime))
        + "record time : " + (mRecordTime - mDurationView.getBase()));
    // Shifts the base by the pause length. Base 1,000,000, paused at 1,045,000, resumed at
    // 1,060,000 gives base 1,015,000, so the display continues from 45 s. With no pause since
    // start, the count restarts from 0.
    if (mRecordTime != 0) {
      mDurationView.setBase(mDurationView.getBase() + SystemClock.elapsedRealtime() - mRecordTime);
    } else {
      mDurationView.setBase(SystemClock.elapsedRealtime());
    }
    mDurationView.start();
  }

  /**
   * get save RecordService time
   *
   * @return record time
   */
  @Override
  public long getRecordTime() {
    // Returns the elapsedRealtime() stamp of the latest pause, or 0; it is not a duration.
    return mRecordTime;
  }

  /**
   * get Offset record time
   *
   * @return Offset time
   */
  @Override
  public long getOffsetTime() {
    return mRecordTimeOffset;
  }

  @Override
  public long getBaseTime() {
    // While showing, the base is rebuilt from the on-screen text, accurate to one second. For
    // example, text "00:30" at elapsedRealtime 500,000 gives 470,000. When hidden, the chronometer
    // base is returned directly.
    return isShowing ? SystemClock.elapsedRealtime() - getDisplayedTime() : mDurationView.getBase();
  }

  /**
   * cancel RecordService
   */
  @Override
  public void cancel() {
    // Only delegates to the service; no UI changes here.
    if (mService != null) {
      mService.cancel();
    }
  }

  @Override
  public synchronized int getState() {
    return mState;
  }

  /**
   * collapsed float window
   */
  private void collapseFloatWindow() {
    SLog.i(TAG, "collapseFloatWindow");
    // Runs only when pause and stop are shown and the idle group is not, so a stray countdown
    // cannot collapse the idle layout.
    if (mIconPaused.getVisibility() == View.VISIBLE && mIconStop.getVisibility() == View.VISIBLE) {
      if (mParentIdleView.getVisibility() != View.VISIBLE) {
        //执行按钮消失
        ViewPropertyAnimator vpa = mIconPaused.animate();
        // setListener(null) clears any listener left on this view's animator from an earlier
        // animation.
        vpa.alpha(0).setDuration(AnimationManager.MIN_SIZE_FLOAT_DURATION).setListener(null).start();
        mIconStop.animate().alpha(0).setDuration(AnimationManager.MIN_SIZE_FLOAT_DURATION).setListener(new RecorderAnimatorListener() {
          @Override
          public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            // Marking the controls collapsed before realigning makes autoAlignMovement use the
            // collapsed offsets. Clearing the overshoot makes the move a straight slide.
            isVisible = false;
            isRebound = false;
            autoAlignMovement();

            mAnimationManager.collapseAndDownAlpha(mMaskView, mIconTime);

          }

          @Override
          public void onAnimationEnd(Animator animation) {
            // INVISIBLE, not GONE, keeps the layout size while making showRecordingView's
            // visibility test see the collapsed state.
            mIconPaused.setVisibility(View.INVISIBLE);
            mIconStop.setVisibility(View.INVISIBLE);

            mMaskView.clearAnimation();
            mIconTime.clearAnimation();
            mIconStop.clearAnimation();

          }
        }).start();
        mMaskView.collapse();
      }
    }
  }

  /**
   * 当处于录屏及暂停录屏时，开启收缩倒计时
   */
  private void collapsedFloatWindowByCountDownTime() {
    SLog.i(TAG, "FloatWindow collapsedFloatWindowByCountDownTime");
    // Posts without clearing messages already queued; onClick and the other callers remove them
    // first when they mean to restart the timer.
    if ((getState() == State.STATE_RECORDING) | (getState() == State.STATE_PAUSE)) {
      mHandler.sendHideMessage();
    }
  }

  /**
   * 移除Handler消息队列
   */
  private void removeCollapsedFloatWindowByCountDownTime() {
    SLog.i(TAG, "FloatWindow removeCollapsedFloatWindowByCountDownTime");
    mHandler.removeHideMessages();
  }

  //------------------------------------------------------------------------------- FloatMove Interface
  @Override
  public void onActionMove(MotionEvent event, float x, float y) {
    SLog.i(TAG, "onActionMove");
    // The window follows the finger, and dragging cancels any pending collapse; onActionUp posts a
    // new one.
    updateLocation(x, y);
    removeCollapsedFloatWindowByCountDownTime();
  }

  //--------------------------------------------------------------------------------  FloatMove Interface
  @Override
  public void onActionDown(MotionEvent event) {
    SLog.i(TAG, "onActionDown");
  }

  //--------------------------------------------------------------------------------  FloatMove Interface

  @Override
  public void onActionUp(MotionEvent event, boolean alignRightSide) {
    SLog.i(TAG, "onActionUp, isLandScape: " + isLandScape + "isLandScape(): " + isLandScape());

    // Picks the snap side. In most branches it compares rawX plus half the view height with half
    // of whichever stored dimension is the current width. For example, metrics of 1080x2340 taken
    // in portrait and now landscape use 2340 / 2 = 1170. For portrait when not started in
    // landscape, the FloatView's alignRightSide decides.
    if (!isLandScapeInit) {
      if (isLandScape) {
        isRight = (event.getRawX() + mFloatView.getHeight() / 2) < (mDisplayMetrics.heightPixels / 2.0f);
        SLog.i(TAG, "onActionUp " + event.getRawX() + (mFloatView.getHeight() / 2) + " "
            + mDisplayMetrics.heightPixels / 2.0f);
      } else {
        isRight = alignRightSide;
      }
      SLog.i(TAG, "onActionUp !isLandScapeInit : " + isRight);
    } else {
      if (isLandScape) {
        isRight = (event.getRawX() + mFloatView.getHeight() / 2) < (mDisplayMetrics.widthPixels / 2.0f);
        SLog.i(TAG, "onActionUp " + event.getRawX() + " " + (mFloatView.getHeight() / 2)
            + " " + mDisplayMetrics.widthPixels / 2.0f);
      } else {
        //每次抬起重算坐标是否应该回到左边，还是回到右边
        isRight = (event.getRawX() + mFloatView.getHeight() / 2) < (mDisplayMetrics.heightPixels / 2.0f);
      }
      SLog.i(TAG, "onActionUp isLandScapeInit : " + isRight);
    }
    //抬起手指移动
    if ((getState() == State.STATE_RECORDING) | (getState() == State.STATE_PAUSE)) {
      collapsedFloatWindowByCountDownTime();
    }

    // A drag release always ends with the overshoot snap.
    isRebound = true;
    autoAlignMovement();
  }

  private void updateLocation(float x, float y) {
    // Guards against snap animators that keep running after remove() and would otherwise update a
    // detached view.
    if (isShowing()) {
      mLayoutParams.x = (int) x;
      mLayoutParams.y = (int) y;
      mWindowManager.updateViewLayout(mFloatView, mLayoutParams);

    }
  }

  /**
   * auto a align movement
   */
  private void autoAlignMovement() {

    SLog.i(TAG, "isLandScapeInit: " + isLandScapeInit + "isLandScape: " + isLandScape);

    //记录当前坐标作为开始
    float fromX = mLayoutParams.x;
    float fromY = mLayoutParams.y;

    //判断X轴坐标设定
    if (isRight) {

      // Left-side targets: expanded 4 dp in portrait or 11 dp in landscape. Collapsed, portrait
      // uses -33 dp, placing part of the window off screen, which FLAG_LAYOUT_NO_LIMITS permits;
      // landscape uses 25.5 dp.
      if (isVisible) {
        if (isLandScape) {
          mLayoutParams.x = (int) pxFromDp(11);
        } else {
          mLayoutParams.x = (int) pxFromDp(4);
        }
      } else {
        //收起状态
        if (isLandScape) {
          mLayoutParams.x = (int) pxFromDp(25.5f);
        } else {
          mLayoutParams.x = (int) pxFromDp(-33);
        }

      }

    } else {

      // The condition reduces to isLandScape != isLandScapeInit. When the orientation differs from
      // the starting one, heightPixels holds the current screen width.
      if (((isLandScape != isLandScapeInit) && isLandScape) | ((isLandScape != isLandScapeInit) && !isLandScape)) {
        layoutParamsX(isVisible, mDisplayMetrics.heightPixels);
      } else {
        layoutParamsX(isVisible, mDisplayMetrics.widthPixels);
      }

    }
    SLog.i(TAG, "isLandScape Width: " + mDisplayMetrics.widthPixels +
        "height: " + mDisplayMetrics.heightPixels + "fromX: " + fromX +
        "fromY: " + fromY + "mLayoutParams.x: " + mLayoutParams.x
        + " mLayoutParams.y: " + mLayoutParams.y);

    //判断竖屏，横屏坐标偏移Y轴设定
    if (((isLandScape != isLandScapeInit) && isLandScape) | ((isLandScape != isLandScapeInit) && !isLandScape)) {
      layoutParamsY(mDisplayMetrics.widthPixels, fromY);
    } else {
      layoutParamsY(mDisplayMetrics.heightPixels, fromY);
    }

    SLog.i(TAG, "Width: " + mDisplayMetrics.widthPixels +
        "height: " + mDisplayMetrics.heightPixels + "WindowManager height: "
        + "fromX: " + fromX + "fromY: " + fromY + "mLayoutParams.x: " + mLayoutParams.x
        + " mLayoutParams.y: " + mLayoutParams.y);

    alignMovement(fromX, fromY);

  }

  private int getStatusBarHeight() {
    // Returns -1 when the dimension is missing, which raises the bottom limit in layoutParamsY by
    // one pixel.
    int result = -1;
    int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      result = mContext.getResources().getDimensionPixelSize(resourceId);
    }
    return result;
  }

  /**
   * Clamps the vertical target. Negative y becomes 0, and y past the bottom limit is pulled back
   * to it; otherwise the start y is kept. For example, height 2340, density 3 and a 80 px status
   * bar give a limit of 2340 - 138 - 80 = 2122. In portrait with a display cutout, the status bar
   * height is not subtracted.
   */
  private void layoutParamsY(int distance, float fromY) {
    if (mLayoutParams.y < 0) {
      mLayoutParams.y = 0;
    } else if (mLayoutParams.y > distance - (int) pxFromDp(46) - getStatusBarHeight()) {
      SLog.d(TAG, "hasDisplayCutout: " + GetSystemMsgUtils.hasDisplayCutout(mContext));

      if (GetSystemMsgUtils.hasDisplayCutout(mContext) && !isLandScape()) {
        mLayoutParams.y = distance - (int) pxFromDp(46);
      } else {
        mLayoutParams.y = distance - (int) pxFromDp(46) - getStatusBarHeight();
      }
    } else {
      mLayoutParams.y = (int) fromY;
    }
  }

  /**
   * Far-edge target: the given width minus the expanded width (148 dp portrait, 155 dp landscape)
   * or the collapsed width (112 dp or 119 dp). For example, 1080 px at density 3, expanded
   * portrait, gives 636.
   */
  private void layoutParamsX(boolean visible, int distance) {

    //判断挂件显示状态
    if (visible) {
      if (isLandScape) {
        mLayoutParams.x = distance - (int) pxFromDp(155);
      } else {
        mLayoutParams.x = distance - (int) pxFromDp(148);
      }
    } else {

      if (isLandScape) {
        mLayoutParams.x = distance - ((int) pxFromDp(119));
      } else {
        mLayoutParams.x = distance - ((int) pxFromDp(112));
      }
    }
  }

  private void alignMovement(float fromX, float fromY) {
    //记录目标检点（在右边，向左评移，在左边，向右平移）
    float rebound;
    // The overshoot is 40 raw pixels, not dp, beyond the target toward its own edge: further left
    // for left-side targets and further right otherwise.
    if (isRight) {
      rebound = mLayoutParams.x - 40;
    } else {
      rebound = mLayoutParams.x + 40;
    }

    SLog.i(TAG, "isRebound : " + isRebound);

    ValueAnimator animator;

    if (isRebound) {
      // Three keyframes: start, overshoot, target.
      animator = ValueAnimator.ofFloat(fromX, rebound, mLayoutParams.x);
    } else {
      animator = ValueAnimator.ofFloat(fromX, mLayoutParams.x);
    }
    isRebound = true;

    animator.setDuration(AUTO_ALIGN_TIME);
    //设置插值器
    animator.setInterpolator(new FastOutSlowInInterpolator());
    //设置动画更新进听器
    animator.addUpdateListener(animation -> {
      float x = (float) animation.getAnimatedValue();
      updateLocation(x, mLayoutParams.y);
    });
    //动画开始
    animator.start();

    ValueAnimator animatorY = ValueAnimator.ofFloat(fromY, mLayoutParams.y);
    animatorY.setDuration(AUTO_ALIGN_TIME);
    animatorY.setInterpolator(new FastOutSlowInInterpolator());
    animatorY.addUpdateListener(animation -> {
      float y = (float) animatorY.getAnimatedValue();
      updateLocation(mLayoutParams.x, y);
    });

    animatorY.start();
    SLog.i(TAG, "alignMovement :  x : " + mLayoutParams.x + " y : " + mLayoutParams.y);
  }

  /**
   * 判断横竖屏
   *
   * @return boolean
   */
  private boolean isLandScape() {
    // Reads the live configuration, whereas the isLandScape field changes only at init and through
    // the FloatView listener.
    return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
  }

  /**
   * The only way to build a FloatWindow, since its constructor is private. The width and height
   * default to WRAP_CONTENT.
   */
  public static class With {

    private Context context;

    private boolean isLandScape;

    private FloatView mFloatView;

    private int height;

    private int width;

    private IRecorder mService;

    private int startX;

    private int startY;

    public With(Context context) {
      this.context = context;
      //创建显示的layout
      mFloatView = (FloatView) LayoutInflater.from(context).inflate(R.layout.float_view_content, null);
      height = WindowManager.LayoutParams.WRAP_CONTENT;
      width = WindowManager.LayoutParams.WRAP_CONTENT;
      //计算坐标
      startX = (int) (context.getResources().getDisplayMetrics().density) * 28;
      startY = (int) (context.getResources().getDisplayMetrics().density) * 106;

      SLog.i(TAG, "With startX: " + startX + "With startY: " + startY);

    }

    With setStartLocation() {
      startX = (int) (context.getResources().getDisplayMetrics().density) * 28;
      startY = (int) (context.getResources().getDisplayMetrics().density) * 106;
      return this;
    }

    /**
     * Optional. Without it, mService stays null and the record calls only change the UI.
     */
    With bindRecorder(IRecorder service) {
      mService = service;
      return this;
    }

    public With setHeight(int height) {
      this.height = height;
      return this;
    }

    public With setWidth(int width) {
      this.width = width;
      return this;
    }

    FloatWindow create() {
      return new FloatWindow(this);
    }
  }

  /**
   * Holds the window weakly so a queued 5 s message does not keep it alive. A message that arrives
   * after the window is collected is ignored.
   */
  static class MyHandler extends Handler {

    private static final int MSG_COLLAPSE_FLOAT_WINDOW = 0x01;

    private static final int COLLAPSED_TIME_STAMP = 5000;


    private WeakReference<FloatWindow> weakReference;

    MyHandler(FloatWindow floatWindow) {
      weakReference = new WeakReference<>(floatWindow);
    }


    @Override
    public void handleMessage(Message msg) {

      FloatWindow floatWindow = weakReference.get();

      if (floatWindow != null) {
        switch (msg.what) {
          case MSG_COLLAPSE_FLOAT_WINDOW:
            floatWindow.collapseFloatWindow();
            break;
          default:
            break;
        }
      }
      super.handleMessage(msg);
    }

    /**
     * 发送悬浮框收缩动画倒计时
     */
    void sendHideMessage() {
      // obtainMessage takes a pooled Message, and the collapse runs on this handler's looper after
      // the delay.
      Message msg = obtainMessage(MSG_COLLAPSE_FLOAT_WINDOW);
      sendMessageDelayed(msg, COLLAPSED_TIME_STAMP);
    }

    /**
     * 移除悬浮框收缩动画倒计时
     */
    void removeHideMessages() {
      removeMessages(MSG_COLLAPSE_FLOAT_WINDOW);
    }
  }

  /**
   * Callback Adapter
   */
  private abstract static class RecorderAnimatorListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation, boolean isReverse) {
    }

    @Override
    public void onAnimationEnd(Animator animation, boolean isReverse) {
    }
  }
}
