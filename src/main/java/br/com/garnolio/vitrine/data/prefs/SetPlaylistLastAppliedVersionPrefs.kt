/*
 * Records the last applied playlist version number, replacing whatever version was stored before.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setPlaylistLastAppliedVersionPrefs(version: Int) {
    this[AppPrefs.Keys.PLAYLIST_LAST_APPLIED_VERSION] = version
}
