/*
 * Builds the admin link that registers this display and renders any text as a black-and-white QR
 * bitmap. adminDisplayUrl trims the code and replaces a blank or null code with a fixed
 * placeholder token. It then percent-encodes the code as a query value. generateQrBitmap asks
 * ZXing for a QR matrix at the requested size, and toBitmap copies that matrix pixel by pixel into
 * an ARGB bitmap.
 */
package br.com.garnolio.vitrine.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.util.Size

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix

import java.util.EnumMap

/** URL do admin que o QR abre para cadastrar o display com este código. */
fun adminDisplayUrl(rawCode: String?): String {
    val code = rawCode?.trim().orEmpty()
    val safeCode = if (code.isBlank()) "<codigo_instalacao>" else code
    return "https://vitrine.example/admin/displays?install_code=" + Uri.encode(safeCode)
}

fun generateQrBitmap(content: String, size: Size): Bitmap {
    val hints = EnumMap<EncodeHintType, Any>(EncodeHintType::class.java)
    // Sets a quiet zone of one module around the symbol, so the code fills more of the requested
    // size.
    hints[EncodeHintType.MARGIN] = 1
    hints[EncodeHintType.CHARACTER_SET] = "UTF-8"
    val matrix: BitMatrix = MultiFormatWriter().encode(
        content,
        BarcodeFormat.QR_CODE,
        size.width,
        size.height,
        hints
    )
    return toBitmap(matrix)
}

private fun toBitmap(matrix: BitMatrix): Bitmap {
    val w = matrix.width
    val h = matrix.height
    val pixels = IntArray(w * h)
    val black = Color.BLACK
    val white = Color.WHITE
    for (y in 0 until h) {
        val offset = y * w
        for (x in 0 until w) {
            // Pixels are stored row-major at y * w + x. For example, in a 512-wide matrix the
            // point (3, 2) lands at index 1027.
            pixels[offset + x] = if (matrix.get(x, y)) black else white
        }
    }
    return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply {
        setPixels(pixels, 0, w, 0, 0, w, h)
    }
}
