/*
 * Concrete pattern board whose proxy is a ThemePatternProxy built from the view's resources and
 * package name.
 */
package com.evrarel.framework.board

import android.content.Context
import android.util.AttributeSet

class PatternView : BasePatternView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Turns tactile feedback and stealth mode off before the proxy is first used.
     */
    override fun onCreateProxy(): BasePatternProxy {
        val proxy = ThemePatternProxy(this, context.resources, context.packageName)
        proxy.isTactileFeedback = false
        proxy.isStealthMode = false
        return proxy
    }

}
