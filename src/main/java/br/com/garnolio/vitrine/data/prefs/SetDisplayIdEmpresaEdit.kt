/*
 * Returns a DataStore edit storing DISPLAY_ID_EMPRESA; negative ids are saved as 0.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

internal fun setDisplayIdEmpresaEdit(idEmpresa: Int): suspend (MutablePreferences) -> Unit = { prefs ->
    prefs[AppPrefs.Keys.DISPLAY_ID_EMPRESA] = idEmpresa.coerceAtLeast(0)
}
