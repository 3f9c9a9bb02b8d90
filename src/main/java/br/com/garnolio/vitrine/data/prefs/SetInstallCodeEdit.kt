/*
 * Returns a DataStore edit saving the install code and discarding the last applied playlist
 * version.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

internal fun setInstallCodeEdit(code: String): suspend (MutablePreferences) -> Unit = { prefs ->
    prefs[AppPrefs.Keys.INSTALL_CODE] = code
    prefs.remove(AppPrefs.Keys.PLAYLIST_LAST_APPLIED_VERSION)
}
