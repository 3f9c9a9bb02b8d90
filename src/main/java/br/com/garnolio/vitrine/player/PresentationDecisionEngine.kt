/*
 * Chooses what to play at a given time: the items of enabled campaigns active then, or the main
 * presentation when none are active or all are empty.
 */
package br.com.garnolio.vitrine.player

import br.com.garnolio.vitrine.scheduling.ScheduleMatcher

class PresentationDecisionEngine {

    fun decide(
        main: Presentation,
        campaigns: List<ScheduledCampaign>,
        nowMs: Long = System.currentTimeMillis()
    ): ActivePresentation {
        // Ties on orderIndex fall back to id, so the merge order stays fixed.
        val actives = campaigns
            .asSequence()
            .filter { it.enabled }
            .filter { ScheduleMatcher.isActiveNow(it.rule, nowMs) }
            .sortedWith(compareBy<ScheduledCampaign> { it.orderIndex }.thenBy { it.id })
            .toList()

        if (actives.isEmpty()) return ActivePresentation.Main(main)

        val merged = actives.flatMap { it.items }
        return if (merged.isNotEmpty()) ActivePresentation.MergedScheduledCampaigns(merged) else ActivePresentation.Main(main)
    }
}
