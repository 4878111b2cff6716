/*
 * Measures a square 3x3 board and derives each square's size from the view size and padding.
 * Drawing, touches, display mode, delayed clearing and pause/resume all go to a proxy. The
 * subclass creates that proxy through onCreateProxy on first use, and the proxy reads squareWidth,
 * squareHeight and listener back from this view.
 */
package com.evrarel.framework.board

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

abstract class BasePatternView : View {
    interface OnPatternListener {
        fun onPatternStart()
        fun onPatternCleared()
        /**
         * Notified when a pattern is detected.
         *
         * @param pattern The pattern
         */
        fun onPatternDetected(pattern: List<PatternCell>)
        /**
         * Notified when an entry is added to the pattern.
         *
         * @param pattern The pattern
         */
        fun onPatternCellAdded(pattern: List<PatternCell>)
    }

    var squareWidth = 0f
        protected set
    var squareHeight = 0f
        protected set

    /**
     * Only assigned here, so onMeasure always takes the ASPECT_SQUARE branch.
     */
    private var aspect: Int = 0
    protected val proxy by lazy { onCreateProxy() }
    /**
     * Read by the proxy's notify methods; while it is null, those events go nowhere.
     */
    open var listener: OnPatternListener? = null
        set(value) {
            field = value
        }

    constructor(context: Context): super(context) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int): super(context, attrs, defStyle) {
        initialize(context)
    }

    private fun initialize(ctx: Context) {
    }

    abstract fun onCreateProxy(): BasePatternProxy

    /**
     * UNSPECIFIED takes desired, EXACTLY takes the spec size, and AT_MOST takes the smaller:
     * desired 608 with AT_MOST 500 gives 500.
     */
    private fun resolveMeasured(measureSpec: Int, desired: Int): Int {
        val specSize = View.MeasureSpec.getSize(measureSpec)
        return when (View.MeasureSpec.getMode(measureSpec)) {
            View.MeasureSpec.UNSPECIFIED -> desired
            View.MeasureSpec.EXACTLY -> specSize
            else -> Math.min(desired, specSize)
        }
    }

    fun setDisplayMode(mode: Int) {
        proxy.displayMode = mode
    }

    fun postClearPattern(delayedMills: Long = BasePatternProxy.WRONG_PATTERN_CLEAR_TIMEOUT) {
        proxy.postClearPattern(delayedMills)
    }

    open fun resume() {
        proxy.resume()
    }

    open fun pause() {
        proxy.pause()
    }


    protected fun dp2px(ctx: Context, dpValue: Float): Int {
        val scale = ctx.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * Exceptions from the proxy's drawing are printed, not thrown out of onDraw.
     */
    override fun onDraw(canvas: Canvas) {
        try {
            proxy.onDraw(canvas)
        } catch(ex: Throwable) {
            ex.printStackTrace()
        }

    }

    public override fun onTouchEvent(event: MotionEvent): Boolean {
        return proxy.onTouchEvent(event)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // With w = 330 and 15 px padding on each side, each square is (330 - 30) / 3 = 100 px.
        squareWidth = (w - paddingLeft - paddingRight) / 3f
        squareHeight = (h - paddingTop - paddingBottom) / 3f
    }

    override fun getSuggestedMinimumWidth(): Int {
        // Four 76 dp items: at density 2.0 that is 4 * 152 = 608 px.
        return 4 * dp2px(context, ITEM_MINIMUM_WIDTH.toFloat())
    }

    override fun getSuggestedMinimumHeight(): Int {
        return 4 * dp2px(context, ITEM_MINIMUM_WIDTH.toFloat())
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val minimumWidth = suggestedMinimumWidth
        val minimumHeight = suggestedMinimumHeight
        var viewWidth = resolveMeasured(widthMeasureSpec, minimumWidth)
        var viewHeight = resolveMeasured(heightMeasureSpec, minimumHeight)
        when (aspect) {
            ASPECT_SQUARE -> {
                // Square mode: a width of 608 and a height of 500 both become 500.
                viewHeight = Math.min(viewWidth, viewHeight)
                viewWidth = viewHeight
            }
            ASPECT_LOCK_WIDTH -> viewHeight = Math.min(viewWidth, viewHeight)
            ASPECT_LOCK_HEIGHT -> viewWidth = Math.min(viewWidth, viewHeight)
        }
        setMeasuredDimension(viewWidth, viewHeight)
    }

    companion object {
        private const val ASPECT_SQUARE = 0
        private const val ASPECT_LOCK_WIDTH = 1
        private const val ASPECT_LOCK_HEIGHT = 2

        const val DISPLAY_MODE_CORRECT = 0
        const val DISPLAY_MODE_WRONG = 1
        const val DISPLAY_MODE_ANIMATE = 2

        private const val ITEM_MINIMUM_WIDTH = 76
    }
}
