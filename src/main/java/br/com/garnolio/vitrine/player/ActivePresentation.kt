/*
 * Either a single main presentation or scheduled campaigns merged into one list of playlist items.
 */
package br.com.garnolio.vitrine.player

import br.com.garnolio.vitrine.data.models.PlaylistItemUi

sealed class ActivePresentation {
    data class Main(val presentation: Presentation) : ActivePresentation()
    
    data class MergedScheduledCampaigns(
        val items: List<PlaylistItemUi>
    ) : ActivePresentation()
}
