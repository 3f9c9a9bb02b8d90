package br.com.garnolio.vitrine.mqtt

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Bus em memória com **replay 0** e `tryEmit` síncrono. Com o buffer cheio,
 * os eventos mais antigos são descartados.
 */
object PlaylistSyncStatusBus {
    /**
     * Sixteen extra slots let bursts queue for slow collectors before the oldest are dropped.
     */
    private val _events = MutableSharedFlow<PlaylistSyncStatusPayload>(
        replay = 0,
        extraBufferCapacity = 16,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    val events: SharedFlow<PlaylistSyncStatusPayload> = _events.asSharedFlow()

    fun notify(status: PlaylistSyncStatusPayload) {
        // tryEmit never suspends; with DROP_OLDEST it always succeeds, and with no subscriber the
        // event is lost because replay is 0.
        _events.tryEmit(status)
    }
}
