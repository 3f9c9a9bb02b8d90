/*
 * Returns a DataStore edit storing the display config timestamp; negative values become 0.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

internal fun setDisplayConfigTsEdit(ts: Long): suspend (MutablePreferences) -> Unit = { mutable ->
    mutable[AppPrefs.Keys.DISPLAY_CONFIG_TS] = ts.coerceAtLeast(0L)
}
