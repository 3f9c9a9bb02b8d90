/*
 * A table test of InstallCodeUtils.middleSegmentOrNull: it returns the 3-digit middle of a dashed
 * code, else digits 4–6 of a nine-digit code, else null.
 */
package br.com.garnolio.vitrine.ui.config

import org.junit.Assert.assertEquals
import org.junit.Test

class InstallCodeUtilsTest {
    @Test
    fun middleSegmentFromDashedOrNineDigitCodes() {
        val cases = mapOf(
            "123-456-789" to "456",
            " 123 - 456 - 789 " to "456",
            "AB-007-XYZW" to "007",
            "123456789" to "456",
            "12-3456-789" to "456", // the dashed middle is not 3 digits: falls back to the nine digits
            "12-AB5-789" to null,
            "12345678" to null,
            "   " to null,
            null to null,
        )
        // The message carries the raw input, so a failure names its case.
        for ((raw, expected) in cases) assertEquals("input [$raw]", expected, InstallCodeUtils.middleSegmentOrNull(raw))
    }
}
