/*
 * Removes the install code along with the keys that depend on it, so no playlist version or
 * display data outlives the code.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

/** Limpa chaves de vínculo ao código de instalação. */
fun MutablePreferences.clearInstallCode() {
    remove(AppPrefs.Keys.INSTALL_CODE)
    remove(AppPrefs.Keys.PLAYLIST_LAST_APPLIED_VERSION)
    remove(AppPrefs.Keys.DISPLAY_DESCRICAO)
    remove(AppPrefs.Keys.DISPLAY_SERIAL_CONTROLADOR)
    remove(AppPrefs.Keys.DISPLAY_ASSINATURA)
}
