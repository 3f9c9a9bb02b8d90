/*
 * Returns a DataStore edit for the manual sync refresh pending flag; false deletes the key.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

internal fun setManualSyncRefreshPendingEdit(v: Boolean): suspend (MutablePreferences) -> Unit = { m ->
    if (v) {
        m[AppPrefs.Keys.MANUAL_SYNC_REFRESH_PENDING] = true
    } else {
        m.remove(AppPrefs.Keys.MANUAL_SYNC_REFRESH_PENDING)
    }
}
