/*
 * Extension helpers that lock an activity to portrait and let its content draw under a transparent
 * or translucent status bar. The window API used depends on the running Android version.
 */
package com.evrarel.framework

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

fun Activity.setPortrait() {
    try {
        val newOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Assigns only when the orientation differs, so an activity already in portrait is not
        // asked to change again.
        if (requestedOrientation != newOrientation) {
            requestedOrientation = newOrientation
        }
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}

fun Activity.immersiveStatusBar() {
    // Below KitKat neither branch applies, so the window is left unchanged.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

    } else {
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }
}
