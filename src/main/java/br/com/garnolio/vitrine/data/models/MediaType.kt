/*
 * Kinds of playlist media, with a case-insensitive lookup from stored text that returns null for
 * blank or unknown values.
 */
package br.com.garnolio.vitrine.data.models

enum class MediaType {
    IMAGE,
    VIDEO,
    LINK,
    ;

    companion object {
        fun fromRaw(raw: String?): MediaType? {
            val value = raw?.trim().orEmpty()
            if (value.isBlank()) return null
            return entries.firstOrNull { it.name == value.uppercase() }
        }
    }
}
