/*
 * Sets up a BlurView that blurs the given container with RenderScript, a fixed radius and an
 * overlay color; the container's background clears each frame.
 */
package com.evrarel.framework

import android.os.Build
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import eightbitlab.com.blurview.BlurView
import eightbitlab.com.blurview.RenderScriptBlur

fun BlurView.blur(view: ViewGroup) {
    try {
        // Older versions return early, and any setup error is swallowed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
            return

        val windowBackground = view.background
        this.setupWith(view)
            .setFrameClearDrawable(windowBackground)
            .setBlurAlgorithm(RenderScriptBlur(this.context))
            .setBlurRadius(2f)
            .setHasFixedTransformationMatrix(true)
            .setOverlayColor(ContextCompat.getColor(context, R.color.overlay_color))
    } catch (e: Throwable) {
    }
}
