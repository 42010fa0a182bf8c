/*
 * Status-bar helpers that act only on Lollipop and later and do nothing on older systems.
 */
package com.dalneno.guessprice.rx

import android.app.Activity
import android.os.Build
import android.support.v4.content.ContextCompat
import android.view.WindowManager

/**
 * Window helpers: from Lollipop on the status bar gets its own colour and the layout stays below it.
 */
class UiUtils {
    companion object {
        fun initWindow(activity: Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // This flag lets the window paint the status bar background, which
                // setStatusBarColor needs in order to show its colour.
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            }
        }

        fun isLayoutLimited(activity: Activity): Boolean {
            // The result depends only on the system version; the activity is not consulted.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
        }

        fun setStatusBarColor(activity: Activity, colorRes: Int) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.window.statusBarColor = ContextCompat.getColor(activity, colorRes)
            }
        }
    }
}
