/*
 * Writes the API token into mutable preferences, trimming surrounding whitespace before storing
 * it.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setGarnolioApiTokenPrefs(token: String) {
    this[AppPrefs.Keys.GARNOLIO_API_TOKEN] = token.trim()
}
