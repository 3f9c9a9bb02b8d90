/*
 * Room entity for the paid_ads table, with one row per ad holding its scheduling fields, media
 * file details and playback settings; id defaults to 0 so the database assigns it on insert.
 */
package br.com.garnolio.vitrine.data.db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique index on remoteId makes the database reject a second row with an existing remoteId
 * unless the insert sets a conflict strategy.
 */
@Entity(tableName = "paid_ads", indices = [Index(value = ["remoteId"], unique = true)])
data class PaidAdEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val remoteId: String,
    val name: String,
    val priority: Int,
    val weekdaysCsv: String = "",
    val timeStart: String = "",
    val timeEnd: String = "",
    val dateStart: String = "",
    val dateEnd: String = "",
    val determined: Boolean = false,
    val frequencySeconds: Int,
    val maxImpressions: Int = 0,
    val mediaType: String,
    val filePath: String,
    val sourceUrl: String? = null,
    val sha256: String? = null,
    val mime: String? = null,
    val sizeBytes: Long = 0,
    val durationSec: Int = 8,
    val transition: String = "FADE",
    val enabled: Boolean = true,
    val updatedAt: Long = 0
)
