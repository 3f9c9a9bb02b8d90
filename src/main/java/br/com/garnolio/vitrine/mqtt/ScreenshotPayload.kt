/*
 * Screenshot result keyed by install_code, where kind, format and ok default to screen, jpeg and
 * true, and ts defaults to construction time in epoch milliseconds.
 */
package br.com.garnolio.vitrine.mqtt

data class ScreenshotPayload(
    val v: Int = 1,
    val install_code: String,
    val requestId: String? = null,
    val kind: String? = "screen",
    val ok: Boolean = true,
    val message: String? = null,
    val format: String? = "jpeg",
    val imageBase64: String? = null,
    val width: Int? = null,
    val height: Int? = null,
    val ts: Long = System.currentTimeMillis()
)
