/*
 * Stores the web port as given, with no range check in this function.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setWebPortPrefs(port: Int) {
    this[AppPrefs.Keys.WEB_PORT] = port
}
