/*
 * Holds a downloaded file with its size and an optional SHA-256 value.
 */
package br.com.garnolio.vitrine.net

import java.io.File

data class DownloadResult(
    val file: File,
    val sizeBytes: Long,
    val sha256: String?
)
