/*
 * Stand-in for the BlurView library, which no registry here serves. It draws the overlay colour
 * over its area; the blur itself is not rendered, so the other settings are taken and not used.
 */
package eightbitlab.com.blurview

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

class BlurView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var overlayColor = 0

    fun setupWith(root: ViewGroup): BlurView = this

    fun setFrameClearDrawable(drawable: Drawable?): BlurView = this

    fun setBlurAlgorithm(algorithm: RenderScriptBlur): BlurView = this

    fun setBlurRadius(radius: Float): BlurView = this

    fun setHasFixedTransformationMatrix(fixed: Boolean): BlurView = this

    fun setOverlayColor(color: Int): BlurView = apply {
        overlayColor = color
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        canvas.drawColor(overlayColor)
        super.dispatchDraw(canvas)
    }
}
