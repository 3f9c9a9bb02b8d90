/*
 * Room entity for paid_ad_items, where each row is one ordered media entry linked to an ad by
 * adRemoteId. There is no foreign key, so an ad's items stay until deleteAllForAd is called.
 */
package br.com.garnolio.vitrine.data.db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Indexed on adRemoteId because every query filters by it, and on remoteId.
 */
@Entity(
    tableName = "paid_ad_items",
    indices = [Index(value = ["adRemoteId"]), Index(value = ["remoteId"])]
)
/**
 * remoteId defaults to empty, and deleteRemoteNotIn never removes rows with an empty remoteId.
 */
data class PaidAdItemEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val adRemoteId: String,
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
    val updatedAt: Long = 0
)
