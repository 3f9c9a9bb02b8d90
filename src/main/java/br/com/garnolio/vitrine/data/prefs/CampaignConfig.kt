/*
 * Value holder for campaign rules; AppPrefs fills absent strings with empty text and absent flags
 * with false.
 */
package br.com.garnolio.vitrine.data.prefs

data class CampaignConfig(
    val enabled: Boolean,
    val determined: Boolean,
    val weekdaysCsv: String,
    val timeStart: String,
    val timeEnd: String,
    val dateStart: String,
    val dateEnd: String,
)
