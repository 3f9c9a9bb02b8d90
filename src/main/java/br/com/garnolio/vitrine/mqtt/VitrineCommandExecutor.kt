package br.com.garnolio.vitrine.mqtt

/**
 * What the service asks of the player screen bound in [VitrineCommandBridge].
 */
interface VitrineCommandExecutor {
    /** Plays the alert's items over the screen, one after another; called on the main thread. */
    fun showAlert(payload: AlertCommandPayload)

    /** The screen as JPEG, or null when it can't be captured. */
    suspend fun captureScreenJpeg(): ScreenCapture?

    class ScreenCapture(val jpeg: ByteArray, val width: Int, val height: Int)
}
