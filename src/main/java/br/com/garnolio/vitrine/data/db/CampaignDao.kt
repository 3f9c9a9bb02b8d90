/*
 * Room-generated suspend queries over campaign_items; both lists are sorted by orderIndex.
 * deleteRemoteNotIn removes each row whose remoteId is non-empty and absent from the list, so an
 * empty list removes every row that has a remoteId.
 */
package br.com.garnolio.vitrine.data.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface CampaignDao {
    @Query("SELECT * FROM campaign_items WHERE enabled = 1 ORDER BY orderIndex ASC")
    suspend fun getEnabled(): List<CampaignItemEntity>

    @Query("SELECT * FROM campaign_items ORDER BY orderIndex ASC")
    suspend fun getAll(): List<CampaignItemEntity>

    /**
     * remoteId is not unique here, so REPLACE fires only on a clashing id; inserting with id 0
     * adds a new row and returns its id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: CampaignItemEntity): Long

    @Update suspend fun update(item: CampaignItemEntity)
    @Delete suspend fun delete(item: CampaignItemEntity)

    @Query("SELECT * FROM campaign_items WHERE remoteId = :remoteId LIMIT 1")
    suspend fun findByRemoteId(remoteId: String): CampaignItemEntity?

    @Query("DELETE FROM campaign_items WHERE remoteId <> '' AND remoteId NOT IN (:remoteIds)")
    suspend fun deleteRemoteNotIn(remoteIds: List<String>)
}
