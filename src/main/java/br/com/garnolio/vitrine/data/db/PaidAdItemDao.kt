/*
 * Room access to paid_ad_items, where every read is scoped to one ad's adRemoteId. Reads return
 * that ad's items sorted by orderIndex, either all of them or only the enabled ones. Sync code can
 * remove the ad's server-sourced items that are missing from a fresh id list, while rows with an
 * empty remoteId are kept.
 */
package br.com.garnolio.vitrine.data.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface PaidAdItemDao {
    /**
     * REPLACE can only trigger on the primary key, because this table has no unique index. A
     * clashing row is deleted and written again, and the returned Long is its row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: PaidAdItemEntity): Long

    @Update
    suspend fun update(item: PaidAdItemEntity)

    @Delete
    suspend fun delete(item: PaidAdItemEntity)

    @Query("SELECT * FROM paid_ad_items WHERE adRemoteId = :adRemoteId ORDER BY orderIndex ASC")
    suspend fun getByAdRemoteId(adRemoteId: String): List<PaidAdItemEntity>

    @Query("SELECT * FROM paid_ad_items WHERE adRemoteId = :adRemoteId AND enabled = 1 ORDER BY orderIndex ASC")
    suspend fun getEnabledByAdRemoteId(adRemoteId: String): List<PaidAdItemEntity>

    /**
     * LIMIT 1 is needed because remoteId is not unique in this table; null means no match.
     */
    @Query("SELECT * FROM paid_ad_items WHERE adRemoteId = :adRemoteId AND remoteId = :remoteId LIMIT 1")
    suspend fun findByRemoteId(adRemoteId: String, remoteId: String): PaidAdItemEntity?

    @Query("DELETE FROM paid_ad_items WHERE adRemoteId = :adRemoteId")
    suspend fun deleteAllForAd(adRemoteId: String)

    // Removes items of the ad that came from the server but are no longer in the given id list
    @Query("DELETE FROM paid_ad_items WHERE adRemoteId = :adRemoteId AND remoteId != '' AND remoteId NOT IN (:remoteIds)")
    suspend fun deleteRemoteNotIn(adRemoteId: String, remoteIds: List<String>)
}
