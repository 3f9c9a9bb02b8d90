package br.com.garnolio.vitrine.mqtt

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Sinaliza que a playlist local do dispositivo foi sincronizada.
 * Evento one-shot (fire-and-forget): não usa replay. O DROP_OLDEST garante que o
 * emit nunca suspende mesmo sem coletor ativo.
 */
object PlaylistUiRefreshBus {
    /**
     * With replay 0, a collector sees only refreshes emitted after it subscribes. The single
     * buffer slot means a burst of syncs leaves at most one pending refresh.
     */
    private val _events = MutableSharedFlow<Unit>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    /**
     * Read-only view, so only notifyPlaylistSynced can emit.
     */
    val events: SharedFlow<Unit> = _events.asSharedFlow()

    fun notifyPlaylistSynced() {
        // tryEmit nunca suspende; DROP_OLDEST descarta (em vez de bloquear) se ninguém estiver coletando.
        _events.tryEmit(Unit)
    }
}
