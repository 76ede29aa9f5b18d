package com.gallevo.sdk.internal;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.gallevo.sdk.data.PhoneScreenTap;

/**
 * Watches screen taps during a drive through a one-pixel overlay that is told of every touch
 * outside it (needs the "draw over other apps" grant). Each tap is posted as a TapDispatchTask.
 * start() and stop() run on the main looper.
 */
public final class PhoneScreenTapManager {
    private final Context context;
    private final WindowManager windowManager;
    private View overlay;

    public PhoneScreenTapManager(Context context) {
        this.context = context.getApplicationContext();
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static Context getContext(PhoneScreenTapManager manager) {
        return manager.context;
    }

    public void start() {
        if (overlay != null || windowManager == null) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(1, 1,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.START | Gravity.TOP;
        View view = new View(context);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_OUTSIDE) {
                    onTap();
                }
                return false;
            }
        });
        try {
            windowManager.addView(view, params);
            overlay = view;
        } catch (RuntimeException e) {
            GallevoLogger.logDebugTagged("PhoneScreenTapManager", "start", "Could not add overlay: " + e.getMessage());
        }
    }

    public void stop() {
        if (overlay != null) {
            windowManager.removeView(overlay);
            overlay = null;
        }
    }

    /** Angle is the display rotation in degrees; inApp tells whether this app was in front. */
    private void onTap() {
        int angle = windowManager.getDefaultDisplay().getRotation() * 90;
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        boolean inApp = info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        PhoneScreenTap tap = new PhoneScreenTap(TimeSource.now(), angle, inApp);
        ThreadHandlers.post(context, new TapDispatchTask(this, tap));
    }
}
