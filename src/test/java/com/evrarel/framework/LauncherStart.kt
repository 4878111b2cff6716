/*
 * Launches the app, lets one frame lay it out, renders the decor view into a bitmap saved as a PNG
 * and prints every text shown, depth first.
 */
package com.evrarel.framework

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/** Starts the app from the launcher, draws its screen to target/launcher.png and prints the texts shown. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LauncherStart {
    /**
     * Recurses into children in index order; a view that is not shown prunes its whole subtree,
     * since isShown also checks ancestors.
     */
    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun start() {
        val screen = launchFromLauncher().window.decorView
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // one frame lays the screen out
        // Sized from the decor view after the frame; unlaid-out zero sizes would make createBitmap
        // throw.
        val bmp = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bmp))
        // The path is relative to the working directory, so target must already exist there.
        File("target/launcher.png").outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        texts(screen).forEach { println("screen: $it") }
    }
}
