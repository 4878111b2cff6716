/*
 * Checks the launcher screen for whichever flavor the build's flavor string names, DoLock or app
 * lock, so the same tests hold in both builds. Each test may first register fake packages with
 * Robolectric's package manager, then starts the app through its launch intent and reads texts,
 * visibilities, image resource ids and the intent that a click starts. In every test the installs
 * come before the launch. The dolock flag chooses which resources, package names and components
 * each assertion expects.
 */
package com.evrarel.framework

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LauncherActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * True only when the flavor string equals Utils.FLAVOR_DOLOCK; every expectation below
     * branches on it.
     */
    private val dolock = app.getString(R.string.flavor) == Utils.FLAVOR_DOLOCK
    /**
     * The package the launcher offers: the lock screen app under DoLock, the app lock otherwise.
     */
    private val lockPkg = if (dolock) Utils.PKG_LOCKSCREEN else Utils.PKG_APPLOCK

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.visibility(id: Int) = findViewById<View>(id).visibility
    /**
     * Compares by the resource id the drawable was created from, read through the Robolectric
     * shadow, not by drawable instance.
     */
    private fun Activity.imageRes(id: Int) = shadowOf(findViewById<ImageView>(id).drawable).createdFromResId

    /**
     * Each call takes the next started intent off the shadow activity, so successive clicks are
     * read in the order their activities were started.
     */
    private fun Activity.clickAndNextIntent(id: Int): Intent {
        findViewById<View>(id).performClick()
        return shadowOf(this).nextStartedActivity
    }

    /**
     * The store URI is Utils.PLAY_STORE followed by the package name, e.g. PLAY_STORE +
     * PKG_APPLOCK.
     */
    private fun storeUri(pkg: String) = Uri.parse(Utils.PLAY_STORE + pkg)

    /**
     * Registers pkg with its label as nonLocalizedLabel and the given icon, plus a "$pkg.Main"
     * activity, and returns that component; install("a.b", "X") returns ComponentName("a.b",
     * "a.b.Main").
     */
    private fun install(pkg: String, label: String, icon: Drawable = ColorDrawable(Color.GREEN)): ComponentName {
        val spm = shadowOf(app.packageManager)
        spm.installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
        })
        spm.setApplicationIcon(pkg, icon)
        val main = ComponentName(pkg, "$pkg.Main")
        spm.addActivityIfNotPresent(main)
        // Without the MAIN/LAUNCHER filter the fake package would have no launchable activity.
        spm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        return main
    }

    @Test
    fun launcherOffersToInstallTheMissingLockApp() {
        // Nothing is installed here, so the screen shows the install entry and hides the open
        // entry.
        val activity = launchFromLauncher()
        val name = app.getString(if (dolock) R.string.lockscreen_name else R.string.applock_name)

        assertEquals(String.format(app.getString(R.string.install_format), name), activity.text(R.id.txvAppName))
        assertEquals(View.VISIBLE, activity.visibility(R.id.itmAppLayer))
        assertEquals(View.GONE, activity.visibility(R.id.itmOAppLayer))
        assertEquals(if (dolock) R.drawable.dolock_def_icon else R.drawable.applock_def_icon, activity.imageRes(R.id.imvAppIcon))
        assertEquals(if (dolock) R.drawable.logo_dolock else R.drawable.logo, activity.imageRes(R.id.imvAppLogo))

        // Clicking the install entry must open a VIEW intent on the store page of the missing lock
        // app.
        val intent = activity.clickAndNextIntent(R.id.itmAppLayer)
        assertEquals(storeUri(lockPkg), intent.data)
        assertEquals(Intent.ACTION_VIEW, intent.action)
    }

    @Test
    fun installedLockAppIsShownAndOpened() {
        val icon = ColorDrawable(Color.GREEN)
        val main = install(lockPkg, "My Lock", icon)
        val activity = launchFromLauncher()

        assertEquals(String.format(app.getString(R.string.open_format), "My Lock"), activity.text(R.id.txvOAppName))
        assertEquals(View.VISIBLE, activity.visibility(R.id.itmOAppLayer))
        assertEquals(View.GONE, activity.visibility(R.id.itmAppLayer))
        // assertSame: the screen must show the very drawable registered as the app's icon.
        assertSame(icon, activity.findViewById<ImageView>(R.id.imvOAppIcon).drawable)

        // Under DoLock the click opens the installed package's own launcher activity; under app
        // lock it targets Utils.CLZ_MAIN in PKG_APPLOCK, not the fake "$pkg.Main".
        val expected = if (dolock) main else ComponentName(Utils.PKG_APPLOCK, Utils.CLZ_MAIN)
        assertEquals(expected, activity.clickAndNextIntent(R.id.itmOAppLayer).component)
    }

    @Test
    fun lockEntriesAndAdFollowTheFlavor() {
        val activity = launchFromLauncher()
        val ad = activity.findViewById<View>(R.id.imvDolockAd)
        // Frames every 100 ms: the first ad cycle ends shrunk to 0.8, and the restarted one grows it again.
        val looper = shadowOf(Looper.getMainLooper())
        // The clock moves only through idleFor, so 27 steps of 100 ms put the ad at 2.7 s and the
        // next 4 at 3.1 s.
        repeat(27) { looper.idleFor(Duration.ofMillis(100)) }
        val endOfFirstCycle = ad.scaleX
        repeat(4) { looper.idleFor(Duration.ofMillis(100)) }

        if (dolock) {
            assertEquals(View.VISIBLE, activity.visibility(R.id.itmAppLock))
            assertEquals(View.VISIBLE, activity.visibility(R.id.itmDoLock))
            assertEquals(0.8f, endOfFirstCycle, 0.001f)
            assertTrue(ad.scaleX > 0.85f && ad.scaleX < 1f)
            assertEquals(storeUri(Utils.PKG_APPLOCK), activity.clickAndNextIntent(R.id.itmAppLock).data)
            assertEquals(storeUri(Utils.PKG_LOCKSCREEN), activity.clickAndNextIntent(R.id.itmDoLock).data)
        } else {
            assertEquals(View.GONE, activity.visibility(R.id.itmAppLock))
            assertEquals(View.GONE, activity.visibility(R.id.itmDoLock))
            // Under the app-lock flavor the ad's scale stays exactly 1, both times.
            assertEquals(1f, endOfFirstCycle, 0f)
            assertEquals(1f, ad.scaleX, 0f)
        }
    }

    @Test
    fun dolockHidesTheAppLockEntryOnceItIsInstalled() {
        install(Utils.PKG_APPLOCK, "Lock")
        val activity = launchFromLauncher()

        assertEquals(View.GONE, activity.visibility(R.id.itmAppLock))
        assertEquals(if (dolock) View.VISIBLE else View.GONE, activity.visibility(R.id.itmDoLock))
    }
}
