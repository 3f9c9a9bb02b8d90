/*
 * Starts lock task for an activity only when the device policy manager permits this app's package,
 * and returns whether it started.
 */
package br.com.garnolio.vitrine.kiosk

import android.app.Activity
import android.app.admin.DevicePolicyManager
import android.content.Context

object KioskPolicy {
    fun isLockTaskPermitted(activity: Activity): Boolean {
        val dpm = activity.getSystemService(Context.DEVICE_POLICY_SERVICE) as? DevicePolicyManager
            ?: return false
        return dpm.isLockTaskPermitted(activity.packageName)
    }

    fun tryStartLockTask(activity: Activity): Boolean {
        // Any exception thrown during the check or the start becomes false.
        return runCatching {
            if (!isLockTaskPermitted(activity)) return@runCatching false
            activity.startLockTask()
            true
        }.getOrDefault(false)
    }
}
