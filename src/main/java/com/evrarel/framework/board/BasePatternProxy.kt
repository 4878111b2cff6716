/*
 * Turns touches on a BasePatternView into a 3x3 cell pattern. The cells are recorded in order in
 * pattern, and patternDrawLookup marks which positions are already taken. onTouchEvent routes each
 * action to a subclass handler. The helpers here map coordinates to cells using the view's square
 * sizes, insert any skipped middle cell, and notify the view's listener. A handler message clears
 * the pattern after a delay, and starting or clearing a pattern cancels any clear still pending.
 */
package com.evrarel.framework.board

import android.content.Context
import android.os.Handler
import android.os.Vibrator
import android.view.MotionEvent

abstract class BasePatternProxy(protected val view: BasePatternView) : IPatternProxy {
    /**
     * Resolved on first vibrate; it is null when the service is not a Vibrator, and then vibrate
     * does nothing.
     */
    private val vibrator: Vibrator? by lazy {
        ctx.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
    }

    protected val cells = Array(3){ i ->
        Array(3){ j ->
            PatternCell(i, j)
        }
    }

    /**
     * True where a cell is already in pattern. checkForNewHit uses it to reject repeats, and
     * detectAndAddHit uses it to skip middle cells already drawn, so it must change together with
     * pattern.
     */
    protected val patternDrawLookup = Array(3){
        Array(3){ false }
    }

    protected val pattern = arrayListOf<PatternCell>()
    protected val ctx = view.context

    /**
     * Returning true marks the message as handled.
     */
    protected val bizHandler = Handler { msg ->
            if (msg.what == WHAT_CLEAR_PATTERN)
                clearPattern()

            true
        }


    var isTactileFeedback: Boolean = false
    var isInputEnabled = true
    var isStealthMode = false
    var isPatternProgress = false

    /**
     * Every assignment redraws through onDisplayModeChanged, even if the value is unchanged.
     */
    var displayMode = DISPLAY_MODE_CORRECT
        set(value) {
            field = value
            onDisplayModeChanged()
        }

    protected var isLongPressed: Boolean = false


    /**
     * Starts with a preset four-cell pattern, marked in the lookup without notifying the listener.
     */
    init {
        addCellSilently(PatternCell(0, 0))
        addCellSilently(PatternCell(0, 1))
        addCellSilently(PatternCell(1, 1))
        addCellSilently(PatternCell(2, 1))
    }

    private fun addCellSilently(newCell: PatternCell) {
        patternDrawLookup[newCell.row][newCell.column] = true
        pattern.add(newCell)
    }

    protected abstract fun handleCancelEvent(event: MotionEvent): Boolean
    protected abstract fun handleDownEvent(event: MotionEvent): Boolean
    protected abstract fun handleMoveEvent(event: MotionEvent): Boolean
    protected abstract fun handleUpEvent(event: MotionEvent): Boolean

    open fun pause() {}
    open fun resume() {}


    protected fun dp2px(ctx: Context, dpValue: Float): Int {
        val scale = ctx.resources.displayMetrics.density
        // Rounds to the nearest pixel: 76 dp at density 2.0 gives 152.5, which truncates to 152.
        return (dpValue * scale + 0.5f).toInt()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false here, or for any action not listed below, tells Android the event was
        // not consumed.
        if (!isInputEnabled || !view.isEnabled) return false

        when (event.action) {
            MotionEvent.ACTION_DOWN -> return handleDownEvent(event)
            MotionEvent.ACTION_MOVE -> return handleMoveEvent(event)
            MotionEvent.ACTION_UP -> return handleUpEvent(event)
            MotionEvent.ACTION_CANCEL -> return handleCancelEvent(event)
        }

        return false
    }

    protected open fun onDisplayModeChanged() {
        view.invalidate()
    }

    open fun postClearPattern(delayedMills: Long = WRONG_PATTERN_CLEAR_TIMEOUT) {
        // Removing first keeps at most one clear queued, so a second call restarts the delay.
        bizHandler.removeMessages(WHAT_CLEAR_PATTERN)
        bizHandler.sendEmptyMessageDelayed(WHAT_CLEAR_PATTERN, delayedMills)
    }

    protected open fun removeClearPattern() {
        bizHandler.removeMessages(WHAT_CLEAR_PATTERN)
    }

    protected open fun notifyCellAdded() {
        view.listener?.onPatternCellAdded(pattern)
    }

    protected open fun notifyPatternStarted() {
        view.listener?.onPatternStart()
        // Cancels a delayed clear so that a new stroke is not wiped by one scheduled earlier.
        removeClearPattern()
    }

    protected open fun notifyPatternDetected() {
        view.listener?.onPatternDetected(pattern)
    }

    protected open fun notifyPatternCleared() {
        view.listener?.onPatternCleared()
        removeClearPattern()
    }

