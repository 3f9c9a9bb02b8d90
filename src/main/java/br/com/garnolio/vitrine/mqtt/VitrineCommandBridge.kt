/*
 * Process-wide slot holding at most one command executor, which callers bind, clear or read.
 */
package br.com.garnolio.vitrine.mqtt

object VitrineCommandBridge {
    /**
     * Volatile, so a bind or unbind on one thread is seen by readers on others.
     */
    @Volatile
    private var executor: VitrineCommandExecutor? = null

    fun bind(executor: VitrineCommandExecutor) {
        this.executor = executor
    }

    fun unbind() {
        executor = null
    }

    fun current(): VitrineCommandExecutor? = executor
}
