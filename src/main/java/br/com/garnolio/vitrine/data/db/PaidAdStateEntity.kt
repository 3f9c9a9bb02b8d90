/*
 * One row per ad, unique on adRemoteId, holding its impression count and last show time; an id
 * left at 0 is generated on insert.
 */
package br.com.garnolio.vitrine.data.db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "paid_ad_state", indices = [Index(value = ["adRemoteId"], unique = true)])
data class PaidAdStateEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0L,
    val adRemoteId: String,
    val impressions: Int = 0,
    val lastShownAt: Long = 0L,
    val updatedAt: Long = 0L
)
