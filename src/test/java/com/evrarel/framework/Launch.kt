package com.evrarel.framework

import android.app.Activity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowChoreographer

/** Starts the app as the launcher does: the package's MAIN/LAUNCHER intent, resolved through the manifest. */
fun launchFromLauncher(): Activity {
    // Frames come only as the test advances the clock: the DoLock ad's animation restarts forever.
    ShadowChoreographer.setPaused(true)
    val app = RuntimeEnvironment.getApplication()
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
    return Robolectric.buildActivity(cls, intent).setup().get()
}
