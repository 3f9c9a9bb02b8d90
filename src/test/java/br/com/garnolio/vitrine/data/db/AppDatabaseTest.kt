/*
 * Checks the Room database AppDatabase under Robolectric in three ways: opening it fresh, racing
 * first calls to its singleton getter, and upgrading database files written at older versions.
 * buildAt writes a file stamped with a chosen version. It creates the version-2 playlist_items
 * table and replays the database's own migration objects, read by reflection, up to that version.
 * open then calls AppDatabase.get, which must bring the file to version 9. resetSingleton runs
 * around every test so that get opens the file the test just prepared, not a cached instance.
 * paidAdStateDaoWorks exercises the paid_ad_state DAO after both the fresh path and the upgrade
 * path.
 */
package br.com.garnolio.vitrine.data.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    /**
     * A getter, so each access returns the Robolectric application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * buildAt writes and deletes the file under this name, and the upgrade tests expect
     * AppDatabase.get to open that same file.
     */
    private val name = "garnolio_vitrine.db"

    /** AppDatabase.get is a process singleton: each test opens the file it prepared. */
    @Before @After
    fun resetSingleton() {
        // Reads the private static INSTANCE by reflection and closes it before clearing it, so the
        // file is released before the next deleteDatabase or buildAt.
        val f = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (f.get(null) as AppDatabase?)?.close()
        f.set(null, null)
    }

    /**
     * Reads the database's migration constant for one step, e.g. from = 3 reads MIGRATION_3_4; a
     * missing step throws NoSuchFieldException.
     */
    private fun migration(from: Int) =
        AppDatabase::class.java.getDeclaredField("MIGRATION_${from}_${from + 1}").apply { isAccessible = true }.get(null) as Migration

    /** Writes the database file at [version]: playlist_items as at version 2, then the migrations' tables. */
    private fun buildAt(version: Int, fill: (SupportSQLiteDatabase) -> Unit) {
        // Deleting first guarantees that onCreate runs, so the file holds exactly what this
        // callback writes.
        app.deleteDatabase(name)
        // Callback(version) stamps the file with that version, so AppDatabase treats it as the old
        // version and migrates from there.
        val cb = object : SupportSQLiteOpenHelper.Callback(version) {
            override fun onCreate(db: SupportSQLiteDatabase) {
                // playlist_items in its version-2 layout; the replayed migrations start from this
                // shape.
                db.execSQL("CREATE TABLE playlist_items (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, type TEXT NOT NULL, filePath TEXT NOT NULL, title TEXT NOT NULL, durationSec INTEGER NOT NULL, transition TEXT NOT NULL, orderIndex INTEGER NOT NULL, enabled INTEGER NOT NULL)")
                // One known row (id 7, title a.png) that the upgrade test expects to survive every
                // migration.
                db.execSQL("INSERT INTO playlist_items VALUES (7, 'IMAGE', '/m/a.png', 'a.png', 8, 'FADE', 0, 1)")
                // For version 8 this applies migrations 2→3 through 7→8; for version 2 it applies
                // none.
                for (v in 2 until version) migration(v).migrate(db)
                // fill runs after the migrations, so the tables they add already exist.
                fill(db)
            }
            // The file is always created fresh, so this helper never upgrades.
            override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) = error("not used")
        }
        val cfg = SupportSQLiteOpenHelper.Configuration.builder(app).name(name).callback(cb).build()
        // Opening the writable database triggers onCreate; closing both objects frees the file for
        // AppDatabase.
        FrameworkSQLiteOpenHelperFactory().create(cfg).apply { writableDatabase.close(); close() }
    }

    /**
     * Every opened database must end at schema version 9, whether created fresh or migrated.
     */
    private fun open(): AppDatabase = AppDatabase.get(app).also {
        assertEquals(9, it.openHelper.writableDatabase.version)
    }

    private fun paidAdStateDaoWorks(db: AppDatabase) = runBlocking {
        val dao = db.paidAdStateDao()
        val id = dao.insert(PaidAdStateEntity(adRemoteId = "ad-1", impressions = 1, lastShownAt = 10))
        dao.insert(PaidAdStateEntity(adRemoteId = "ad-2"))
        val st = dao.findByAdRemoteId("ad-1")!!
        // The fifth field is not passed at insert and reads back as 0.
        assertEquals(PaidAdStateEntity(id, "ad-1", 1, 10, 0), st)
        dao.update(st.copy(impressions = 2, lastShownAt = 20, updatedAt = 20))
        assertEquals(PaidAdStateEntity(id, "ad-1", 2, 20, 20), dao.findByAdRemoteId("ad-1"))
        assertEquals(id, dao.insert(st.copy(impressions = 3))) // the row with the same id is replaced
        // Only the listed ids are kept: ad-2 goes, and ad-1 keeps impressions 3 from the replacing
        // insert.
        dao.deleteNotIn(listOf("ad-1"))
        assertNull(dao.findByAdRemoteId("ad-2"))
        assertEquals(3, dao.findByAdRemoteId("ad-1")!!.impressions)
        // An empty keep-list removes every row.
        dao.deleteNotIn(emptyList())
        assertNull(dao.findByAdRemoteId("ad-1"))
    }

    @Test
    fun freshDatabaseOpensAtVersion9() {
        app.deleteDatabase(name)
        paidAdStateDaoWorks(open())
    }

    @Test
    fun concurrentFirstCallsGetOneInstance() {
        app.deleteDatabase(name)
        val start = CountDownLatch(1)
        val pool = Executors.newFixedThreadPool(8)
        val calls = (1..8).map { pool.submit<AppDatabase> { start.await(); AppDatabase.get(app) } }
        start.countDown()
        assertEquals(1, calls.map { it.get() }.toSet().size)
        pool.shutdown()
    }

    @Test
    fun upgradeFromVersion8KeepsRows() {
        // The campaign is inserted without orderIndex; after the upgrade to 9 it is expected to
        // read 0.
        buildAt(8) {
            it.execSQL("INSERT INTO paid_ad_state (adRemoteId, impressions, lastShownAt, updatedAt) VALUES ('old', 3, 5, 5)")
            it.execSQL("INSERT INTO scheduled_campaigns (remoteId, name, priority, weekdaysCsv, timeStart, timeEnd, dateStart, dateEnd, determined, enabled, updatedAt) VALUES ('sc-1', 'Natal', 2, '1,2', '', '', '', '', 0, 1, 0)")
        }
        val db = open()
        runBlocking {
            assertEquals(3, db.paidAdStateDao().findByAdRemoteId("old")!!.impressions)
            assertEquals(0, db.scheduledCampaignDao().findByRemoteId("sc-1")!!.orderIndex)
            // The playlist row written by buildAt survives, with remoteId read as an empty string.
            assertEquals(listOf("a.png" to ""), db.playlistDao().getAll().map { it.title to it.remoteId })
        }
        paidAdStateDaoWorks(db)
    }

    @Test
    fun migrationFrom7ConvertsAdFrequencyToSecondsAndKeepsRemoteIdUnique() {
        // At version 7 paid_ads stores frequencyMinutes = 5; after the upgrade the test expects id
        // 4 kept and frequencySeconds = 5 × 60 = 300.
        buildAt(7) {
            it.execSQL("INSERT INTO paid_ads (id, remoteId, name, priority, weekdaysCsv, timeStart, timeEnd, dateStart, dateEnd, determined, frequencyMinutes, maxImpressions, mediaType, filePath, sizeBytes, durationSec, transition, enabled, updatedAt) VALUES (4, 'ad-9', 'Promo', 1, '', '', '', '', '', 0, 5, 0, 'IMAGE', '/p.png', 0, 8, 'FADE', 1, 0)")
        }
        val db = open()
        runBlocking {
            val ad = db.paidAdDao().findByRemoteId("ad-9")!!
            assertEquals(4L to 300, ad.id to ad.frequencySeconds)
            // The copy has id 0 but the same remoteId, and afterwards only "Promo 2" remains. So
            // remoteId is still unique after migration, and the insert replaces the conflicting
            // row.
            db.paidAdDao().insert(ad.copy(id = 0, name = "Promo 2"))
            assertEquals(listOf("Promo 2"), db.paidAdDao().getAll().map { it.name })
        }
    }
}
