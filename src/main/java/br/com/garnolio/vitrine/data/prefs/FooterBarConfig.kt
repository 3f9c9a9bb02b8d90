/*
 * Holds footer bar settings as one immutable value: an enabled flag, an ARGB color, a height in dp
 * and three show flags.
 */
package br.com.garnolio.vitrine.data.prefs

data class FooterBarConfig(
    val enabled: Boolean,
    val barColorArgb: Int,
    val barHeightDp: Int,
    val showDate: Boolean,
    val showTime: Boolean,
    val showLogo: Boolean,
)
