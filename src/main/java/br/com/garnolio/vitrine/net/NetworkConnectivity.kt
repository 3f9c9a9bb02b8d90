/*
 * Checks whether the device can reach the internet in two layers: a quick look at the active
 * network's capabilities, and an HTTP probe to a fixed check URL that is retried until a deadline.
 * awaitInternetDetailed runs the probe on the IO dispatcher and uses hasInternetCapability only to
 * choose the pause between attempts. Each probe tries HEAD, then GET. A failure comes back as an
 * AwaitResult whose detail is either "http_<code>" or a short exception label, and the last such
 * detail is returned when time runs out.
 */
package br.com.garnolio.vitrine.net

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Conectividade comum para as telas: verifica a capacidade de rede e faz ping HTTP com retentativas.
 */
object NetworkConnectivity {

    /**
     * ok reports success; detail is null on success and holds a short failure label otherwise.
     */
    data class AwaitResult(val ok: Boolean, val detail: String? = null)

    // Ping oficial do Google: responde HTTP 204 quando há rede saudável.
    private const val HTTP_CHECK_URL = "https://connectivitycheck.gstatic.com/generate_204"
    private const val HTTP_CHECK_TIMEOUT_MS = 12_000

    /**
     * A validated active network returns true, but so does any Ethernet, Wi-Fi or cellular
     * transport even when it is unvalidated; a missing service, network or capability set gives
     * false.
     */
    fun hasInternetCapability(context: Context): Boolean {
        val cm = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        val n = cm.activeNetwork ?: return false
        val caps = cm.getNetworkCapabilities(n) ?: return false
        if (caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) return true
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
    }

    /**
     * Aguarda até [maxWaitMs] por um ping HTTP bem-sucedido
     * (`connectivitycheck.gstatic.com/generate_204`).
     */
    suspend fun awaitInternet(context: Context, maxWaitMs: Long = 40_000): Boolean =
        awaitInternetDetailed(context, maxWaitMs).ok

    suspend fun awaitInternetDetailed(context: Context, maxWaitMs: Long = 40_000): AwaitResult {
        // With maxWaitMs of zero or less the loop never runs, and the result is a failure with a
        // null detail.
        val deadline = System.currentTimeMillis() + maxWaitMs
        var attempt = 0
        var lastDetail: String? = null
        while (System.currentTimeMillis() < deadline) {
            // Blocking socket I/O moves to the IO dispatcher so callers can suspend here from the
            // main thread.
            val r = withContext(Dispatchers.IO) { httpPingOkDetailed() }
            if (r.ok) return AwaitResult(ok = true)
            // Keeps the most recent non-null failure detail, so the final result reports the last
            // known cause.
            if (r.detail != null) lastDetail = r.detail
            attempt++
            // Com rede disponível, pausa varia entre 1,2s e 2,0s conforme a tentativa.
            val pause = if (hasInternetCapability(context)) {
                // Attempt 1 waits 1600 ms, attempt 2 waits 2000 ms and attempt 3 waits 1200 ms,
                // then the cycle repeats.
                1_200L + ((attempt % 3) * 400L)
            } else {
                2_000L
            }
            // The pause is not trimmed to the deadline, and a probe already started runs to its
            // own timeouts, so total time can exceed maxWaitMs.
            delay(pause.coerceAtMost(4_000))
        }
        return AwaitResult(ok = false, detail = lastDetail)
    }

    /** Camada HTTP direta: HEAD primeiro (rápido e leve), depois GET como último recurso. */
    private fun httpPingOkDetailed(): AwaitResult {
        // GET runs only when HEAD fails, whether from a bad code or an exception, and its result
        // is returned unchanged.
        val head = tryHttpDetailed("HEAD")
        if (head.ok) return head
        return tryHttpDetailed("GET")
    }

    private fun tryHttpDetailed(method: String): AwaitResult {
        return try {
            val conn = (URL(HTTP_CHECK_URL).openConnection() as HttpURLConnection)
            conn.requestMethod = method
            conn.instanceFollowRedirects = true
            conn.connectTimeout = HTTP_CHECK_TIMEOUT_MS
            conn.readTimeout = HTTP_CHECK_TIMEOUT_MS
            conn.setRequestProperty("Connection", "close")
            if (method == "GET") conn.doInput = true
            // Reading responseCode sends the request, so timeouts and network errors throw here
            // and are caught below.
            val code = conn.responseCode
            // gstatic retorna 204 sem corpo. Se houver body (raro com gstatic), consome rápido.
            if (method == "GET" && code in 200..399) {
                // Reads at most 64 bytes of any body and ignores read errors before disconnecting.
                runCatching { conn.inputStream.use { it.read(ByteArray(64)) } }
            }
            conn.disconnect()
            // Any 2xx or 3xx code counts as success, not only 204.
            when (code) {
                in 200..399 -> AwaitResult(ok = true)
                else -> AwaitResult(ok = false, detail = "http_$code")
            }
        } catch (t: Throwable) {
            AwaitResult(ok = false, detail = classifyError(t))
        }
    }

    // Mensagem curta e categorizada pelo tipo de exceção.
    private fun classifyError(t: Throwable): String {
        val name = t.javaClass.simpleName ?: "erro"
        val msg = t.message?.take(120).orEmpty()
        // The label joins a category prefix to the class name and adds the message, cut to 120
        // characters, when it is not blank; a SocketTimeoutException with message "timed out"
        // gives "timeoutSocketTimeoutException: timed out".
        return when (name) {
            "UnknownHostException" -> "dns$name" + if (msg.isBlank()) "" else ": $msg"
            "ConnectException" -> "connect$name" + if (msg.isBlank()) "" else ": $msg"
            "SocketTimeoutException" -> "timeout$name" + if (msg.isBlank()) "" else ": $msg"
            "SSLHandshakeException", "SSLException" -> "tls$name" + if (msg.isBlank()) "" else ": $msg"
            else -> name + if (msg.isBlank()) "" else ": $msg"
        }
    }
}
