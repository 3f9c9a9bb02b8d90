package br.com.garnolio.vitrine.player

import br.com.garnolio.vitrine.data.models.PlaylistItemUi
import br.com.garnolio.vitrine.scheduling.ScheduleRule

/** Anúncio pago com regra de agendamento e itens de playlist. */
data class PaidAd(
    val id: String,
    val name: String,
    val rule: ScheduleRule,
    val priority: Int,
    val frequencySeconds: Int,
    val maxDate: String? = null,
    val items: List<PlaylistItemUi>,
    val enabled: Boolean = true,
)
