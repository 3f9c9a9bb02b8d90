/*
 * Campaign schedule, disabled and not determined by default, with optional week days, start and
 * end times, and start and end dates held as raw values.
 */
package br.com.garnolio.vitrine.mqtt

data class CampaignSchedulePayload(
    val enabled: Boolean = false,
    val determined: Boolean = false,
    val weekDays: List<Int>? = null,
    val timeStart: String? = null,
    val timeEnd: String? = null,
    val dateStart: String? = null,
    val dateEnd: String? = null,
)
