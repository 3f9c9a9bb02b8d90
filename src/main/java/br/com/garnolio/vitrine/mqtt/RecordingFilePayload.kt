package br.com.garnolio.vitrine.mqtt

/**
 * Path is null when the file has no known location.
 */
data class RecordingFilePayload(
    val name: String,
    val sizeBytes: Long,
    val lastModified: Long,
    val source: String,
    /** Caminho do arquivo, quando houver. */
    val path: String? = null
)
