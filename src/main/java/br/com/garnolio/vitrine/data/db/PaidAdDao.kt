/*
 * Room-generated suspend queries over paid_ads, listing ads by priority descending and then id
 * ascending; for example, priorities 5, 5, 2 on ids 7, 3, 1 come back as 3, 7, 1. Because remoteId
 * has a UNIQUE index, a REPLACE insert carrying a known remoteId replaces the old row.
 */
package br.com.garnolio.vitrine.data.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface PaidAdDao {
    @Query("SELECT * FROM paid_ads WHERE enabled = 1 ORDER BY priority DESC, id ASC")
    suspend fun getEnabled(): List<PaidAdEntity>

    @Query("SELECT * FROM paid_ads ORDER BY priority DESC, id ASC")
    suspend fun getAll(): List<PaidAdEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: PaidAdEntity): Long

    @Update suspend fun update(item: PaidAdEntity)
    @Delete suspend fun delete(item: PaidAdEntity)

    @Query("SELECT * FROM paid_ads WHERE remoteId = :remoteId LIMIT 1")
    suspend fun findByRemoteId(remoteId: String): PaidAdEntity?

    @Query("DELETE FROM paid_ads WHERE remoteId <> '' AND remoteId NOT IN (:remoteIds)")
    suspend fun deleteRemoteNotIn(remoteIds: List<String>)
}
