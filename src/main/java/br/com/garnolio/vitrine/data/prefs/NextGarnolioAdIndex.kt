package br.com.garnolio.vitrine.data.prefs

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import kotlin.jvm.internal.Ref

/** Puts the stored index, wrapped into 0 until count, into out and stores the following one. */
internal fun updateNextGarnolioAdIndex(
    p: MutablePreferences,
    key: Preferences.Key<Int>,
    out: Ref.IntRef,
    count: Int,
) {
    val last = p[key] ?: 0
    // count must be above zero. Example with count 3: stored 7 gives 1 and stores 2; stored -5
    // gives 1, since the added count lifts the negative remainder.
    out.element = ((last % count) + count) % count
    val next = (out.element + 1) % count
    p[key] = next
}
