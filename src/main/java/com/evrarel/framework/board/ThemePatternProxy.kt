package com.evrarel.framework.board

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import androidx.palette.graphics.Palette
import com.evrarel.framework.R
import kotlin.math.max
import kotlin.math.min

/**
 * Draws a 3x3 unlock-pattern grid from theme bitmaps and a stroked line path, and turns touch
 * events into pattern input on top of BasePatternProxy, adding a long-press check on the first
 * touched cell.
 */
class ThemePatternProxy(view: BasePatternView, private val res: Resources, private val pkg: String) : BasePatternProxy(view)  {
    companion object {
        /**
         * A comma-separated list of package names; when pkg exactly equals one entry, onDraw first
         * paints every cell as unselected before the normal circle pass.
         */
        private const val SPEC_THEME_LIST = "com.evrarel.aut.ablue,com.evrarel.aut.agreen,com.evrarel.aut.apink"
    }

    // Aspect of pattern
    private var defaultLineColor = Color.WHITE
    private var errorLineColor = Color.parseColor("#E33010")
    /**
     * Alpha out of 255 for the connecting line, so 128 draws it about half transparent.
     */
    private var strokeAlpha = 128

    /**
     * The cell hit by the down event. It is kept only while the finger stays on that cell, and is
     * cleared by a long press, by leaving the cell, by lifting or by cancelling.
     */
    private var downHitCell: PatternCell? = null

    // Buffers
    private val bitmaps by lazy {
        ArrayList<Bitmap?>()
    }

