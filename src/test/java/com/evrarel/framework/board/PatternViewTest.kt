/*
 * Drives BasePatternView and PatternView with real touch events in a 300 by 300 px host and
 * records each listener callback as a string in calls, so order and content are compared as one
 * list. Drawing is checked by rendering the view to a bitmap and sampling pixels; display modes,
 * the delayed clear, vibration, measurement and theme resource lookups are tested directly. calls
 * and downTime are per test, as JUnit makes a new instance for each test method.
 */
package com.evrarel.framework.board

import android.app.Activity
import android.content.Context
import android.content.pm.PackageInfo
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View.MeasureSpec
import android.view.ViewGroup
import com.evrarel.framework.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowApplicationPackageManager
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PatternViewTest {
    /**
     * A fresh activity per test instance; host replaces its content view each time.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Cells print through PatternCell's data class toString, e.g. "added [PatternCell(row=0,
     * column=0)]".
     */
    private val calls = mutableListOf<String>()
    /**
     * Set on ACTION_DOWN and reused by later events, so each gesture shares one down time.
     */
    private var downTime = 0L

    /**
     * Idling after setContentView lays the view out before any touch arrives.
     */
    private fun host(view: BasePatternView): BasePatternView {
        view.listener = object : BasePatternView.OnPatternListener {
            override fun onPatternStart() { calls += "start" }
            override fun onPatternCleared() { calls += "cleared" }
            override fun onPatternDetected(pattern: List<PatternCell>) { calls += "detected $pattern" }
            override fun onPatternCellAdded(pattern: List<PatternCell>) { calls += "added $pattern" }
        }
        activity.setContentView(view, ViewGroup.LayoutParams(300, 300))
        shadowOf(Looper.getMainLooper()).idle()
        return view
    }

    // Cells are 100 px squares: centres at 50, 150 and 250.
    private fun BasePatternView.touch(action: Int, x: Float, y: Float, heldMs: Long = 0) {
        if (action == MotionEvent.ACTION_DOWN) downTime = SystemClock.uptimeMillis()
        // The event time is downTime plus heldMs; heldMs = 700 makes a move look 700 ms after its
        // down.
        dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + heldMs, action, x, y, 0))
    }

    /**
     * With a single point this is a down and an up at the same place, with no move.
     */
    private fun BasePatternView.drag(vararg points: Pair<Float, Float>) {
        touch(MotionEvent.ACTION_DOWN, points[0].first, points[0].second)
        points.drop(1).forEach { touch(MotionEvent.ACTION_MOVE, it.first, it.second) }
        touch(MotionEvent.ACTION_UP, points.last().first, points.last().second)
    }

    /**
     * Renders the whole view again on each call, so the pixel reflects the current state.
     */
    private fun BasePatternView.pixel(x: Int, y: Int): Int {
        val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        draw(Canvas(bmp))
        return bmp.getPixel(x, y)
    }

    /**
     * Alpha is masked off and hex strings are compared so a mismatch prints readable colours;
     * transparency is checked separately where needed.
     */
    private fun assertRgb(expected: Int, actual: Int) {
        assertEquals(Integer.toHexString(expected and 0xFFFFFF), Integer.toHexString(actual and 0xFFFFFF))
    }

    private fun color(id: Int) = activity.resources.getColor(id, null)

    @Test
    fun dragReportsCellsInOrderWithTheSkippedMiddleCell() {
        // The move jumps straight from column 0 to column 2, yet (0,1) must be added between them;
        // the first cell is reported before "start".
        host(PatternView(activity)).drag(50f to 50f, 250f to 50f)

        assertEquals(listOf("added [PatternCell(row=0, column=0)]", "start",
            "added [PatternCell(row=0, column=0), PatternCell(row=0, column=1)]",
            "added [PatternCell(row=0, column=0), PatternCell(row=0, column=1), PatternCell(row=0, column=2)]",
            "detected [PatternCell(row=0, column=0), PatternCell(row=0, column=1), PatternCell(row=0, column=2)]"), calls)
    }

    @Test
    fun touchOffTheCellsStartsAtTheFirstCellReachedAndLiftingWithNoCellReportsNothing() {
        val view = host(PatternView(activity))
        // (100, 100) is the corner of four cells and touches none, so a down and up there reports
        // nothing, not even "cleared".
        view.drag(100f to 100f)
        assertEquals(emptyList<String>(), calls)

        // The pattern starts at the first cell the move reaches, here the centre cell (1,1).
        view.drag(100f to 100f, 150f to 150f)
        assertEquals(listOf("added [PatternCell(row=1, column=1)]", "start",
            "detected [PatternCell(row=1, column=1)]"), calls)
    }

    @Test
    fun boardDrawsThemeCellsAndLinesAndWrongModeClearsAfterTheDelay() {
        val view = host(PatternView(activity))
        view.drag(50f to 50f, 150f to 50f)
        // (50, 80) lies on cell (0,0) outside its centre dot; (100, 50) on the line between two cells.
        assertRgb(0x43A047, view.pixel(50, 80))
        assertRgb(color(R.color.pattern_line_default), view.pixel(100, 50))

        // Switching to wrong mode recolours the pattern already drawn, with no new touches.
        view.setDisplayMode(BasePatternView.DISPLAY_MODE_WRONG)
        assertRgb(0xE53935, view.pixel(50, 80))
        assertRgb(color(R.color.pattern_line_error), view.pixel(100, 50))

        calls.clear()
        // The clear is due 500 ms later: at 400 ms the wrong colour remains, at 500 ms the cell
        // returns to its idle colour and the line pixel is fully transparent.
        view.postClearPattern(500)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertRgb(0xE53935, view.pixel(50, 80))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertRgb(0xBDBDBD, view.pixel(50, 80))
        assertEquals(0, Color.alpha(view.pixel(100, 50)))
        // The delayed clear fires no listener callback.
        assertEquals(emptyList<String>(), calls)
    }

    @Test
    fun cancelResetsAndDisabledViewTakesNoTouches() {
        val view = host(PatternView(activity))
        view.touch(MotionEvent.ACTION_DOWN, 50f, 50f)
        // A cancel after a down must report "cleared" last and redraw the cell as untouched.
        view.touch(MotionEvent.ACTION_CANCEL, 50f, 50f)
        assertEquals("cleared", calls.last())
        assertRgb(0xBDBDBD, view.pixel(50, 80))

        calls.clear()
        // A disabled view takes a full drag without any callback.
        view.isEnabled = false
        view.drag(50f to 50f, 250f to 50f)
        assertEquals(emptyList<String>(), calls)
    }

    @Test
    fun tactileFeedbackVibratesOnEachCellAndLongPressAlways() {
        val vibrator = shadowOf(activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
        val quiet = host(PatternView(activity))
        // The default PatternView does not vibrate as cells are added.
        quiet.drag(50f to 50f, 250f to 50f)
        assertFalse(vibrator.isVibrating)
        quiet.touch(MotionEvent.ACTION_DOWN, 50f, 50f)
        // A move 700 ms after the down at the same spot vibrates even without tactile feedback.
        quiet.touch(MotionEvent.ACTION_MOVE, 50f, 50f, heldMs = 700)
        assertTrue(vibrator.isVibrating)

        // Letting a second pass ends the long-press vibration, so the check below sees only the
        // new down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(vibrator.isVibrating)
        val tactile = host(object : BasePatternView(activity) {
            // Overriding onCreateProxy swaps in a ThemePatternProxy with tactile feedback on; then
            // a down on a cell alone vibrates.
            override fun onCreateProxy() = ThemePatternProxy(this, resources, context.packageName).apply { isTactileFeedback = true }
        })
        tactile.touch(MotionEvent.ACTION_DOWN, 50f, 50f)
        assertTrue(vibrator.isVibrating)
    }

    @Test
    fun themeLookupsOfMissingNamesGiveEmptyValuesAndNeverThrow() {
        val res = activity.resources
        val pkg = activity.packageName
        assertNull(ThemeBiz.getDrawable(res, name = "missing", pkg = pkg))
        assertNull(ThemeBiz.getBitmap(res, name = "missing", pkg = pkg))
        assertEquals(0, ThemeBiz.getInteger(res, name = "missing", pkg = pkg))
        assertEquals(0, ThemeBiz.getColor(res, name = "missing", pkg = pkg))
        assertFalse(ThemeBiz.getBoolean(res, name = "missing", pkg = pkg))
        assertFalse(ThemeBiz.isLiveTheme(activity))
        assertFalse(ThemeBiz.isParticleTheme(activity))
        assertNull(ThemeBiz.fetchLiveBg(activity))
        // An unknown package falls back to the very Resources passed in.
        assertSame(res, ThemeBiz.getResource(activity, "com.example.missing"))

        assertEquals(color(R.color.pattern_line_error), ThemeBiz.getColor(res, name = "pattern_line_error", pkg = pkg))
        // Names that exist resolve from the app's own package.
        assertEquals(72, ThemeBiz.getBitmap(res, name = "indicator_code_lock_point_area_red_holo", pkg = pkg)!!.width)
    }

    @Test
    fun measureKeepsAnExactSizeAndTakesTheMinimumWhenUnbounded() {
        val view = PatternView(activity)
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        // Four times 76 scaled by density and rounded; at density 1.5 that is 4 × 114 = 456 px.
        val minimum = 4 * (76 * activity.resources.displayMetrics.density + 0.5f).toInt()
        assertEquals(minimum to minimum, view.measuredWidth to view.measuredHeight)

        // An EXACTLY spec above the minimum is kept as given.
        val exact = MeasureSpec.makeMeasureSpec(minimum + 200, MeasureSpec.EXACTLY)
        view.measure(exact, exact)
        assertEquals(minimum + 200, view.measuredWidth)
    }

    @Test
    fun particleSkinIsReadFromTheInstalledThemePackage() {
        val pkg = "com.example.theme"
        // Installs a bare package and registers the Resources the shadow package manager hands out
        // for it.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = pkg })
        ShadowApplicationPackageManager.resources[pkg] = object : Resources(activity.assets, null, null) {
            // The identifier is 1 only for NAME_BOOL_PARTICLE_SKIN as a bool in pkg, and
            // getBoolean is true only for id 1, so the check passes only when that exact name,
            // type and package are looked up.
            override fun getIdentifier(name: String, defType: String, defPackage: String) =
                if (name == ThemeBiz.NAME_BOOL_PARTICLE_SKIN && defType == "bool" && defPackage == pkg) 1 else 0
            override fun getBoolean(id: Int) = id == 1
        }
        assertTrue(ThemeBiz.isParticleTheme(activity, pkg))
    }
}
