/*
 * Checks ScheduleMatcher at fixed local times in December 2026, and PresentationDecisionEngine's
 * choice between the main playlist and merged campaigns. It also checks PaidAdsInsertionEngine's
 * ad choice against a database that is emptied after each test. The at helper builds timestamps
 * and rule builds a rule that matches everywhere unless narrowed, so each test sets only what it
 * probes.
 */
package br.com.garnolio.vitrine

import br.com.garnolio.vitrine.data.db.AppDatabase
import br.com.garnolio.vitrine.data.db.PaidAdEntity
import br.com.garnolio.vitrine.data.db.PaidAdStateEntity
import br.com.garnolio.vitrine.data.models.MediaType
import br.com.garnolio.vitrine.data.models.PlaylistItemUi
import br.com.garnolio.vitrine.data.models.TransitionType
import br.com.garnolio.vitrine.player.ActivePresentation
import br.com.garnolio.vitrine.player.PaidAdsInsertionEngine
import br.com.garnolio.vitrine.player.Presentation
import br.com.garnolio.vitrine.player.PresentationDecisionEngine
import br.com.garnolio.vitrine.player.ScheduledCampaign
import br.com.garnolio.vitrine.scheduling.ScheduleMatcher
import br.com.garnolio.vitrine.scheduling.ScheduleRule
import java.io.File
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ScheduleRulesTest {

    /** Local time, as the matcher reads it. 2026-12-07 is a Monday, 2026-12-13 a Sunday. */
    private fun at(day: Int, hhmm: String): Long = Calendar.getInstance().apply {
        // clear() zeroes seconds and milliseconds, so at(9, "12:00") is exactly noon on Wednesday
        // 2026-12-09.
        clear()
        set(2026, Calendar.DECEMBER, day, hhmm.substringBefore(':').toInt(), hhmm.substringAfter(':').toInt())
    }.timeInMillis

    /**
     * Defaults to enabled, determined, every weekday, and no time or date limits.
     */
    private fun rule(
        enabled: Boolean = true, determined: Boolean = true, weekdays: String = "",
        timeStart: String? = null, timeEnd: String? = null, dateStart: String? = null, dateEnd: String? = null,
    ) = ScheduleRule(enabled, ScheduleMatcher.parseWeekdaysCsv(weekdays), timeStart, timeEnd, dateStart, dateEnd, determined)

    @Test
    fun notEnabledNeverMatchesAndNotDeterminedAlwaysMatches() {
        assertFalse(ScheduleMatcher.isActiveNow(rule(enabled = false, determined = false), at(9, "12:00")))
        // A rule that is not determined ignores the date range, even one that ended in 2000.
        assertTrue(ScheduleMatcher.isActiveNow(rule(determined = false, dateEnd = "2000-01-01"), at(9, "12:00")))
    }

    @Test
    fun dateRangeIncludesBothEnds() {
        // Days 8 and 10 are the inclusive ends, while 7 and 11 fall outside.
        val r = rule(dateStart = "2026-12-08", dateEnd = "2026-12-10")
        assertEquals(
            listOf(false, true, true, false),
            listOf(7, 8, 10, 11).map { ScheduleMatcher.isActiveNow(r, at(it, "12:00")) },
        )
    }

    @Test
    fun weekdaysRunFromMondayOneToSundaySevenAndEmptyMeansEveryDay() {
        // Blanks are trimmed, and 9, 0 and x are dropped as out of range or not numbers.
        assertEquals(setOf(1, 7), ScheduleMatcher.parseWeekdaysCsv(" 1, 7,9,x,0"))
        val weekend = rule(weekdays = "6,7")
        // Days 11 to 14 run from Friday to Monday, so only Saturday 12 and Sunday 13 match.
        assertEquals(
            listOf(false, true, true, false),
            listOf(11, 12, 13, 14).map { ScheduleMatcher.isActiveNow(weekend, at(it, "12:00")) },
        )
        assertTrue(ScheduleMatcher.isActiveNow(rule(weekdays = ""), at(9, "12:00")))
    }

    @Test
    fun timeWindowEndsExclusiveAndMayCrossMidnight() {
        // The start minute is inside the window and the end minute is outside.
        val day = rule(timeStart = "08:00", timeEnd = "18:00")
        assertEquals(
            listOf(false, true, true, false),
            listOf("07:59", "08:00", "17:59", "18:00").map { ScheduleMatcher.isActiveNow(day, at(9, it)) },
        )
        // A start later than the end wraps past midnight: 23:30 and 05:59 match, while 06:00 and
        // noon do not.
        val night = rule(timeStart = "22:00", timeEnd = "06:00")
        assertEquals(
            listOf(true, true, false, false),
            listOf("23:30", "05:59", "06:00", "12:00").map { ScheduleMatcher.isActiveNow(night, at(9, it)) },
        )
        // Only one end given: the window is open on the other side.
        assertFalse(ScheduleMatcher.isActiveNow(rule(timeStart = "20:00"), at(9, "19:59")))
        // With only an end given, midnight counts as inside.
        assertTrue(ScheduleMatcher.isActiveNow(rule(timeEnd = "20:00"), at(9, "00:00")))
    }

    // ---------------------------------------------------------------- PresentationDecisionEngine

    private fun ui(id: Long) = PlaylistItemUi(id, MediaType.IMAGE, "/m/$id.png", "item $id", 5, TransitionType.FADE, 0, true)

    /**
     * An active campaign gets an undetermined rule, which always matches; an inactive one gets a
     * determined rule ending 2000-01-01, which never matches in 2026.
     */
    private fun campaign(id: String, order: Int, items: List<PlaylistItemUi>, active: Boolean = true, enabled: Boolean = true) =
        ScheduledCampaign(id, id, rule(determined = !active, dateEnd = "2000-01-01"), 0, order, items, enabled)

    @Test
    fun decisionMergesActiveCampaignsByOrderThenIdElseKeepsMain() {
        val engine = PresentationDecisionEngine()
        val main = Presentation("principal", "Playlist", listOf(ui(1)))
        val now = at(9, "12:00")

        assertEquals(ActivePresentation.Main(main), engine.decide(main, emptyList(), now))
        // Inactive, disabled, and active-but-empty campaigns leave the main playlist on.
        assertEquals(
            ActivePresentation.Main(main),
            engine.decide(
                main,
                listOf(
                    campaign("inativa", 0, listOf(ui(2)), active = false),
                    campaign("desligada", 0, listOf(ui(3)), enabled = false),
                    campaign("vazia", 0, emptyList()),
                ),
                now,
            ),
        )
        // Sorted by order then id, giving c (0), a (1), b (1), so the items run 20, 10, 11, 30.
        val merged = engine.decide(
            main,
            listOf(campaign("b", 1, listOf(ui(30))), campaign("c", 0, listOf(ui(20))), campaign("a", 1, listOf(ui(10), ui(11)))),
            now,
        )
        assertEquals(ActivePresentation.MergedScheduledCampaigns(listOf(ui(20), ui(10), ui(11), ui(30))), merged)
    }

    // ---------------------------------------------------------------- PaidAdsInsertionEngine

    private val db = AppDatabase.get(RuntimeEnvironment.getApplication())

    @After
    fun emptyTheDatabase() = runBlocking(Dispatchers.IO) { db.clearAllTables() }

    /**
     * Every ad shares priority 0, so the test varies only frequency, last showing, id and file.
     */
    private fun ad(remoteId: String, freqSec: Int, path: String) = PaidAdEntity(
        remoteId = remoteId, name = "Anúncio $remoteId", priority = 0, frequencySeconds = freqSec,
        mediaType = "IMAGE", filePath = path, durationSec = 1,
    )

    @Test
    fun dueAdWaitingLongestPlaysFirstTiesByIdAndFrequencyIsAtLeastTenSeconds() = runBlocking(Dispatchers.IO) {
        db.clearAllTables()
        // A one-byte file that exists, so ads pointing here pass the file check.
        val file = File(RuntimeEnvironment.getApplication().filesDir, "ad.png").apply { writeBytes(byteArrayOf(1)) }
        val now = at(9, "12:00")
        // Seconds since each ad was last shown: a, b and c are well past their 600 s frequency,
        // while d was shown 5 s ago with a frequency of 1 s.
        val shownAgo = mapOf("b" to 900, "a" to 900, "c" to 700, "d" to 5)
        for ((id, ago) in shownAgo) {
            db.paidAdDao().insert(ad(id, if (id == "d") 1 else 600, file.path))
            db.paidAdStateDao().insert(PaidAdStateEntity(adRemoteId = id, impressions = 3, lastShownAt = now - ago * 1000L))
        }
        // Never shown, so it would win, but its file is missing.
        db.paidAdDao().insert(ad("0", 600, file.path + ".missing"))

        // The lambda is the switch the engine consults: true allows ads, while false in the next
        // test yields none.
        val engine = PaidAdsInsertionEngine(db) { true }
        val played = mutableListOf<String>()
        // Four calls at the same instant: a wins the 900 s tie by id, then b, then c. The fourth
        // call plays nothing, because each shown ad was just stamped and d's 1 s frequency is
        // raised to 10 s, which is more than its 5 s.
        repeat(4) {
            engine.maybePlayBefore(ui(1), now) { played += it.title }
        }
        assertEquals(listOf("[PAID_AD] Anúncio a", "[PAID_AD] Anúncio b", "[PAID_AD] Anúncio c"), played)
        val a = db.paidAdStateDao().findByAdRemoteId("a")!!
        // Impressions go from 3 to 4 and lastShownAt becomes now.
        assertEquals(4 to now, a.impressions to a.lastShownAt)
        // d was not played, so its state is untouched.
        assertEquals(3, db.paidAdStateDao().findByAdRemoteId("d")!!.impressions)
    }

    @Test
    fun noAdWhenFeaturesAreOffOrBeforeAnotherAd() = runBlocking(Dispatchers.IO) {
        db.clearAllTables()
        val file = File(RuntimeEnvironment.getApplication().filesDir, "ad.png").apply { writeBytes(byteArrayOf(1)) }
        db.paidAdDao().insert(ad("a", 600, file.path))
        val played = mutableListOf<PlaylistItemUi>()
        // With the switch off, nothing plays and false is returned.
        assertFalse(PaidAdsInsertionEngine(db) { false }.maybePlayBefore(ui(1)) { played += it })
        // An item whose title already carries the paid-ad prefix gets no ad before it, so an ad is
        // not placed ahead of another ad.
        assertFalse(PaidAdsInsertionEngine(db) { true }.maybePlayBefore(ui(1).copy(title = "[PAID_AD] x")) { played += it })
        assertEquals(emptyList<PlaylistItemUi>(), played)
    }
}
