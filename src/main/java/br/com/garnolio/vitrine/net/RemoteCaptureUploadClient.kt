/*
 * Builds the capture upload endpoint from a configured recording upload URL by rewriting it with
 * regexes, and posts a JPEG as a multipart/form-data body written by hand over HttpURLConnection.
 * The two public functions share no state, so a caller derives the URL first and then passes it to
 * postJpeg. Both the early checks and the network path report back through a Pair of a success
 * flag and either the response body or a short error text.
 */
package br.com.garnolio.vitrine.net

import java.net.HttpURLConnection
import java.net.URL

/**
 * Envia captura JPEG ao PHP do servidor via multipart/form-data.
 */
object RemoteCaptureUploadClient {

    const val DEFAULT_RECORDING_UPLOAD_URL_FOR_DERIVE =
        "https://vitrine-host.example/admin/api/recording_upload.php"

    /**
     * Deriva o URL de [display/display_remote_capture_upload.php] a partir do [recording_upload.php] configurado.
     * Se [recordingUploadUrl] estiver vazio, devolve string vazia.
     */
    fun deriveUploadUrl(recordingUploadUrl: String): String {
        var u = recordingUploadUrl.trim()
        if (u.isEmpty()) return ""
        // Cleaning first matters because the rewrites are anchored at the end of the URL. For
        // example, ".../admin/api/recording_upload.phpnull" becomes
        // ".../admin/api/recording_upload.php" and then
        // ".../admin/api/display/display_remote_capture_upload.php".
        u = sanitizeNullSuffix(u)
        // recording_upload.php → display/display_remote_capture_upload.php (mesmo diretório)
        u = u.replace(
            Regex("(?i)recording_upload\\.php(\\?.*)?$"),
            "display/display_remote_capture_upload.php$1",
        )
        // …/admin/api/display_remote_capture_upload.php → …/admin/api/display/display_remote_capture_upload.php
        u = u.replace(
            Regex("""(?i)(/admin/api/)display_remote_capture_upload\.php(\?.*)?$"""),
            "$1display/display_remote_capture_upload.php$2",
        )
        // …/api/display_remote_capture_upload.php → …/api/display/…
        u = u.replace(
            Regex("(?i)api/display_remote_capture_upload\\.php(\\?.*)?$"),
            "api/display/display_remote_capture_upload.php$1",
        )
        return sanitizeNullSuffix(u)
    }

    /** Remove sufixos inválidos tipo [.phpnull] do URL. */
    private fun sanitizeNullSuffix(s: String): String {
        var r = s
        r = r.replace(Regex("(?i)(\\.php)null$"), "$1")
        // Drops a dangling "?null" or "&null" at the end of a query string.
        r = r.replace(Regex("(?i)([?&])null$"), "")
        // These patterns are not anchored, so they also fix a "phpnull" that is followed by a
        // query string.
        r = r.replace(Regex("(?i)recording_upload\\.phpnull"), "recording_upload.php")
        r = r.replace(Regex("(?i)display_remote_capture_upload\\.phpnull"), "display_remote_capture_upload.php")
        r = r.replace(
            Regex("(?i)display/display_remote_capture_upload\\.phpnull"),
            "display/display_remote_capture_upload.php",
        )
        return r
    }

    fun postJpeg(
        uploadUrl: String,
        token: String,
        installCode: String,
        kind: String,
        jpegBytes: ByteArray,
    ): Pair<Boolean, String> {
        // Input problems return a short code without opening any connection.
        if (uploadUrl.isBlank() || token.isBlank() || installCode.isBlank()) {
            return false to "config_vazia"
        }
        if (jpegBytes.isEmpty()) return false to "jpeg_vazio"

        val boundary = "----VitrineRemoteCap${System.currentTimeMillis()}"
        // The return inside getOrElse leaves postJpeg itself when the URL is malformed or the
        // connection is not HTTP.
        val conn = runCatching { URL(uploadUrl).openConnection() as HttpURLConnection }.getOrElse { return false to (it.message ?: "erro_rede") }.apply {
            doOutput = true
            doInput = true
            useCaches = false
            requestMethod = "POST"
            connectTimeout = 25_000
            readTimeout = 120_000
            setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
            setRequestProperty("Connection", "close")
        }
        return try {
            val crlf = "\r\n"
            // use closes the body stream, which finishes the request before responseCode is read.
            conn.outputStream.use { out ->
                fun w(s: String) = out.write(s.toByteArray(Charsets.UTF_8))
                fun field(name: String, value: String) {
                    w("--$boundary$crlf")
                    w("Content-Disposition: form-data; name=\"$name\"$crlf$crlf")
                    w(value)
                    w(crlf)
                }
                field("token", token)
                field("install_code", installCode)
                field("kind", kind)
                w("--$boundary$crlf")
                w("Content-Disposition: form-data; name=\"file\"; filename=\"capture.jpg\"$crlf")
                w("Content-Type: image/jpeg$crlf$crlf")
                out.write(jpegBytes)
                w(crlf)
                // The closing boundary carries a trailing "--" to end the multipart body.
                w("--$boundary--$crlf")
            }
            val code = conn.responseCode
            val stream = if (code in 200..299) conn.inputStream else conn.errorStream
            // errorStream can be null, and in that case the body falls back to an empty string.
            val body = stream?.bufferedReader()?.use { it.readText() } ?: ""
            if (code !in 200..299) {
                // For example, a 403 response gives (false, "http_403: " followed by the body).
                false to "http_$code: $body"
            } else {
                true to body
            }
        } catch (e: Exception) {
            false to (e.message ?: "erro_rede")
        } finally {
            // Runs on success, on error and on exception, so the connection is released on every
            // path past its creation.
            conn.disconnect()
        }
    }
}