    // Paints
    private val bmpPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG)
    private val pathPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * srcRect and dstRect are reused by every drawCircle call, so drawing a frame creates no new
     * Rect objects.
     */
    private val srcRect = Rect()
    private val dstRect = Rect()

    private val currentPath = Path()

    // Current touch position
    private var inProgressX = -1F
    private var inProgressY = -1F

    // Live assets
    private val isLiveTheme by lazy {
        ThemeBiz.isLiveTheme(ctx)
    }

    private var isSpecTheme = false
    private var phDefaultBmp: Bitmap? = null
    private var phTouchedBmp: Bitmap? = null
    private var defaultBmp: Bitmap? = null
    private var activeBmp: Bitmap? = null
    private var errorBmp: Bitmap? = null
    /**
     * cellWidth and cellHeight give the square size in pixels that each circle bitmap is scaled
     * to; both are set once in init.
     */
    private var cellWidth = 0
    private var cellHeight = 0

    init {
        // Exact match only: "a,b" split gives ["a","b"], so a pkg of "a" matches but "a " does
        // not.
        isSpecTheme = SPEC_THEME_LIST.split(",").contains(pkg)

        // Live themes take their line colour from the Palette vibrant colour of the line bitmap,
        // falling back to white, and use that colour for both normal and error lines, so a wrong
        // pattern keeps its line colour.
        if (isLiveTheme) {
            var bmp = ThemeBiz.getBitmap(res, name = "pattern_line_norm", pkg = ctx.packageName)
            bmp?.apply {
                val p = Palette.from(this).generate()
                val color = p.getVibrantColor(defaultLineColor)
                defaultLineColor = color
                errorLineColor = color

            } ?: apply {
                defaultLineColor = ContextCompat.getColor(ctx, R.color.bgColorWhite)
                errorLineColor = ContextCompat.getColor(ctx, R.color.bgColorWhite)
            }

            strokeAlpha = 128

            phDefaultBmp = ThemeBiz.getBitmap(res, name = "pattern_button_normal_0", pkg = ctx.packageName)
            // Tries a second resource name when the first is missing; if both are missing the
            // placeholder stays null and unselected circles are not drawn.
            phDefaultBmp = phDefaultBmp ?: ThemeBiz.getBitmap(res, name = "pattern_button_norm_0", pkg = ctx.packageName)
            phTouchedBmp = phDefaultBmp

            defaultBmp = phTouchedBmp
            // Active and error load the same resource, so in a live theme wrong cells look the
            // same as selected ones.
            activeBmp = ThemeBiz.getBitmap(res, name = "pattern_button_down_0", pkg = ctx.packageName)
            errorBmp = ThemeBiz.getBitmap(res, name = "pattern_button_down_0", pkg = ctx.packageName)
        }
        else {
            // Common
            defaultLineColor = ThemeBiz.getColor(res, R.color.pattern_line_default)
            errorLineColor = ThemeBiz.getColor(res, R.color.pattern_line_error)
            strokeAlpha = ThemeBiz.getInteger(res, R.integer.pattern_line_alpha)

            phDefaultBmp = ThemeBiz.getBitmap(res, R.drawable.btn_code_lock_default_holo)
            phTouchedBmp = ThemeBiz.getBitmap(res, R.drawable.btn_code_lock_touched_holo)
            defaultBmp = ThemeBiz.getBitmap(res, R.drawable.indicator_code_lock_point_area_default_holo)
            activeBmp = ThemeBiz.getBitmap(res, R.drawable.indicator_code_lock_point_area_green_holo)
            errorBmp = ThemeBiz.getBitmap(res, R.drawable.indicator_code_lock_point_area_red_holo)
        }

        bitmaps.add(phDefaultBmp)
        bitmaps.add(phTouchedBmp)
        bitmaps.add(defaultBmp)
        bitmaps.add(activeBmp)
        bitmaps.add(errorBmp)

        // The cell size is the widest non-null bitmap, capped at maxSize. For example, widths 300
        // and 180 with maxSize 200 give 200. If every bitmap is null, the size stays 0 and circles
        // are drawn into empty rectangles.
        val maxSize = dp2px(ctx, IMAGE_MAX_WIDTH.toFloat())
        bitmaps.forEach {
            it?.apply {
                cellWidth = max(cellWidth, width)
            }
        }
        cellWidth = min(cellWidth, maxSize)
        cellHeight = cellWidth



        pathPaint.isAntiAlias = true
        pathPaint.isDither = true
        pathPaint.color = defaultLineColor
        pathPaint.alpha = strokeAlpha
        pathPaint.style = Paint.Style.STROKE
        pathPaint.strokeJoin = Paint.Join.ROUND
        pathPaint.strokeCap = Paint.Cap.ROUND
    }

    /**
     * Every down starts a fresh pattern through resetPattern, before any hit test runs.
     */
    override fun handleDownEvent(event: MotionEvent): Boolean {
        isLongPressed = false
        resetPattern()

        val x = event.x
        val y = event.y
        val hitCell = detectAndAddHit(x, y)
        if (hitCell != null) {
            downHitCell = hitCell

            isPatternProgress = true
            displayMode = DISPLAY_MODE_CORRECT

            notifyPatternStarted()
        } else if (isPatternProgress) {
            isPatternProgress = false
            notifyPatternCleared()
        }

        if (hitCell != null) {
            val startX = getCenterXForColumn(hitCell.column)
            val startY = getCenterYForRow(hitCell.row)

            // Redraws only the touched square. For example, a centre at (150,150) with squares of
            // 100 redraws (100,100,200,200).
            val widthOffset = view.squareWidth / 2f
            val heightOffset = view.squareHeight / 2f

            view.invalidate(
                    (startX - widthOffset).toInt(),
                    (startY - heightOffset).toInt(),
                    (startX + widthOffset).toInt(),
                    (startY + heightOffset).toInt()
            )
        }
        // The touch point is stored even on a miss, so the next move draws its tail from there.
        inProgressX = x
        inProgressY = y

        return true
    }

    override fun handleMoveEvent(event: MotionEvent): Boolean {
        val hitCell = checkForHit(event.x, event.y)
        // holding on the first cell for a while counts as a long press
        if (event.eventTime - event.downTime > 600 && downHitCell != null && hitCell == downHitCell) {
            isLongPressed = true
            vibrate(true)
            downHitCell = null
            // The whole view is redrawn because isLongPressed makes onDraw show the path even in
            // stealth mode.
            view.invalidate()
        }
        else if (downHitCell != null) {
            if (hitCell != downHitCell) {
                downHitCell = null
            }
        }

        val historySize = event.historySize
        // The range is inclusive. With historySize 3, steps 0 to 2 use the batched historical
        // points and step 3 uses the current point, so fast swipes cannot skip cells.
        for (i in 0 .. historySize) {
            val x = if (i < historySize) event.getHistoricalX(i) else event.x
            val y = if (i < historySize) event.getHistoricalY(i) else event.y

            inProgressX = x
            inProgressY = y

            val addedCell = detectAndAddHit(x, y)
            view.invalidate()
            // A size of 1 means this move added the first cell after a down that missed all cells,
            // so the start is reported here instead.
            if (addedCell != null && pattern.size == 1) {
                isPatternProgress = true
                notifyPatternStarted()

            }
        }

        return true
    }

    override fun handleUpEvent(event: MotionEvent): Boolean {
        downHitCell = null

        // Lifting with no cells does nothing. Lifting with cells reports the pattern but leaves it
        // on screen until resetPattern or clearPattern runs.
        if (!pattern.isEmpty()) {
            isPatternProgress = false
            notifyPatternDetected()
            view.invalidate()
        }

        return true
    }

    override fun handleCancelEvent(event: MotionEvent): Boolean {
        downHitCell = null

        // A cancel only clears the pattern and reports it cleared if a pattern was in progress.
        if (isPatternProgress) {
            isPatternProgress = false

            resetPattern()

            notifyPatternCleared()
        }

        return true
    }

    /**
     * The fields still point to these recycled bitmaps, so onDraw must not run after this call.
     */
    override fun destroy() {
        bitmaps.forEach {
            it?.recycle()
        }
        bitmaps.clear()
    }

    /**
     * Any Throwable from resetPattern is printed and swallowed, so callers never see a failure
     * here.
     */
    override fun clearPattern() {
        try {
            resetPattern()
        }
        catch (tr: Throwable) {
            tr.printStackTrace()
        }
    }

    override fun resetPattern() {
        // Turns input back on, empties the pattern and its draw lookup, and returns to correct
        // mode before a full redraw.
        isInputEnabled = true
        pattern.clear()
        clearPatternDrawLookup()
        displayMode = DISPLAY_MODE_CORRECT

        view.invalidate()
    }

    /**
     * Draws in layers: the optional spec circles first, then the line, then the cell circles, so
     * circles cover the line ends.
     */
    override fun onDraw(canvas: Canvas) {
        val count = pattern.size
        val squareWidth = view.squareWidth
        val squareHeight = view.squareHeight

        // The line width scales with the cell: DIAMETER_FACTOR times half the square width.
        pathPaint.strokeWidth = DIAMETER_FACTOR * squareWidth * 0.5f
        currentPath.rewind()

        val pTop = view.paddingTop
        val pLeft = view.paddingLeft
        // draw the spec circles
        if (isSpecTheme) {
            for (i in 0..2) {
                val topY = pTop.toFloat() + i.toFloat() * squareHeight
                for (j in 0..2) {
                    val leftX = pLeft.toFloat() + j.toFloat() * squareWidth
                    drawCircle(canvas, leftX.toInt(), topY.toInt(), false)
                }
            }
        }


        val errorMode = (displayMode == DISPLAY_MODE_WRONG)
        // The line is hidden only in stealth mode, and only while the pattern is neither wrong nor
        // long-pressed; either of those two cases shows it again.
        var drawPath = !(isStealthMode && !errorMode && !isLongPressed)

        pathPaint.color = if (errorMode) errorLineColor else defaultLineColor

        // figure out which circles should be drawn, if any, as part of the
        // pattern drawing
        if (drawPath) {
            for (i in 0 until count - 1) {
                val cell = pattern[i + 1]
                if (!patternDrawLookup[cell.row][cell.column]) {
                    break
                }
            }
        }

        // draw the path
        if (drawPath) {
            var anyCircles = false
            // Joins cell centres in pattern order and stops at the first cell not yet marked in
            // patternDrawLookup.
            for (i in 0 until count) {
                val cell = pattern[i]

                // stop at the first cell that is not drawn yet
                if (!patternDrawLookup[cell.row][cell.column]) {
                    break
                }

                anyCircles = true
                val centerX = getCenterXForColumn(cell.column)
                val centerY = getCenterYForRow(cell.row)
                if (i == 0) {
                    currentPath.moveTo(centerX, centerY)
                } else {
                    currentPath.lineTo(centerX, centerY)
                }
            }

            // add last in progress section
            if ((isPatternProgress || displayMode == DISPLAY_MODE_ANIMATE) && anyCircles) {
                currentPath.lineTo(inProgressX, inProgressY)
            }
            canvas.drawPath(currentPath, pathPaint)
        }

        // draw the circles
        for (i in 0..2) {
            val topY = pTop.toFloat() + i.toFloat() * squareHeight
            for (j in 0..2) {
                val leftX = pLeft.toFloat() + j.toFloat() * squareWidth
                val hitTest = patternDrawLookup[i][j]
                drawCircle(canvas, leftX.toInt(), topY.toInt(), hitTest)
            }
        }
    }

    private fun drawCircle(canvas: Canvas, leftX: Int, topY: Int, partOfPattern: Boolean) {
        var innerRes: Bitmap? = null
        var outerRes: Bitmap? = null
        // In stealth mode, selected cells look unselected unless the pattern is wrong.
        if (!partOfPattern || (isStealthMode && displayMode != DISPLAY_MODE_WRONG)) {
            // unselected circle
            outerRes = defaultBmp
            innerRes = phDefaultBmp
        }
        else if (isPatternProgress) {
            // user is in middle of drawing a pattern
            innerRes = phTouchedBmp
            outerRes = activeBmp
        }
        else if (displayMode == DISPLAY_MODE_WRONG) {
            // the pattern is wrong
            outerRes = errorBmp
            innerRes = phDefaultBmp
        }
        else if (displayMode == DISPLAY_MODE_CORRECT || displayMode == DISPLAY_MODE_ANIMATE) {
            // the pattern is correct or animating
            innerRes = phDefaultBmp
            outerRes = activeBmp
        }

        // any other display mode draws nothing
        if (innerRes == null || outerRes == null) return

        val squareWidth = view.squareWidth
        val squareHeight = view.squareHeight
        val centerX = leftX + squareWidth * 0.5F
        val centerY = topY + squareHeight * 0.5F

        // The whole bitmap is scaled into a cellWidth square centred in its grid square. For
        // example, a square of 120 at left 0 has its centre at 60; with a cellWidth of 80 the
        // bitmap spans 20 to 100.
        srcRect.set(0, 0, outerRes.width, outerRes.height)
        dstRect.left = (centerX - cellWidth * 0.5f).toInt()
        dstRect.top = (centerY - cellHeight * 0.5f).toInt()
        dstRect.right = (centerX + cellWidth * 0.5f).toInt()
        dstRect.bottom = (centerY + cellHeight * 0.5f).toInt()

        canvas.drawBitmap(outerRes, srcRect, dstRect, bmpPaint)

        srcRect.set(0, 0, innerRes.width, innerRes.height)
        // Live themes draw only the outer bitmap.
        if (!isLiveTheme) canvas.drawBitmap(innerRes, srcRect, dstRect, bmpPaint)
    }

}
