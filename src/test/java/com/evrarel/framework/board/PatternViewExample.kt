/*
 * Puts a PatternView in a bare activity at 300 by 300 px, feeds it one touch gesture through
 * dispatchTouchEvent and prints every listener callback, then saves the drawn board as a PNG for
 * inspection. It asserts nothing.
 */
package com.evrarel.framework.board

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Example: a PatternView in an Activity, dragged across a few cells; prints what it reports and draws it to target/pattern-board.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PatternViewExample {
    @Test
    fun drawAPattern() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = PatternView(activity)
        view.listener = object : BasePatternView.OnPatternListener {
            override fun onPatternStart() = println("pattern started")
            override fun onPatternCleared() = println("pattern cleared")
            override fun onPatternCellAdded(pattern: List<PatternCell>) = println("cell added: ${pattern.last()}")
            override fun onPatternDetected(pattern: List<PatternCell>) = println("pattern detected: $pattern")
        }
        activity.setContentView(view, ViewGroup.LayoutParams(300, 300))
        // Idling lets layout give the view its 300 px size before touches and drawing.
        shadowOf(Looper.getMainLooper()).idle()

        // Cell centres lie at 50, 150 and 250 px: an L from the top left corner down and across.
        val down = SystemClock.uptimeMillis()
        // All events share one down and event time; x picks the column and y the row, so (50, 250)
        // is row 2, column 0.
        listOf(MotionEvent.ACTION_DOWN to (50f to 50f), MotionEvent.ACTION_MOVE to (50f to 250f),
            MotionEvent.ACTION_MOVE to (250f to 250f), MotionEvent.ACTION_UP to (250f to 250f)).forEach { (action, point) ->
            view.dispatchTouchEvent(MotionEvent.obtain(down, down, action, point.first, point.second, 0))
        }

        // Drawing after ACTION_UP captures the board as the finished gesture left it.
        val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bmp))
        File("target/pattern-board.png").outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
