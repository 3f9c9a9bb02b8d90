package br.com.garnolio.vitrine.player

import br.com.garnolio.vitrine.data.models.PlaylistItemUi

/**
 * Lista ordenada de itens a serem tocados.
 */
data class Presentation(
    val id: String,
    val name: String,
    val items: List<PlaylistItemUi>
)
