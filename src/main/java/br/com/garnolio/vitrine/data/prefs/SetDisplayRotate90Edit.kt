/*
 * Returns a DataStore edit for the rotate-90 flag; false removes the key, so only true is ever
 * stored.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

internal fun setDisplayRotate90Edit(enabled: Boolean): suspend (MutablePreferences) -> Unit = { p ->
    if (enabled) {
        p[AppPrefs.Keys.DISPLAY_ROTATE_90] = true
    } else {
        p.remove(AppPrefs.Keys.DISPLAY_ROTATE_90)
    }
}
