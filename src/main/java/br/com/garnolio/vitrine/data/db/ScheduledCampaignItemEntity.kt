/*
 * Room row for one media item inside a scheduled campaign, holding its file location, optional
 * download metadata and playback settings as plain strings and numbers.
 */
package br.com.garnolio.vitrine.data.db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Indexed on campaignRemoteId and on remoteId, as MIGRATION_5_6 creates them.
 */
@Entity(
    tableName = "scheduled_campaign_items",
    indices = [Index(value = ["campaignRemoteId"]), Index(value = ["remoteId"])],
)
/**
 * With id 0, Room assigns the key on insert; type and transition are stored as raw text, not as
 * the MediaType or TransitionType enums.
 */
data class ScheduledCampaignItemEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val campaignRemoteId: String,
    val remoteId: String = "",

    val type: String,
    val filePath: String,
    val sourceUrl: String? = null,
    val sha256: String? = null,
    val mime: String? = null,
    val sizeBytes: Long = 0,

    val title: String,
    val durationSec: Int,
    val transition: String,
    val orderIndex: Int,
    val enabled: Boolean,
    val updatedAt: Long = 0,
)
