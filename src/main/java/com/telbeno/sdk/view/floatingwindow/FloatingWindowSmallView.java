/*
 * A draggable floating button, added through WindowManager, that follows the finger while held,
 * keeps its top within the safe area and its bottom above the safe-area bottom, and tells a tap
 * from a drag when released. A tap opens the big window and removes this one. A drag release
 * bounces the button to the nearer side edge, saves its position and shows a red dot when new
 * messages exist. Three seconds after the timer is started, it spins, slides half off the edge and
 * fades to half alpha if the cached icon name is the default. setParams must run before any touch,
 * and setAttachedToWindow(true) before presenter results or hide steps take effect.
 */
package com.telbeno.sdk.view.floatingwindow;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.entity.response.ResponseMessageHasNewData;
import com.telbeno.sdk.handler.DataCacheHandler;
import com.telbeno.sdk.modules.ModuleFactory;
import com.telbeno.sdk.present.message.MrMessagePresent;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.ResourceUtil;
import com.telbeno.sdk.utils.SharedPreferenceUtil;
import com.telbeno.sdk.utils.notchScreenAdapt.BaseAdapter;
import com.telbeno.sdk.view.MrBaseView;
import com.telbeno.sdk.windowmanager.FloatingWindowManager;

import java.util.Timer;
import java.util.TimerTask;

public class FloatingWindowSmallView extends LinearLayout implements MrBaseView {

    /**
     * Static, so every instance shares the size read from the icon's layout params; used for
     * clamping and edge targets.
     */
    public static int viewWidth;
    public static int viewHeight;
    private static int statusBarHeight;

    // 记录当前屏幕滑动的起始点
    private float xInView;
    /**
     * Finger offset inside the view at press time, subtracted so the view keeps the same spot
     * under the finger while dragged.
     */
    private float yInView;
    private float xDownInScreen;
    private float yDownInScreen;
    private float xInScreen;
    private float yInScreen;
    /**
     * Largest distance from the press point reached during one gesture, reset on release, so a
     * drag that returns to its start is still a drag.
     */
    private float maxDy = 0;
    private float maxDx = 0;

    private Activity mAct;
    /**
     * Window params supplied by setParams; x and y are rewritten on every drag step and animation
     * frame.
     */
    private WindowManager.LayoutParams mParams;
    private boolean isAttachedToWindow;
    private final WindowManager windowManager;

    private ValueAnimator mMoveToEdgeAnimator;
    private ObjectAnimator hiddenAnimatorStep01;
    private ValueAnimator hiddenAnimatorStep02;
    private ValueAnimator visibleAnimator;
    private AnimatorSet hiddenAnimator;


    private ImageView noNewGiftsIv;
    private ImageView redDotToLeftIv;
    private ImageView redDotToRightIv;
    private Timer timer;
    private final BaseAdapter notchScreenAdapter;
    /**
     * Holds the x offset at index 0 and the y offset at index 1, subtracted from raw screen
     * coordinates to get window coordinates.
     */
    private int[] screenOffset;
    private Rect windowSafeArea;

    /**
     * The window manager comes from the application context, and the presenter request and idle
     * timer start here, before params are set or the view is attached.
     */
    public FloatingWindowSmallView(Activity act) {
        super(act);
        mAct = act;
        //加载控件布局
        windowManager = (WindowManager) mAct.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        int smallLayoutId = ResourceUtil.getLayoutIdentifier(mAct, "telbeno_floating_window_small_view");
        LayoutInflater.from(mAct).inflate(smallLayoutId, this);
        showNoNewGiftsIcon();
        notchScreenAdapter = BaseAdapter.getCurBaseAdapter(mAct);
        screenOffset = notchScreenAdapter.getScreenOffset();
        windowSafeArea = notchScreenAdapter.getWindowSafeArea();
    }

    public void setAttachedToWindow(boolean attachedToWindow) {
        this.isAttachedToWindow = attachedToWindow;
    }

