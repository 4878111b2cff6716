package com.evrarel.framework.board

import android.graphics.Canvas
import android.view.MotionEvent

/**
 * What a pattern view hands its touches and drawing to.
 */
interface IPatternProxy {
    fun onTouchEvent(event: MotionEvent): Boolean
    fun onDraw(canvas: Canvas)
    fun clearPattern()
    fun resetPattern()
    fun destroy()
}
