/*
 * Chooses between FRONT and BACK, and WebRtcConfig holds exactly one of these.
 */
package br.com.garnolio.vitrine.data.prefs

enum class WebRtcCamera {
    FRONT,
    BACK,
}
