package br.com.garnolio.vitrine.data.db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Item de mídia de uma campanha.
 */
@Entity(tableName = "campaign_items", indices = [Index("remoteId")])
data class CampaignItemEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val remoteId: String = "",       // id remoto do item
    val type: String,
    val filePath: String,           // caminho local da mídia
    val sourceUrl: String? = null,  // URL de origem
    val sha256: String? = null,     // hash SHA-256 da mídia, se houver
    val mime: String? = null,
    val sizeBytes: Long = 0L,
    val title: String,
    val durationSec: Int,           // duração em segundos
    val transition: String,
    val orderIndex: Int,
    val enabled: Boolean,
    val updatedAt: Long = 0L
)
