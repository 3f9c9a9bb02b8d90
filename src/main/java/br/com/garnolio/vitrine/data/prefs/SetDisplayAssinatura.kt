/*
 * Stores DISPLAY_ASSINATURA only as 1; any other input, such as 0 or 2, removes the key instead.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setDisplayAssinatura(
    value: Int,
) {
    val v = if (value == 1) 1 else 0
    if (v == 0) {
        remove(AppPrefs.Keys.DISPLAY_ASSINATURA)
    } else {
        this[AppPrefs.Keys.DISPLAY_ASSINATURA] = v
    }
}