    /**
     * Cancels every animator and the timer, then marks the view detached so late presenter results
     * and hide-slide frames are ignored.
     */
    public void finish() {
        if (mMoveToEdgeAnimator != null) {
            mMoveToEdgeAnimator.cancel();
        }
        if (hiddenAnimatorStep01 != null) {
            hiddenAnimatorStep01.cancel();
        }
        if (hiddenAnimatorStep02 != null) {
            hiddenAnimatorStep02.cancel();
        }
        if (hiddenAnimator != null) {
            hiddenAnimator.cancel();
        }
        if (visibleAnimator != null) {
            visibleAnimator.cancel();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        setAttachedToWindow(false);
    }

    /**
     * Binds the icon and both red dots, asks the presenter whether new messages exist, picks the
     * icon drawable and records its size.
     */
    private void showNoNewGiftsIcon() {
        int noNewGiftId = ResourceUtil.getIdIdentifier(mAct, "floating_small_vip");
        if (noNewGiftsIv == null) {
            noNewGiftsIv = findViewById(noNewGiftId);
        }


        int redDotToLeftId = ResourceUtil.getIdIdentifier(mAct, "floating_small_new_msg_iv_left"); //悬浮按钮收缩在屏幕左边时的小红点
        int redDotToRightId = ResourceUtil.getIdIdentifier(mAct, "floating_small_new_msg_iv_right");//悬浮按钮收缩在屏幕右边时的小红点
        redDotToLeftIv = findViewById(redDotToLeftId);//红点到左边
        redDotToRightIv = findViewById(redDotToRightId);//红点到右边

        //查看有无新开礼
        MrMessagePresent messagePresent = new MrMessagePresent(mAct);
        messagePresent.attachView(this);
        messagePresent.getMessageHasNew(SharedPreferenceUtil.getUserId(mAct));
        noNewGiftsIv.setVisibility(VISIBLE);
        startTimer();

        String floatName = DataCacheHandler.getFloatName();//本地缓存读取悬浮图标
        // Worked case: cached name empty and module name empty gives the default icon; a non-empty
        // module name always wins over the cache.
        String iconName = floatName.equals("") ? "telbeno_vip_icon" : floatName;
        String moduleFloatName = ModuleFactory.getInstance().getFloatName();

        if (!moduleFloatName.equals("")) {
            iconName = moduleFloatName;
        }
        int drawableIdentifier = ResourceUtil.getDrawableIdentifier(mAct, iconName);//包名 找目标
        noNewGiftsIv.setBackgroundResource(drawableIdentifier);//加载图片背景
        // Width and height come from the icon's declared layout params, so the window size matches
        // the icon.
        viewWidth = noNewGiftsIv.getLayoutParams().width;
        viewHeight = noNewGiftsIv.getLayoutParams().height;
        // Runs only once layout params have been set.
        if (mParams != null) {
            mParams.width = viewWidth;
            // Not focusable leaves key input to the activity, not touch modal lets outside touches
            // pass through, and no limits allows the half off-screen position the hide animation
            // uses.
            mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            windowManager.updateViewLayout(this, mParams);
        }
        startTimer();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://按下
                // Any press stops the snap, hide and show animations and the idle timer, so none
                // of them moves the window under the finger.
                if (mMoveToEdgeAnimator != null) {
                    mMoveToEdgeAnimator.cancel();
                    mMoveToEdgeAnimator = null;
                }
                if (hiddenAnimator != null) {
                    // end() rather than cancel() jumps the hide set to its final state and fires
                    // its end listener, which sets alpha to 0.5; the next check then restores full
                    // alpha.
                    hiddenAnimator.end();
                    hiddenAnimator = null;
                }
                if (visibleAnimator != null) {
                    visibleAnimator.cancel();
                    visibleAnimator = null;
                }
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }

                // Exact float comparison works because alpha is only ever set to 0.5f or 1f here.
                if (this.getAlpha() == 0.5f) {
                    this.setAlpha(1f);
                }

                // 手指按下时记录必要数据
                xInView = event.getX();
                yInView = event.getY();
                xDownInScreen = event.getRawX();
                yDownInScreen = event.getRawY();
                xInScreen = event.getRawX();
                yInScreen = event.getRawY();
                // Offsets and safe area are refreshed on each press in case the screen layout
                // changed since the last gesture.
                screenOffset = notchScreenAdapter.getScreenOffset();
                windowSafeArea = notchScreenAdapter.getWindowSafeArea();
                break;
            case MotionEvent.ACTION_MOVE://移动
                // 当手指移动的时候更新小悬浮窗的位置
                xInScreen = event.getRawX();
                yInScreen = event.getRawY();
                float dx = xInScreen - xDownInScreen;
                float dy = yInScreen - yDownInScreen;
                maxDx = Math.max(maxDx, Math.abs(dx));
                maxDy = Math.max(maxDy, Math.abs(dy));

                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP://抬起
                // 当手指松开时，做一些状态重置的操作
                xInScreen = event.getRawX();
                yInScreen = event.getRawY();

                dx = xInScreen - xDownInScreen;
                dy = yInScreen - yDownInScreen;
                maxDx = Math.max(maxDx, Math.abs(dx));
                maxDy = Math.max(maxDy, Math.abs(dy));

                // A tap is movement of at most 5 px on both axes; moving 20 px right and back
                // gives maxDx 20, so it counts as a drag.
                if (maxDx <= 5 && maxDy <= 5) {
                    openBigWindow();
                } else {
                    moveViewToEdge();
                }

                //松手后清空数据
                maxDx = 0;
                maxDy = 0;
                break;
            default:
                break;
        }
        // Consuming every event is needed to keep receiving MOVE and UP after DOWN.
        return true;
    }

    public void setParams(WindowManager.LayoutParams params) {
        this.mParams = params;
    }

    public WindowManager.LayoutParams getParams() {
        return mParams;
    }

    /**
     * 更新小悬浮窗在屏幕中的位置
     */
    private void updateViewPosition() {
        // Only y is clamped; x may go past the screen edge while dragging.
        mParams.x = (int) (xInScreen - screenOffset[0] - xInView);//手指的x轴移动距离 - view本地坐标x轴
        int tempY = (int) (yInScreen - screenOffset[1] - yInView);//手指的y轴移动距离 - view本地坐标y轴
        // Example: safe area top 80, bottom 2000, viewHeight 120; tempY 40 becomes 80, tempY 1950
        // becomes 1880.
        if (tempY < windowSafeArea.top) mParams.y = windowSafeArea.top;//越界控制
        else if (tempY > windowSafeArea.bottom - viewHeight)
            mParams.y = windowSafeArea.bottom - viewHeight;
        else mParams.y = tempY;
        //更新
        windowManager.updateViewLayout(this, mParams);
    }

    /**
     * 将小悬浮窗移动至屏幕边缘
     */
    private void moveViewToEdge() {
        // Start x uses the same formula as the last drag step, so the animation begins where the
        // finger left the view.
        int startX = (int) (xInScreen - screenOffset[0] - xInView);
        int endX;
        // The view snaps to whichever half of the safe area holds its centre. With safe area 0..2000
        // and viewWidth 120, x 900 gives centre 960 ≤ 1000, so it goes left.
        int centerX = (int) (xInScreen - screenOffset[0] - xInView) + viewWidth / 2;//view本地的中心x轴
        if (centerX <= (windowSafeArea.left + windowSafeArea.right) / 2) {
            endX = windowSafeArea.left;//菜单栏的第1个参数值
            // The stored direction decides which red dot shows, here and in onPresentSuccess.
            DataCacheHandler.setAttachedDirection(0);//0-view在屏幕左边, 1-view在屏幕右边
        } else {
            endX = windowSafeArea.right - viewWidth;//菜单栏的右边界
            DataCacheHandler.setAttachedDirection(1);//0-view在屏幕左边, 1-view在屏幕右边
        }

        // 500 ms bounce from the release x to the edge x, writing each frame into the window
        // params.
        mMoveToEdgeAnimator = ValueAnimator.ofInt(startX, endX);
        mMoveToEdgeAnimator.setDuration(500);
        mMoveToEdgeAnimator.setInterpolator(new BounceInterpolator());
        mMoveToEdgeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mParams.x = (int) animation.getAnimatedValue();
                windowManager.updateViewLayout(FloatingWindowSmallView.this, mParams);
            }
        });

        mMoveToEdgeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {//动画结束缓存小悬浮窗位置
                // Snapping restarts the idle timer and persists the final position for later
                // reuse.
                startTimer();
                MrLogger.d("FloatingWindowSmallView onAnimationEnd x:" + mParams.x + "y:" + mParams.y);
                SharedPreferenceUtil.putFloatX(mAct, mParams.x);
                SharedPreferenceUtil.putFloatY(mAct, mParams.y);

                // 有新开礼时按贴边方向显示小红点, 否则隐藏
                if (DataCacheHandler.getHasNewMsg()) {
                    int attachedDirection = DataCacheHandler.getAttachedDirection();
                    if (attachedDirection == 0) {
                        redDotToRightIv.setVisibility(VISIBLE);
                        redDotToLeftIv.setVisibility(GONE);
                    } else {
                        redDotToRightIv.setVisibility(GONE);
                        redDotToLeftIv.setVisibility(VISIBLE);
                    }
                } else {
                    redDotToLeftIv.setVisibility(GONE);
                    redDotToRightIv.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        mMoveToEdgeAnimator.start();
    }

    /**
     * 小悬浮窗隐藏,只有1/2露出界面
     */
    private void hideSmallWindow() {
        int startX;
        int endX;
        // Side is chosen by comparing x against half the safe area's width, not its midpoint.
        if (mParams.x <= (windowSafeArea.right - windowSafeArea.left) / 2) {
            startX = windowSafeArea.left;
            // Example: left 0, viewWidth 120 slides from 0 to -60; right 1080 slides from 960 to
            // 1020, leaving half the view visible.
            endX = windowSafeArea.left - viewWidth / 2;
        } else {
            startX = windowSafeArea.right - viewWidth;
            endX = windowSafeArea.right - viewWidth / 2;
        }

        hiddenAnimator = new AnimatorSet();
        // The rotation animator is built once and reused; the slide is rebuilt each time because
        // its endpoints depend on the current side.
        if (hiddenAnimatorStep01 == null)
            hiddenAnimatorStep01 = ObjectAnimator.ofFloat(this, "rotation", 0, 360).setDuration(600);
        hiddenAnimatorStep02 = ValueAnimator.ofInt(startX, endX).setDuration(300);
        hiddenAnimatorStep02.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Frames after detach or finish are dropped so no layout update targets a removed
                // window.
                if (isAttachedToWindow) {
                    mParams.x = (int) animation.getAnimatedValue();
                    windowManager.updateViewLayout(FloatingWindowSmallView.this, mParams);
                }
            }
        });
        // Spin for 600 ms, then slide for 300 ms, 900 ms in total before alpha drops to 0.5.
        hiddenAnimator.playSequentially(hiddenAnimatorStep01, hiddenAnimatorStep02);
        hiddenAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                FloatingWindowSmallView.this.setAlpha(0.5f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        hiddenAnimator.start();
    }

    private void startTimer() {
        String floatName = DataCacheHandler.getFloatName();
        // The check reads only the cached name, not the icon chosen in showNoNewGiftsIcon, so an
        // empty cache schedules no timer.
        if (floatName.equals("telbeno_vip_icon")) {  // 只有当前按钮为“心心”按钮的时候才会隐藏
            // Replacing the timer cancels any pending hide, so only the newest 3 s countdown can
            // fire.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            timer = new Timer();
            // Captured so the UI-thread callback can tell whether this timer is still current.
            final Timer scheduled = timer;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, while animators and layout updates
                    // must run on the UI thread. A press or a newer timer in between cancels it.
                    mAct.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (timer == scheduled) {
                                hideSmallWindow();
                            }
                        }
                    });
                }
            }, 3000);
        }
    }

    //准备打开大窗口
    private void openBigWindow() {
        // The same side test as hideSmallWindow snaps x to an edge before the big window is
        // created and this view is removed.
        if (mParams.x <= (windowSafeArea.right - windowSafeArea.left) / 2) {
            mParams.x = windowSafeArea.left;//映射屏幕左边
        } else {
            mParams.x = windowSafeArea.right - viewWidth;//映射屏幕右边
        }

        FloatingWindowManager.uiThreadCreateBigWindow(mAct);
        FloatingWindowManager.removeSmallWindow(mAct.getApplicationContext());
    }

    public Rect getWindowSafeArea() {
        return windowSafeArea;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void onPresentSuccess(int requestCode, ResponseData response) {
        MrLogger.d("smallWindowView is attached: " + isAttachedToWindow);
        // Results arriving before setAttachedToWindow(true), or after finish, are dropped,
        // including the request sent from the constructor.
        if (!isAttachedToWindow) return;
        if (requestCode == MrMessagePresent.GET_MESSAGE_HAS_NEW) {
            ResponseMessageHasNewData hasNew = (ResponseMessageHasNewData) response;
            if (hasNew.getHasNew() == 1) {
                // The flag is cached so the snap animation's end can reapply the dot after later
                // drags.
                DataCacheHandler.setHasNewMsg(true);//有新开礼
                int attachedDirection = DataCacheHandler.getAttachedDirection();
                if (attachedDirection == 0) {  // view 贴左边
                    redDotToRightIv.setVisibility(VISIBLE);
                    redDotToLeftIv.setVisibility(GONE);
                } else {                        // view 贴右边
                    redDotToLeftIv.setVisibility(VISIBLE);
                    redDotToRightIv.setVisibility(GONE);
                }
            } else {
                DataCacheHandler.setHasNewMsg(false);//无新开礼
                redDotToRightIv.setVisibility(GONE);
                redDotToLeftIv.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onPresentError(int requestCode, MrError error) {

    }

    /**
     * Offsets and the safe area are reloaded after a configuration change so clamping and edge
     * targets match the new screen.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 重新绘制界面后需要重新获取数据
        screenOffset = notchScreenAdapter.getScreenOffset();
        windowSafeArea = notchScreenAdapter.getWindowSafeArea();
    }

}
