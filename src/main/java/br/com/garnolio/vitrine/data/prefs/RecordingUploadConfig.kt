/*
 * Pairs a URL with a token as one immutable value, and data class equality compares both.
 */
package br.com.garnolio.vitrine.data.prefs

data class RecordingUploadConfig(
    val url: String,
    val token: String,
)