    /**
     * Returns null when the point misses every hit band or lands on a drawn cell. From (0,0) to
     * (2,2) both deltas are 2, so (1,1) is inserted first. From (0,0) to (0,2) only the column
     * steps, giving (0,1). From (0,0) to (2,1) nothing steps, so the fill cell is (0,0) itself,
     * which the lookup check skips.
     */
    protected open fun detectAndAddHit(x: Float, y: Float): PatternCell? {
        val cell = checkForNewHit(x, y) ?: return null

        var fillInGapCell: PatternCell? = null
        if (pattern.isNotEmpty()) {
            val lastCell = pattern[pattern.size - 1]
            val dRow = cell.row - lastCell.row
            val dColumn = cell.column - lastCell.column

            var fillInRow = lastCell.row
            var fillInColumn = lastCell.column

            // A move with deltas 2 and 1 has no middle cell, so a coordinate steps only when the
            // other delta is 0 or 2.
            if (Math.abs(dRow) == 2 && Math.abs(dColumn) != 1)
                fillInRow = lastCell.row + if (dRow > 0) 1 else -1

            if (Math.abs(dColumn) == 2 && Math.abs(dRow) != 1)
                fillInColumn = lastCell.column + if (dColumn > 0) 1 else -1

            fillInGapCell = ofCell(fillInRow, fillInColumn)
        }

        if (fillInGapCell != null && !patternDrawLookup[fillInGapCell.row][fillInGapCell.column])
            // The middle cell is added before the hit cell so the list follows stroke order.
            addCellToPattern(fillInGapCell)

        addCellToPattern(cell)

        // isForce defaults to false, so this buzzes only when tactile feedback is on.
        vibrate()

        return cell
    }

    protected open fun addCellToPattern(newCell: PatternCell) {
        patternDrawLookup[newCell.row][newCell.column] = true
        pattern.add(newCell)
        notifyCellAdded()
    }

    @Synchronized
    protected open fun ofCell(row: Int, column: Int): PatternCell {
        if (row < 0 || row > 2) {
            throw IllegalArgumentException("row must be in range 0-2")
        }
        if (column < 0 || column > 2) {
            throw IllegalArgumentException("column must be in range 0-2")
        }
        return cells[row][column]
    }

    protected open fun clearPatternDrawLookup() {
        for (i in 0..2) {
            for (j in 0..2) {
                patternDrawLookup[i][j] = false
            }
        }
    }

    protected open fun checkForNewHit(x: Float, y: Float): PatternCell? {
        val rowHit = getRowHit(y)
        if (rowHit < 0) {
            return null
        }
        val columnHit = getColumnHit(x)
        if (columnHit < 0) {
            return null
        }

        // Unlike checkForHit, this returns null for cells already drawn.
        return if (patternDrawLookup[rowHit][columnHit]) null else ofCell(rowHit, columnHit)
    }

    protected open fun checkForHit(x: Float, y: Float): PatternCell? {
        val rowHit = getRowHit(y)
        if (rowHit < 0) {
            return null
        }
        val columnHit = getColumnHit(x)
        if (columnHit < 0) {
            return null
        }

        return ofCell(rowHit, columnHit)
    }

    /**
     * The hit band is HIT_FACTOR of a square, centred in it. With squareHeight 100 and paddingTop
     * 0, hitSize is 60 and offset is 20. Rows then hit at 20..80, 120..180 and 220..280, and y =
     * 90 returns -1.
     */
    protected open fun getRowHit(y: Float): Int {
        val squareHeight = view.squareHeight
        val hitSize = squareHeight * HIT_FACTOR

        val offset = view.paddingTop + (squareHeight - hitSize) / 2f
        for (i in 0..2) {
            val top = offset + squareHeight * i
            if (y >= top && y <= top + hitSize) {
                return i
            }
        }
        return -1
    }

    protected open fun getColumnHit(x: Float): Int {
        val squareWidth = view.squareWidth
        val hitSize = squareWidth * HIT_FACTOR

        val offset = view.paddingLeft + (squareWidth - hitSize) / 2f
        for (i in 0..2) {
            val left = offset + squareWidth * i
            if (x >= left && x <= left + hitSize) {
                return i
            }
        }
        return -1
    }

    protected open fun getCenterXForColumn(column: Int): Float {
        // With paddingLeft 0 and squareWidth 100, column 2 centres at 250.
        return view.paddingLeft + column * view.squareWidth + view.squareWidth / 2f
    }

    protected open fun getCenterYForRow(row: Int): Float {
        return view.paddingTop + row * view.squareHeight + view.squareHeight / 2f
    }

    // Vibrates once with VIBE_TIMINGS when tactile feedback is on, or always when forced.
    protected open fun vibrate(isForce: Boolean = false) {
        // Repeat index -1 plays the timing array once without looping.
        if (isTactileFeedback || isForce) vibrator?.vibrate(VIBE_TIMINGS, -1)
    }


    companion object {
        const val DISPLAY_MODE_CORRECT = 0
        const val DISPLAY_MODE_WRONG = 1
        const val DISPLAY_MODE_ANIMATE = 2

        private const val WHAT_CLEAR_PATTERN = 10
        private val VIBE_TIMINGS = longArrayOf(0, 1, 26, 30)

        const val WRONG_PATTERN_CLEAR_TIMEOUT = 2000L

        /**
         * Fraction of a square's side that counts as a hit.
         */
        private const val HIT_FACTOR = 0.6f
        const val DIAMETER_FACTOR = 0.1f
        const val IMAGE_MAX_WIDTH = 72
    }
}
