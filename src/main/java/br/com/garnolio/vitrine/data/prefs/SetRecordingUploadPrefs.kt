/*
 * Trims the recording upload URL and token and stores or clears each one on its own.
 */
package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setRecordingUploadPrefs(url: String, token: String) {
    val u = url.trim()
    val t = token.trim()
    // An empty or whitespace-only value deletes its key instead of storing an empty string, so "
    // " removes the URL.
    if (u.isEmpty()) {
        remove(AppPrefs.Keys.RECORDING_UPLOAD_URL)
    } else {
        this[AppPrefs.Keys.RECORDING_UPLOAD_URL] = u
    }
    if (t.isEmpty()) {
        remove(AppPrefs.Keys.RECORDING_UPLOAD_TOKEN)
    } else {
        this[AppPrefs.Keys.RECORDING_UPLOAD_TOKEN] = t
    }
}
