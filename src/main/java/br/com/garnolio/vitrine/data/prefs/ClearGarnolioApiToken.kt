/*
 * Deletes the stored API token from a mutable preferences object, such as the one given to a
 * DataStore edit block.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

fun MutablePreferences.clearGarnolioApiToken() {
    remove(AppPrefs.Keys.GARNOLIO_API_TOKEN)
}
