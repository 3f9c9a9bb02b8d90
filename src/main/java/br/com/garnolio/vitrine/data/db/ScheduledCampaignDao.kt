package br.com.garnolio.vitrine.data.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface ScheduledCampaignDao {
    /**
     * Higher priority always comes first; orderIndex and then id only break ties within the same
     * priority.
     */
    @Query("SELECT * FROM scheduled_campaigns ORDER BY priority DESC, orderIndex ASC, id ASC")
    suspend fun getAll(): List<ScheduledCampaignEntity>

    @Query("SELECT * FROM scheduled_campaigns WHERE enabled = 1 ORDER BY priority DESC, orderIndex ASC, id ASC")
    suspend fun getEnabled(): List<ScheduledCampaignEntity>

    @Query("SELECT * FROM scheduled_campaigns WHERE remoteId = :remoteId LIMIT 1")
    suspend fun findByRemoteId(remoteId: String): ScheduledCampaignEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: ScheduledCampaignEntity): Long

    @Update
    suspend fun update(item: ScheduledCampaignEntity)

    @Delete
    suspend fun delete(item: ScheduledCampaignEntity)

    /**
     * Unlike the playlist version, this also deletes rows whose remoteId is empty. An empty list
     * deletes every campaign.
     */
    @Query("DELETE FROM scheduled_campaigns WHERE remoteId NOT IN (:remoteIds)")
    suspend fun deleteRemoteNotIn(remoteIds: List<String>)
}
