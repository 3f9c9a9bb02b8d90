/*
 * Top-level JSON wrapper whose display_ads object holds the version fields.
 */
package br.com.garnolio.vitrine.update

data class DisplayAdsVersionPayload(
    val display_ads: DisplayAdsVersionInfo? = null,
)
