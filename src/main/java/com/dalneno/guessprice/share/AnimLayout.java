/*
 * Plays an exit animation on the panel; when it ends, the panel is hidden and the hosting activity
 * is optionally finished.
 */
package com.dalneno.guessprice.share;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

/**
 * 分享面板：退出动画结束后隐藏，需要时关闭页面
 */
public class AnimLayout extends LinearLayout {

    public AnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startExitAnimation(int anim, final boolean finish) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), anim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Set once the animation ends, so the panel does not reappear at its old place
                // after the animation stops being applied.
                setVisibility(GONE);
                // Finishing happens only when the view's context is itself an Activity; with any
                // other context the page stays open.
                if (finish && getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(animation);
    }

    public void release() {
        clearAnimation();
    }
}
