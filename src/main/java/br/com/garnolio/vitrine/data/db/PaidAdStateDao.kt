/*
 * Room queries for per-ad show counters: find the single row for an adRemoteId, insert with
 * replace on conflict, update in place, and prune rows whose ids are missing from a given list.
 */
package br.com.garnolio.vitrine.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface PaidAdStateDao {
    /**
     * adRemoteId is unique, so at most one row matches.
     */
    @Query("SELECT * FROM paid_ad_state WHERE adRemoteId = :adRemoteId LIMIT 1")
    suspend fun findByAdRemoteId(adRemoteId: String): PaidAdStateEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: PaidAdStateEntity): Long

    @Update
    suspend fun update(item: PaidAdStateEntity)

    /**
     * An empty list deletes every row.
     */
    @Query("DELETE FROM paid_ad_state WHERE adRemoteId NOT IN (:remoteIds)")
    suspend fun deleteNotIn(remoteIds: List<String>)
}
