/*
 * Transition styles between playlist items, parsed from stored text.
 */
package br.com.garnolio.vitrine.data.models

enum class TransitionType {
    NONE,
    FADE,
    SLIDE,
    ;

    companion object {
        /**
         * Null, blank or unknown text falls back to default, which is FADE unless given; " slide "
         * is trimmed and uppercased to SLIDE.
         */
        fun fromRaw(raw: String?, default: TransitionType = FADE): TransitionType {
            val value = raw?.trim().orEmpty()
            if (value.isBlank()) return default
            return entries.firstOrNull { it.name == value.uppercase() } ?: default
        }
    }
}
