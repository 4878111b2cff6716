/*
 * Stand-in for the BlurView library's blur algorithm: it only holds its context.
 */
package eightbitlab.com.blurview

import android.content.Context

class RenderScriptBlur(val context: Context)
