/*
 * Sends the install code and token as a URL-encoded form POST and turns the JSON reply into MQTT
 * connection settings. fetchMqttConfig checks its inputs, runs a blocking call on the shared
 * client and passes any 2xx body to parseMqttConfig. That function maps the nullable response
 * objects onto DisplayProvisionMqtt. Bad input, HTTP errors, network exceptions and bad JSON all
 * come back as Result failures.
 */
package br.com.garnolio.vitrine.net

import android.util.Log
import br.com.garnolio.vitrine.BuildConfig
import com.google.gson.Gson
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Handshake HTTP de provisionamento: envia install_code e token e devolve
 * os dados de conexão MQTT da tela.
 */
object DisplayProvisionClient {

    private const val TAG = "DisplayProvision"
    private val gson = Gson()

    /**
     * One client is reused for every call, so its connections can be pooled.
     */
    private val http = OkHttpClient.Builder()
        .connectTimeout(22, TimeUnit.SECONDS)
        .readTimeout(28, TimeUnit.SECONDS)
        .writeTimeout(22, TimeUnit.SECONDS)
        .followRedirects(true)
        .retryOnConnectionFailure(true)
        .build()

    /**
     * Rebuilt on each request from the build version and the device's manufacturer, model and
     * Android release.
     */
    private fun userAgent(): String =
        "GarnolioVitrine/${BuildConfig.VERSION_NAME} (${android.os.Build.MANUFACTURER} ${android.os.Build.MODEL}; Android ${android.os.Build.VERSION.RELEASE})"

    fun fetchMqttConfig(
        endpointUrl: String,
        installCode: String,
        token: String,
    ): Result<DisplayProvisionMqtt> {
        // Blank inputs fail here, before any network call, and the first blank one names the
        // error.
        if (endpointUrl.isBlank()) {
            return Result.failure(IllegalArgumentException("endpoint vazio"))
        }
        if (installCode.isBlank()) {
            return Result.failure(IllegalArgumentException("install_code vazio"))
        }
        if (token.isBlank()) {
            return Result.failure(IllegalArgumentException("token vazio"))
        }

        // Each value is encoded, so a token such as "a&b=c" is sent as "a%26b%3Dc" and cannot
        // split into extra fields.
        val formBody =
            "install_code=${enc(installCode)}&token=${enc(token)}"
        val mediaType = "application/x-www-form-urlencoded; charset=UTF-8".toMediaType()
        val body = formBody.toRequestBody(mediaType)

        val req = Request.Builder()
            .url(endpointUrl)
            .post(body)
            .header("Accept", "application/json")
            .header("User-Agent", userAgent())
            .build()

        return try {
            // use closes the response even when the status branch below returns early.
            http.newCall(req).execute().use { resp ->
                val code = resp.code
                // The body is read before the status check so that error text can go into the
                // failure message, and a missing body becomes "".
                val raw = resp.body?.string().orEmpty()
                // A 404, for example, fails with "HTTP 404: " followed by at most 280 characters
                // of the body.
                if (code !in 200..299) {
                    return Result.failure(
                        IllegalStateException("HTTP $code: ${raw.take(280)}"),
                    )
                }
                parseMqttConfig(raw)
            }
        } catch (e: Throwable) {
            // Timeouts and I/O errors from execute end up here as failures.
            Result.failure(e)
        }
    }

    private fun parseMqttConfig(raw: String): Result<DisplayProvisionMqtt> {
        val parsed = runCatching { gson.fromJson(raw, DisplayProvisionResponse::class.java) }
        parsed.exceptionOrNull()?.let { ex ->
            if (BuildConfig.DEBUG) {
                Log.w(TAG, "fromJson falhou: ${ex.message}; raw=${raw.take(200)}")
            }
        }
        // Gson gives null for empty input, so an empty body also fails here.
        val dto = parsed.getOrNull() ?: return Result.failure(IllegalStateException("JSON inválido"))
        // ok defaults to false, so a reply without that field counts as a failure.
        if (!dto.ok) {
            return Result.failure(IllegalStateException(dto.error ?: "provision_failed"))
        }
        val m = dto.mqtt ?: return Result.failure(IllegalStateException("mqtt ausente"))
        val host = m.host?.trim().orEmpty()
        // A missing port becomes 0, which the check below rejects.
        val port = m.port ?: 0
        val baseTopic = m.baseTopic?.trim().orEmpty()
        val user = m.user?.trim().orEmpty()
        val pass = m.pass?.trim().orEmpty()
        // baseTopic is the only optional field, and a blank one falls back to the default topic.
        if (host.isBlank() || port <= 0 || user.isBlank() || pass.isBlank()) {
            return Result.failure(IllegalStateException("dados mqtt incompletos"))
        }
        return Result.success(
            DisplayProvisionMqtt(
                host = host,
                port = port,
                baseTopic = baseTopic.ifBlank { "garnolio/telas" },
                user = user,
                pass = pass,
            ),
        )
    }

    private fun enc(v: String): String =
        URLEncoder.encode(v, StandardCharsets.UTF_8.name())
}
