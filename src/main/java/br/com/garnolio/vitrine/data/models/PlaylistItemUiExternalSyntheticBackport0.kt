/*
 * Empty internal class with no members, holding no state or behavior.
 */
package br.com.garnolio.vitrine.data.models

internal class PlaylistItemUiExternalSyntheticBackport0
