package br.com.garnolio.vitrine.data.db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/** Item de playlist persistido. */
@Entity(tableName = "playlist_items", indices = [Index("remoteId")])
data class PlaylistItemEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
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
