/*
 * Room access to the scheduled_campaign_items table, with every query scoped to one campaign's
 * remote id. List reads sort by orderIndex so callers get items in playback order, while writes
 * cover single-row insert, update and delete plus a purge of a whole campaign.
 */
package br.com.garnolio.vitrine.data.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface ScheduledCampaignItemDao {
    /**
     * Includes disabled items; an unknown campaign id gives an empty list.
     */
    @Query("SELECT * FROM scheduled_campaign_items WHERE campaignRemoteId = :campaignRemoteId ORDER BY orderIndex ASC")
    suspend fun getByCampaignRemoteId(campaignRemoteId: String): List<ScheduledCampaignItemEntity>

    /**
     * Room stores Boolean as an integer, so enabled = 1 keeps only active items.
     */
    @Query("SELECT * FROM scheduled_campaign_items WHERE campaignRemoteId = :campaignRemoteId AND enabled = 1 ORDER BY orderIndex ASC")
    suspend fun getEnabledByCampaignRemoteId(campaignRemoteId: String): List<ScheduledCampaignItemEntity>

    /**
     * Both ids must match, so the same remoteId under two campaigns resolves per campaign.
     */
    @Query("SELECT * FROM scheduled_campaign_items WHERE campaignRemoteId = :campaignRemoteId AND remoteId = :remoteId LIMIT 1")
    suspend fun findByRemoteId(campaignRemoteId: String, remoteId: String): ScheduledCampaignItemEntity?

    @Query("DELETE FROM scheduled_campaign_items WHERE campaignRemoteId = :campaignRemoteId AND remoteId NOT IN (:remoteIds)")
    suspend fun deleteRemoteNotIn(campaignRemoteId: String, remoteIds: List<String>)

    /**
     * REPLACE acts on a matching id; an item with id 0 is always inserted as a new row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: ScheduledCampaignItemEntity): Long

    /**
     * Matches the row by primary key id, not by remoteId.
     */
    @Update
    suspend fun update(item: ScheduledCampaignItemEntity)

    @Delete
    suspend fun delete(item: ScheduledCampaignItemEntity)

    @Query("DELETE FROM scheduled_campaign_items WHERE campaignRemoteId = :campaignRemoteId")
    suspend fun deleteAllForCampaign(campaignRemoteId: String)
}
