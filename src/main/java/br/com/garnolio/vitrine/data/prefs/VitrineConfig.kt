/*
 * Couples an enabled flag with a VitrineMode choice in one immutable value.
 */
package br.com.garnolio.vitrine.data.prefs

data class VitrineConfig(
    val enabled: Boolean,
    val mode: VitrineMode,
)
