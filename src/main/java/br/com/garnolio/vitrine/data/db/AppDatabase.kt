/*
 * Defines the Room database with seven tables covering playlist items, campaign items, scheduled
 * campaigns and their items, paid ads and their items, and a per-ad impression ledger, and hands
 * out one DAO per table. The companion object builds one shared instance on the first call to get
 * and registers the migrations that carry an existing file from schema 2 up to 9, one version step
 * at a time. Most steps add columns, tables or indexes; one drops an old table, and one rebuilds
 * paid_ads to change a column's unit. A file whose version has no migration path is recreated
 * empty.
 */
package br.com.garnolio.vitrine.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Version 9 must equal the last target in the migration chain; raising it without also registering
 * a matching Migration in get makes Room fall back to wiping the file. With exportSchema false, no
 * schema JSON is written for comparison.
 */
@Database(entities = [PlaylistItemEntity::class, CampaignItemEntity::class, ScheduledCampaignEntity::class, ScheduledCampaignItemEntity::class, PaidAdEntity::class, PaidAdItemEntity::class, PaidAdStateEntity::class], version = 9, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    /**
     * Room generates the body of each abstract DAO accessor; callers reach them through the
     * instance returned by get.
     */
    abstract fun playlistDao(): PlaylistDao
    abstract fun campaignDao(): CampaignDao
    abstract fun scheduledCampaignDao(): ScheduledCampaignDao
    abstract fun scheduledCampaignItemDao(): ScheduledCampaignItemDao
    abstract fun paidAdDao(): PaidAdDao
    abstract fun paidAdItemDao(): PaidAdItemDao
    abstract fun paidAdStateDao(): PaidAdStateDao
    companion object {
        /**
         * SQLite rejects ADD COLUMN with NOT NULL unless a non-null DEFAULT is given, so existing
         * rows receive the defaults shown (zero for sizeBytes and updatedAt), while the nullable
         * columns start as NULL.
         */
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE playlist_items ADD COLUMN remoteId TEXT NOT NULL DEFAULT ''")
                db.execSQL("ALTER TABLE playlist_items ADD COLUMN sourceUrl TEXT")
                db.execSQL("ALTER TABLE playlist_items ADD COLUMN sha256 TEXT")
                db.execSQL("ALTER TABLE playlist_items ADD COLUMN mime TEXT")
                db.execSQL("ALTER TABLE playlist_items ADD COLUMN sizeBytes INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE playlist_items ADD COLUMN updatedAt INTEGER NOT NULL DEFAULT 0")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_playlist_items_remoteId ON playlist_items(remoteId)")
            }
        }

        private val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Room compares each migrated table with its entity once the migration runs, so
                // the column names, types, NOT NULL flags and index here have to match
                // CampaignItemEntity exactly; any mismatch makes opening the database throw.
                db.execSQL("CREATE TABLE IF NOT EXISTS `campaign_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `remoteId` TEXT NOT NULL, `type` TEXT NOT NULL, `filePath` TEXT NOT NULL, `sourceUrl` TEXT, `sha256` TEXT, `mime` TEXT, `sizeBytes` INTEGER NOT NULL, `title` TEXT NOT NULL, `durationSec` INTEGER NOT NULL, `transition` TEXT NOT NULL, `orderIndex` INTEGER NOT NULL, `enabled` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL)")
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_campaign_items_remoteId` ON `campaign_items` (`remoteId`)")
            }
        }

        private val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Remove a tabela antiga de gravacoes sem destruir o banco.
                db.execSQL("DROP TABLE IF EXISTS `recordings`")
            }
        }

        private val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Campanhas agendadas
                db.execSQL("CREATE TABLE IF NOT EXISTS `scheduled_campaigns` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `remoteId` TEXT NOT NULL, `name` TEXT NOT NULL, `priority` INTEGER NOT NULL, `weekdaysCsv` TEXT NOT NULL, `timeStart` TEXT NOT NULL, `timeEnd` TEXT NOT NULL, `dateStart` TEXT NOT NULL, `dateEnd` TEXT NOT NULL, `determined` INTEGER NOT NULL, `enabled` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL)")
                // Unlike the item tables, scheduled_campaigns gets a UNIQUE index on remoteId, so
                // at most one row per remoteId can exist, and a REPLACE insert carrying a known
                // remoteId deletes the older row.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_scheduled_campaigns_remoteId` ON `scheduled_campaigns` (`remoteId`)")
                db.execSQL("CREATE TABLE IF NOT EXISTS `scheduled_campaign_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `campaignRemoteId` TEXT NOT NULL, `remoteId` TEXT NOT NULL, `type` TEXT NOT NULL, `filePath` TEXT NOT NULL, `sourceUrl` TEXT, `sha256` TEXT, `mime` TEXT, `sizeBytes` INTEGER NOT NULL, `title` TEXT NOT NULL, `durationSec` INTEGER NOT NULL, `transition` TEXT NOT NULL, `orderIndex` INTEGER NOT NULL, `enabled` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL)")
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_scheduled_campaign_items_campaignRemoteId` ON `scheduled_campaign_items` (`campaignRemoteId`)")
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_scheduled_campaign_items_remoteId` ON `scheduled_campaign_items` (`remoteId`)")

                // Anuncios pagos
                db.execSQL("CREATE TABLE IF NOT EXISTS `paid_ads` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `remoteId` TEXT NOT NULL, `name` TEXT NOT NULL, `priority` INTEGER NOT NULL, `weekdaysCsv` TEXT NOT NULL, `timeStart` TEXT NOT NULL, `timeEnd` TEXT NOT NULL, `dateStart` TEXT NOT NULL, `dateEnd` TEXT NOT NULL, `determined` INTEGER NOT NULL, `frequencyMinutes` INTEGER NOT NULL, `maxImpressions` INTEGER NOT NULL, `mediaType` TEXT NOT NULL, `filePath` TEXT NOT NULL, `sourceUrl` TEXT, `sha256` TEXT, `mime` TEXT, `sizeBytes` INTEGER NOT NULL, `durationSec` INTEGER NOT NULL, `transition` TEXT NOT NULL, `enabled` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL)")
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_paid_ads_remoteId` ON `paid_ads` (`remoteId`)")

                // Ledger de impressões de anúncios pagos
                db.execSQL("CREATE TABLE IF NOT EXISTS `paid_ad_state` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `adRemoteId` TEXT NOT NULL, `impressions` INTEGER NOT NULL, `lastShownAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL)")
                // The UNIQUE index on adRemoteId keeps one ledger row per ad, so impressions and
                // lastShownAt accumulate in a single place.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_paid_ad_state_adRemoteId` ON `paid_ad_state` (`adRemoteId`)")
            }
        }

        private val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // paid_ad_items links to its ad only through the adRemoteId text, with no foreign
                // key, so deleting a paid_ads row leaves its items in place.
                db.execSQL("CREATE TABLE IF NOT EXISTS `paid_ad_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `adRemoteId` TEXT NOT NULL, `remoteId` TEXT NOT NULL, `type` TEXT NOT NULL, `filePath` TEXT NOT NULL, `sourceUrl` TEXT, `sha256` TEXT, `mime` TEXT, `sizeBytes` INTEGER NOT NULL, `title` TEXT NOT NULL, `durationSec` INTEGER NOT NULL, `transition` TEXT NOT NULL, `orderIndex` INTEGER NOT NULL, `enabled` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL)")
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_paid_ad_items_adRemoteId` ON `paid_ad_items` (`adRemoteId`)")
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_paid_ad_items_remoteId` ON `paid_ad_items` (`remoteId`)")
            }
        }

        private val MIGRATION_7_8 = object : Migration(7, 8) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Recria paid_ads renomeando frequencyMinutes -> frequencySeconds (convertendo *60)
                db.execSQL("CREATE TABLE IF NOT EXISTS `paid_ads_mig8` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `remoteId` TEXT NOT NULL, `name` TEXT NOT NULL, `priority` INTEGER NOT NULL, `weekdaysCsv` TEXT NOT NULL, `timeStart` TEXT NOT NULL, `timeEnd` TEXT NOT NULL, `dateStart` TEXT NOT NULL, `dateEnd` TEXT NOT NULL, `determined` INTEGER NOT NULL, `frequencySeconds` INTEGER NOT NULL, `maxImpressions` INTEGER NOT NULL, `mediaType` TEXT NOT NULL, `filePath` TEXT NOT NULL, `sourceUrl` TEXT, `sha256` TEXT, `mime` TEXT, `sizeBytes` INTEGER NOT NULL, `durationSec` INTEGER NOT NULL, `transition` TEXT NOT NULL, `enabled` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL)")
                // The table is rebuilt by copy. Every row keeps its id and other values, while
                // frequencyMinutes is multiplied by 60: for example, 5 becomes 300 and 0 stays 0.
                db.execSQL("INSERT INTO `paid_ads_mig8`(`id`, `remoteId`, `name`, `priority`, `weekdaysCsv`, `timeStart`, `timeEnd`, `dateStart`, `dateEnd`, `determined`, `frequencySeconds`, `maxImpressions`, `mediaType`, `filePath`, `sourceUrl`, `sha256`, `mime`, `sizeBytes`, `durationSec`, `transition`, `enabled`, `updatedAt`) SELECT `id`, `remoteId`, `name`, `priority`, `weekdaysCsv`, `timeStart`, `timeEnd`, `dateStart`, `dateEnd`, `determined`, (`frequencyMinutes` * 60), `maxImpressions`, `mediaType`, `filePath`, `sourceUrl`, `sha256`, `mime`, `sizeBytes`, `durationSec`, `transition`, `enabled`, `updatedAt` FROM `paid_ads`")
                // The copy has to finish before this drop, otherwise the paid_ads rows would be
                // lost.
                db.execSQL("DROP TABLE `paid_ads`")
                db.execSQL("ALTER TABLE `paid_ads_mig8` RENAME TO `paid_ads`")
                // Dropping paid_ads also dropped its index, so the unique remoteId index is
                // recreated on the renamed table.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_paid_ads_remoteId` ON `paid_ads` (`remoteId`)")
            }
        }

        private val MIGRATION_8_9 = object : Migration(8, 9) {
            // Every scheduled campaign present at upgrade time gets orderIndex 0; SQLite needs
            // that DEFAULT to add a NOT NULL column.
            override fun migrate(db: SupportSQLiteDatabase) {
                // Ordem das campanhas agendadas (default 0).
                db.execSQL("ALTER TABLE scheduled_campaigns ADD COLUMN orderIndex INTEGER NOT NULL DEFAULT 0")
            }
        }

        /**
         * Double-checked singleton: the volatile read skips the lock once built, and the null
         * check is repeated inside the lock, so a caller that waited there gets the same instance.
         */
        @Volatile private var INSTANCE: AppDatabase? = null
        /**
         * applicationContext is kept instead of the caller's context, so the cached database never
         * holds on to an Activity or Service.
         */
        fun get(ctx: Context): AppDatabase = INSTANCE ?: synchronized(this) {
            // Room walks the registered migrations from the file's version up to 9; for example, a
            // version-6 file runs 6_7, then 7_8, then 8_9. A version with no path, such as 1,
            // makes fallbackToDestructiveMigration drop all tables and start empty.
            INSTANCE ?: Room.databaseBuilder(ctx.applicationContext, AppDatabase::class.java, "garnolio_vitrine.db")
                .addMigrations(MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6, MIGRATION_6_7, MIGRATION_7_8, MIGRATION_8_9)
                .fallbackToDestructiveMigration()
                .build().also { INSTANCE = it }
        }
    }
}
