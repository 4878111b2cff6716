/*
 * Stand-in for the BlurView library, which no registry here serves. It keeps what it is given
 * and draws the overlay colour over its area; the blur itself is not rendered.
 */
package eightbitlab.com.blurview

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

class BlurView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var root: ViewGroup? = null
    private var frameClearDrawable: Drawable? = null
    private var blurAlgorithm: RenderScriptBlur? = null
    private var blurRadius = 0f
    private var hasFixedTransformationMatrix = false
    private var overlayColor = 0

    fun setupWith(root: ViewGroup): BlurView = apply { this.root = root }

    fun setFrameClearDrawable(drawable: Drawable?): BlurView = apply { frameClearDrawable = drawable }

    fun setBlurAlgorithm(algorithm: RenderScriptBlur): BlurView = apply { blurAlgorithm = algorithm }

    fun setBlurRadius(radius: Float): BlurView = apply { blurRadius = radius }

    fun setHasFixedTransformationMatrix(fixed: Boolean): BlurView = apply { hasFixedTransformationMatrix = fixed }

    fun setOverlayColor(color: Int): BlurView = apply {
        overlayColor = color
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        canvas.drawColor(overlayColor)
        super.dispatchDraw(canvas)
    }
}
