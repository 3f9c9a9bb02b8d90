package br.com.garnolio.vitrine.data.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Leaving id as 0 lets Room generate it on insert; the timestamps default to 0 until set.
 */
@Entity(tableName = "paid_states")
data class PaidAdStateEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0L,
    @ColumnInfo(name = "ad_remote_id") val adRemoteId: String,
    @ColumnInfo(name = "impressions") val impressions: Int = 0,
    @ColumnInfo(name = "last_shown_at") val lastShownAt: Long = 0L,
    @ColumnInfo(name = "updated_at") val updatedAt: Long = 0L
)
