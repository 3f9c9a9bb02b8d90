/*
 * Walks the app's R class and the CardView and RecyclerView R classes by reflection, checking that
 * each int id resolves to a resource with the same type and entry name, then pins the total.
 */
package br.com.garnolio.vitrine

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CommittedRIdsTest {
    @Test
    fun committedRIdsMatchCompiledResourceTable() {
        val res = RuntimeEnvironment.getApplication().resources
        var checked = 0
        for (r in listOf(R::class.java, androidx.cardview.R::class.java, androidx.recyclerview.R::class.java)) {
            for (inner in r.declaredClasses) {
                // Styleable ints are attribute indexes and arrays, not resource ids, so they are
                // skipped.
                if (inner.simpleName == "styleable") continue
                for (f in inner.declaredFields) {
                    if (f.type != Int::class.javaPrimitiveType) continue
                    val id = f.getInt(null)
                    val where = "${r.name}.${inner.simpleName}.${f.name}"
                    assertEquals(where, inner.simpleName, res.getResourceTypeName(id))
                    // Dotted resource names such as Theme.App appear in R with underscores, as
                    // Theme_App.
                    assertEquals(where, f.name, res.getResourceEntryName(id).replace('.', '_'))
                    checked++
                }
            }
        }
        // Adding or removing any such resource changes this count.
        assertEquals(251, checked)
    }
}
