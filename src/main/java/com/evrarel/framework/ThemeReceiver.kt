/*
 * Broadcast receiver that hides this app's launcher entry when it receives the hide action
 * matching the build flavor, which is read from a string resource.
 */
package com.evrarel.framework

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ThemeReceiver : BroadcastReceiver() {
    companion object {
        const val ACTION_APPLOCK_THEME_HIDE = "com.evrarel.applock.ACTION_DISABLE_THEME_LAUNCHER"
        const val ACTION_DOLOCK_THEME_HIDE = "com.evrarel.lockscreen.ACTION_DISABLE_THEME_LAUNCHER"
    }

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action ?: return
        val flavor = context.getString(R.string.flavor)
        // Only the dolock flavor responds to the lockscreen action; any other flavor value,
        // including applock, responds to the applock action.
        when(flavor) {
            Utils.FLAVOR_DOLOCK -> if (ACTION_DOLOCK_THEME_HIDE == action) Utils.changeComponentState(context, false)
            else -> if (ACTION_APPLOCK_THEME_HIDE == action) Utils.changeComponentState(context, false)
        }
    }

}
