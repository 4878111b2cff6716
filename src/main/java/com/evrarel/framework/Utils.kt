/*
 * Shared helpers for looking up, naming and launching the sibling packages, and for toggling this
 * app's launcher entry, through PackageManager and intents. Lookups report a failure as false,
 * null or an empty string instead of throwing, and launch helpers swallow errors. The name and
 * icon getters check isAppInstalled first, and fall back to a string resource or null.
 */
package com.evrarel.framework

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri

object Utils {
    const val PKG_THEME_PREFIX = "com.evrarel.aut."
    const val CLZ_APPLOCK_THEME = "com.evrarel.applock.theme.ThemePickerActivity"
    const val CLZ_MAIN = "com.evrarel.applockwatcher.MainActivity"
    const val PKG_APPLOCK = "com.evrarel.applockwatcher"
    const val PKG_LOCKSCREEN = "com.evrarel.lockscreen"
    const val PLAY_STORE = "https://play.google.com/store/apps/details?id="
    const val FLAVOR_APPLOCK = "applock"
    const val FLAVOR_DOLOCK = "dolock"

    fun changeComponentState(ctx: Context, enable: Boolean) {
        // Shows or hides this app's launcher entry
        val state = if (enable) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED

        try {
            // DONT_KILL_APP keeps the app's process alive during the change; errors are ignored,
            // so callers get no signal of failure.
            ctx.packageManager.setComponentEnabledSetting(
                ComponentName(ctx, LauncherActivity::class.java),
                state, PackageManager.DONT_KILL_APP
            )
        } catch (e: Throwable) {
        }

    }

    fun isAppInstalled(ctx: Context, pkg: String): Boolean {
        // A package counts as installed when getPackageInfo returns without throwing; a missing
        // package throws and yields false.
        try {
            ctx.packageManager.getPackageInfo(pkg, 0)
            return true
        } catch (e: Throwable) {
        }

        return false
    }

    fun openPlayStore(ctx: Context, pkg: String = ctx.packageName) {
        try {
            // Appends the package id to the store web URL, defaulting to this app; NEW_TASK lets a
            // non-activity context start it.
            var goToMarket = Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE + pkg))
            goToMarket.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            ctx.startActivity(goToMarket)
        } catch (e: Exception) {
            try {
                var goToMarket = Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE + pkg))
                goToMarket.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                ctx.startActivity(goToMarket)
            } catch (e1: Exception) {

            }

        }

    }

    fun getAppIcon(ctx: Context, packageName: String): Drawable? {
        try {
            // Returns null instead of throwing when the package cannot be found.
            return ctx.packageManager.getApplicationIcon(packageName)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    fun openApplock(ctx: Context) {
        try {
            // Starts the applock main activity by its explicit class name; if that app is absent,
            // the failure is swallowed.
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setClassName(Utils.PKG_APPLOCK, Utils.CLZ_MAIN)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            ctx.startActivity(intent)
        } catch (e: Throwable) {
        }
    }

    fun openLockscreen(ctx: Context) {
        try {
            Utils.launchApp(ctx, Utils.PKG_LOCKSCREEN)
        } catch (e: Throwable) {
        }
    }

    fun getAppName(ctx: Context, pkg: String): String {
        try {
            val info = ctx.packageManager.getApplicationInfo(pkg, 0)
            val res = ctx.packageManager.getResourcesForApplication(pkg)
            // A labelRes of 0 means the label is not a resource, so PackageManager's label is
            // used; otherwise the string is read from that app's own resources.
            return if (info.labelRes == 0) ctx.packageManager.getApplicationLabel(info).toString()
            else res.getString(info.labelRes)
        } catch (e: Exception) {

        }

        return ""
    }

    fun getAppLockName(ctx: Context): String {
        // When the app is installed but its label cannot be read, getAppName returns an empty
        // string, not the fallback.
        return if (Utils.isAppInstalled(ctx, Utils.PKG_APPLOCK)) getAppName(ctx, Utils.PKG_APPLOCK) else ctx.getString(R.string.applock_name)
    }

    fun getLockScreenName(ctx: Context): String {
        return if (Utils.isAppInstalled(ctx, Utils.PKG_LOCKSCREEN)) getAppName(ctx, Utils.PKG_LOCKSCREEN) else ctx.getString(R.string.lockscreen_name)
    }

    fun getAppLockIcon(ctx: Context): Drawable? {
        return if (Utils.isAppInstalled(ctx, Utils.PKG_APPLOCK)) getAppIcon(ctx, Utils.PKG_APPLOCK) else null
    }

    fun getLockScreenIcon(ctx: Context): Drawable? {
        return if (Utils.isAppInstalled(ctx, Utils.PKG_LOCKSCREEN)) getAppIcon(ctx, Utils.PKG_LOCKSCREEN) else null
    }

    fun launchApp(ctx: Context, packageName: String) {
        try {

            // If no launcher activity exists for the package, nothing is started.
            val intent = getLauncherIntent(ctx, packageName) ?: return
            ctx.startActivity(intent)
        } catch (e: Throwable) {
        }
    }

    /**
     * Scans all launcher activities on the device and returns an explicit intent for the first one
     * in the given package, or null if none matches.
     */
    fun getLauncherIntent(ctx: Context, packageName: String): Intent? {
        val pm = ctx.packageManager

        val mainIntent = Intent(Intent.ACTION_MAIN)
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)

        val pkgAppsList = pm.queryIntentActivities(mainIntent, 0)
        (0 until pkgAppsList.size).forEach {
            val resolveInfo = pkgAppsList[it]
            val pkgName = resolveInfo.activityInfo.packageName
            val className = resolveInfo.activityInfo.name

            if (pkgName == packageName) {
                val intent = Intent()
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.setClassName(pkgName, className)
                return intent
            }
        }

        return null
    }

}
