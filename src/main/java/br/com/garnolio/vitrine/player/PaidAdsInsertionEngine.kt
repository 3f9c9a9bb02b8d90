package br.com.garnolio.vitrine.player

import br.com.garnolio.vitrine.data.db.AppDatabase
import br.com.garnolio.vitrine.data.db.PaidAdEntity
import br.com.garnolio.vitrine.data.db.PaidAdStateEntity
import br.com.garnolio.vitrine.data.models.MediaType
import br.com.garnolio.vitrine.data.models.PlaylistItemUi
import br.com.garnolio.vitrine.data.models.TransitionType
import br.com.garnolio.vitrine.scheduling.ScheduleMatcher
import br.com.garnolio.vitrine.scheduling.ScheduleRule
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Insertion engine:
 * - Before a regular content item plays, it can optionally insert ONE paid ad.
 * - Fully gated by the featuresEnabled flag.
 * - Paid ads only play while their schedule rule is active.
 */
class PaidAdsInsertionEngine(
  private val db: AppDatabase,
  private val featuresEnabled: () -> Boolean
) {

  suspend fun maybePlayBefore(
    nextContentItem: PlaylistItemUi,
    nowMs: Long = System.currentTimeMillis(),
    play: suspend (PlaylistItemUi) -> Unit
  ): Boolean {
    // Gate by FLAG
    if (!featuresEnabled()) return false

    // Avoid recursive insertion: only insert for regular items.
    // We mark inserted items using title prefix.
    if (nextContentItem.title.startsWith("[PAID_AD]")) return false

    val ad = pickAdToShow(nowMs) ?: return false

    // if ad is a full ad (with many items), play its items
    for (item in ad.items) play(item)
    // The impression is recorded only after every item has played. If play throws, the ad stays
    // due and the count does not change.
    markShown(ad.id, nowMs)
    return true
  }

  private suspend fun pickAdToShow(nowMs: Long): PaidAd? = withContext(Dispatchers.IO) {
    // A failed ad query is treated as having no ads, so playback continues without an insertion.
    val entities = try {
      db.paidAdDao().getEnabled()
    } catch (e: Throwable) {
      emptyList()
    }
    if (entities.isEmpty()) return@withContext null

    val ads = entities.mapNotNull { e: PaidAdEntity ->
      val schedule = ScheduleRule(
        enabled = e.enabled,
        weekdays = ScheduleMatcher.parseWeekdaysCsv(e.weekdaysCsv),
        timeStart = e.timeStart.takeIf { it.isNotBlank() },
        timeEnd = e.timeEnd.takeIf { it.isNotBlank() },
        dateStart = e.dateStart.takeIf { it.isNotBlank() },
        dateEnd = e.dateEnd.takeIf { it.isNotBlank() },
        determined = e.determined
      )

      // Only ads whose schedule is active at nowMs are kept. Blank time and date strings become
      // null before matching.
      if (!ScheduleMatcher.isActiveNow(schedule, nowMs)) return@mapNotNull null

      // Plus+ minimal: ad can still be a single-item ad by referencing a local file/link.
      val adType = MediaType.fromRaw(e.mediaType) ?: return@mapNotNull null
      val path = e.filePath.trim()
      if (path.isBlank()) return@mapNotNull null

      // Validate file exists for local media
      val okFile = when (adType) {
        MediaType.LINK -> true
        MediaType.IMAGE, MediaType.VIDEO -> File(path).exists()
      }
      if (!okFile) return@mapNotNull null

      // Plus+: if there are item rows linked to this ad remoteId, use them.
      val rows = try {
        db.paidAdItemDao().getEnabledByAdRemoteId(e.remoteId)
      } catch (ex: Throwable) {
        emptyList()
      }

      // When item rows exist they replace the ad row's own media. The ad row's file must still
      // pass the checks above, even though it is not played.
      val items = if (rows.isNotEmpty()) {
        rows.mapNotNull { r ->
          val type = MediaType.fromRaw(r.type) ?: return@mapNotNull null
          val p = r.filePath.trim()
          if (p.isBlank()) return@mapNotNull null
          val ok = when (type) {
            MediaType.LINK -> true
            MediaType.IMAGE, MediaType.VIDEO -> File(p).exists()
          }
          if (!ok) return@mapNotNull null

          // The "[PAID_AD]" prefix is what maybePlayBefore checks to refuse inserting an ad before
          // another ad, so it must match that check exactly.
          PlaylistItemUi(
            id = r.id,
            type = type,
            filePath = p,
            title = "[PAID_AD] ${r.title}",
            durationSec = r.durationSec,
            transition = TransitionType.fromRaw(r.transition),
            orderIndex = r.orderIndex,
            enabled = r.enabled
          )
        }.sortedBy { it.orderIndex }
      } else {
        // Fallback: single-item ad described by the ad row itself
        listOf(
          PlaylistItemUi(
            id = e.id,
            type = adType,
            filePath = path,
            title = "[PAID_AD] ${e.name}",
            durationSec = e.durationSec,
            transition = TransitionType.fromRaw(e.transition),
            orderIndex = 0,
            enabled = true
          )
        )
      }

      // An ad whose item rows all failed the checks is dropped. It does not fall back to its own
      // file.
      if (items.isEmpty()) return@mapNotNull null

      PaidAd(
        id = e.remoteId,
        name = e.name,
        rule = schedule,
        priority = e.priority,
        frequencySeconds = e.frequencySeconds,
        items = items,
        enabled = e.enabled
      )
    }

    if (ads.isEmpty()) return@withContext null

    // Frequency cap: select the due ad with the oldest lastShownAt, ties broken by id.
    val due = mutableListOf<Pair<PaidAd, Long>>()
    for (a in ads) {
      // Unlike the item lookup, a DAO failure here is not caught, so it propagates out of
      // maybePlayBefore.
      val st = db.paidAdStateDao().findByAdRemoteId(a.id)
      // With no state row, last is 0, so nowMs - last is at least any capped frequency and the ad
      // counts as due.
      val last = st?.lastShownAt ?: 0L
      // The frequency is clamped to between 10 seconds and one week before the comparison. For
      // example, 5 becomes 10 000 ms and 0 also becomes 10 000 ms.
      val freqMs = a.frequencySeconds.coerceIn(10, 60 * 60 * 24 * 7).toLong() * 1000L
      if (nowMs - last >= freqMs) due.add(a to last)
    }
    if (due.isEmpty()) return@withContext null

    // Picks the due ad with the smallest lastShownAt, so a never-shown ad (lastShownAt 0) wins
    // over any ad already shown; equal times fall back to the lexicographically smaller remoteId.
    due.minWith(compareBy<Pair<PaidAd, Long>> { it.second }.thenBy { it.first.id }).first
  }

  private suspend fun markShown(adRemoteId: String, nowMs: Long) {
    withContext(Dispatchers.IO) {
      val dao = db.paidAdStateDao()
      val st = dao.findByAdRemoteId(adRemoteId)
      if (st == null) {
        dao.insert(PaidAdStateEntity(impressions = 1, lastShownAt = nowMs, updatedAt = nowMs, adRemoteId = adRemoteId))
      } else {
        dao.update(st.copy(impressions = st.impressions + 1, lastShownAt = nowMs, updatedAt = nowMs))
      }
    }
  }
}
