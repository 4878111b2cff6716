/*
 * Sends hide broadcasts to the app and reads the launcher activity's component enabled state
 * afterwards. Only the current flavor's own hide action may disable it; the other flavor's action
 * and an explicit intent without action must leave it at the default, never set.
 */
package com.evrarel.framework

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ThemeReceiverTest {
    private val app = RuntimeEnvironment.getApplication()
    private val dolock = app.getString(R.string.flavor) == Utils.FLAVOR_DOLOCK
    private val ownAction = if (dolock) ThemeReceiver.ACTION_DOLOCK_THEME_HIDE else ThemeReceiver.ACTION_APPLOCK_THEME_HIDE
    private val otherAction = if (dolock) ThemeReceiver.ACTION_APPLOCK_THEME_HIDE else ThemeReceiver.ACTION_DOLOCK_THEME_HIDE

    /**
     * The broadcast is delivered through the main looper, so idle() runs the receiver before the
     * state is read.
     */
    private fun launcherStateAfter(intent: Intent): Int {
        app.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
        return app.packageManager.getComponentEnabledSetting(ComponentName(app, LauncherActivity::class.java))
    }

    @Test
    fun ownFlavorsHideBroadcastDisablesTheLauncher() {
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, launcherStateAfter(Intent(ownAction)))
    }

    @Test
    fun otherFlavorsActionAndNoActionChangeNothing() {
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, launcherStateAfter(Intent(otherAction)))
        // An explicit intent reaches ThemeReceiver with no action at all, which must change
        // nothing.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, launcherStateAfter(Intent(app, ThemeReceiver::class.java)))
    }
}
