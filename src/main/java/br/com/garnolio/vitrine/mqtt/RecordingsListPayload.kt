/*
 * Holds a list of recording files with its total, limit and offset values; ts defaults to creation
 * time.
 */
package br.com.garnolio.vitrine.mqtt

data class RecordingsListPayload(
    val v: Int = 1,
    val install_code: String,
    val requestId: String? = null,
    val total: Int,
    val limit: Int,
    val offset: Int,
    val items: List<RecordingFilePayload>,
    val ts: Long = System.currentTimeMillis()
)
