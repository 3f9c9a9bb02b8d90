package br.com.garnolio.vitrine.player

import br.com.garnolio.vitrine.data.models.PlaylistItemUi
import br.com.garnolio.vitrine.scheduling.ScheduleRule

/** Campanha com regra de agendamento, prioridade e itens próprios. */
data class ScheduledCampaign(
    val id: String,
    val name: String,
    val rule: ScheduleRule,
    val priority: Int,
    val orderIndex: Int,
    val items: List<PlaylistItemUi>,
    val enabled: Boolean = true,
)
