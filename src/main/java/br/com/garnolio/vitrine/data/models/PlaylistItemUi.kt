/*
 * Typed, display-side form of a playlist item, using MediaType and TransitionType enums instead of
 * raw strings.
 */
package br.com.garnolio.vitrine.data.models

data class PlaylistItemUi(
    val id: Long,
    val type: MediaType,
    val filePath: String,
    val title: String,
    val durationSec: Int,
    val transition: TransitionType,
    val orderIndex: Int,
    val enabled: Boolean,
)
