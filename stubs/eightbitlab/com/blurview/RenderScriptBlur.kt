/*
 * Stand-in for the BlurView library's blur algorithm: the stand-in BlurView doesn't blur, so it does nothing.
 */
package eightbitlab.com.blurview

import android.content.Context

class RenderScriptBlur(context: Context)
