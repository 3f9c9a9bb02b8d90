/*
 * Sets the pending playlist UI refresh flag; clearing it removes the key instead of storing false.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setPlaylistUiRefreshPendingPrefs(v: Boolean) {
    if (v) {
        this[AppPrefs.Keys.PLAYLIST_UI_REFRESH_PENDING] = true
    } else {
        remove(AppPrefs.Keys.PLAYLIST_UI_REFRESH_PENDING)
    }
}
