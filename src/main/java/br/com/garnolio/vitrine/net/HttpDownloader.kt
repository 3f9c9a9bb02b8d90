/*
 * Performs plain HTTP requests over HttpURLConnection: a text GET, a HEAD that reads
 * Content-Length, and a streaming GET into a file that hashes the bytes with SHA-256 as they are
 * written. Each request sets redirect following, both timeouts and, when a non-blank token is
 * given, a trimmed Bearer Authorization header, then disconnects in a finally block. downloadText
 * and headContentLength turn every failure into null, while downloadToFile throws, so its callers
 * must catch. downloadToFile hands the copy loop to copyAndDigest, which feeds each chunk to both
 * the file and the digest.
 */
package br.com.garnolio.vitrine.net

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest

/**
 * HTTP simples, sem dependências externas (HttpURLConnection).
 * Funções:
 *  - HEAD pra pegar Content-Length
 *  - GET streaming pra File, retornando bytes baixados + SHA256
 *  - GET de texto
 */
object HttpDownloader {

    /**
     * Read size per loop in copyAndDigest: 8192 bytes, so memory stays fixed whatever the body
     * size.
     */
    private const val BUF_SIZE = 8 * 1024

    /** GET de texto. Retorna null em erro. */
    fun downloadText(
        url: String,
        bearerToken: String?,
        connectTimeoutMs: Int = 10_000,
        readTimeoutMs: Int = 15_000,
    ): String? {
        // A malformed URL or a non-HTTP connection type makes the function return null before any
        // request is sent.
        val conn = runCatching { URL(url).openConnection() as HttpURLConnection }.getOrElse { return null }.apply {
            instanceFollowRedirects = true
            requestMethod = "GET"
            connectTimeout = connectTimeoutMs
            readTimeout = readTimeoutMs
            setRequestProperty("Accept", "application/json, text/plain, */*")
            if (!bearerToken.isNullOrBlank()) {
                setRequestProperty("Authorization", "Bearer ${bearerToken.trim()}")
            }
        }
        return try {
            val code = conn.responseCode
            // Any status outside 2xx, redirects that were not followed included, yields null; the
            // body is decoded as UTF-8 whatever charset the server declares.
            if (code !in 200..299) null
            else conn.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
        } catch (_: Throwable) {
            // Timeouts, I/O errors and decoding failures all collapse into null, so callers cannot
            // tell a failure from a non-2xx status.
            null
        } finally {
            runCatching { conn.disconnect() }
        }
    }

    /** HEAD pra obter Content-Length sem baixar o corpo. Null = nao disponivel. */
    fun headContentLength(
        url: String,
        bearerToken: String?,
        connectTimeoutMs: Int = 10_000,
        readTimeoutMs: Int = 10_000,
    ): Long? {
        val conn = runCatching { URL(url).openConnection() as HttpURLConnection }.getOrElse { return null }.apply {
            instanceFollowRedirects = true
            requestMethod = "HEAD"
            connectTimeout = connectTimeoutMs
            readTimeout = readTimeoutMs
            setRequestProperty("Accept", "*/*")
            if (!bearerToken.isNullOrBlank()) {
                setRequestProperty("Authorization", "Bearer ${bearerToken.trim()}")
            }
        }
        return try {
            val code = conn.responseCode
            // A missing header gives the default -1, and takeIf also maps a zero length to null,
            // so only positive sizes are returned.
            if (code !in 200..299) null
            else conn.getHeaderFieldLong("Content-Length", -1L).takeIf { it > 0L }
        } catch (_: Throwable) {
            null
        } finally {
            runCatching { conn.disconnect() }
        }
    }

    /**
     * Result of downloadToFile: the file written, its byte count and the lowercase hex SHA-256 of
     * those bytes.
     */
    data class DownloadResult(
        val tmpFile: File,
        val bytesWritten: Long,
        val sha256Hex: String,
    )

    /**
     * Baixa url pra tmpFile (streaming) e calcula SHA256 enquanto escreve.
     * Se expectedSha256 for informado, compara com o obtido e lança exceção se diferente.
     * Throw em erro.
     */
    fun downloadToFile(
        url: String,
        bearerToken: String?,
        tmpFile: File,
        expectedSha256: String? = null,
        connectTimeoutMs: Int = 15_000,
        readTimeoutMs: Int = 30_000,
    ): DownloadResult {
        /**
         * Missing parent folders are created first so FileOutputStream can open tmpFile; an
         * existing file is overwritten.
         */
        tmpFile.parentFile?.let { p -> if (!p.exists()) p.mkdirs() }
        val conn = (URL(url).openConnection() as HttpURLConnection).apply {
            instanceFollowRedirects = true
            requestMethod = "GET"
            connectTimeout = connectTimeoutMs
            readTimeout = readTimeoutMs
            setRequestProperty("Accept", "*/*")
            if (!bearerToken.isNullOrBlank()) {
                setRequestProperty("Authorization", "Bearer ${bearerToken.trim()}")
            }
        }
        try {
            val code = conn.responseCode
            if (code !in 200..299) {
                // The error body is read only for the message and cut to 200 characters; if it
                // cannot be read, the word "erro" is used.
                val err = runCatching { conn.errorStream?.readAllBytes()?.decodeToString() }.getOrNull()
                throw IllegalStateException("HTTP ${code} ao baixar: ${err?.take(200) ?: "erro"}")
            }
            val digest = MessageDigest.getInstance("SHA-256")
            var total = 0L
            conn.inputStream.use { input ->
                FileOutputStream(tmpFile).use { output ->
                    total = copyAndDigest(input, output, digest)
                }
            }
            // Each byte becomes two lowercase hex digits, e.g. -1 gives "ff", so the digest is
            // always 64 characters.
            val gotSha = digest.digest().joinToString("") { "%02x".format(it) }
            // The comparison ignores case and surrounding spaces; when it fails, the written file
            // stays on disk.
            if (!expectedSha256.isNullOrBlank() &&
                !gotSha.equals(expectedSha256.trim(), ignoreCase = true)
            ) {
                throw IllegalStateException(
                    "SHA256 diferente (esperado=${expectedSha256.trim()} obtido=$gotSha)"
                )
            }
            return DownloadResult(tmpFile, total, gotSha)
        } finally {
            runCatching { conn.disconnect() }
        }
    }

    private fun copyAndDigest(
        input: InputStream,
        output: OutputStream,
        digest: MessageDigest,
    ): Long {
        val buf = ByteArray(BUF_SIZE)
        var total = 0L
        while (true) {
            val r = input.read(buf)
            // Stops when read returns -1 at end of stream, so total counts only bytes actually
            // written.
            if (r <= 0) break
            output.write(buf, 0, r)
            digest.update(buf, 0, r)
            total += r.toLong()
        }
        // Flushes before returning so every byte counted in total has reached the stream before it
        // is closed.
        output.flush()
        return total
    }
}
