package br.com.garnolio.vitrine.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Size

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import br.com.garnolio.vitrine.data.prefs.AppPrefs
import br.com.garnolio.vitrine.databinding.ActivityActivationBinding
import br.com.garnolio.vitrine.ui.vitrine.VitrineActivity

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix

import java.util.EnumMap

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class ActivationActivity : AppCompatActivity() {

    private lateinit var viewBinding: ActivityActivationBinding
    lateinit var prefs: AppPrefs
    private val qrSize = Size(512, 512)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityActivationBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        prefs = AppPrefs(this)

        // Se já há install_code salvo, não onboarda novamente
        lifecycleScope.launch {
            // Only the first emitted value is read, so a code saved later does not trigger this
            // redirect.
            val code = prefs.installCodeFlow().first()
            if (!code.isNullOrBlank()) {
                startActivity(Intent(this@ActivationActivity, VitrineActivity::class.java))
                finish()
            }
        }

        // Gerar QR inicial
        updateQrForCode(viewBinding.edtCode.text?.toString())

        viewBinding.edtCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateQrForCode(s?.toString())
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        viewBinding.btnActivate.setOnClickListener {
            val code = viewBinding.edtCode.text?.toString()?.trim().orEmpty()
            // The length is checked after trimming, so "  ab  " counts as 2 characters and is
            // rejected.
            if (code.length < 4) {
                viewBinding.tilCode.error = "Informe um código válido"
                return@setOnClickListener
            }
            viewBinding.tilCode.error = null
            lifecycleScope.launch {
                // The code is saved before navigating, so VitrineActivity and later launches see
                // it.
                prefs.setInstallCode(code)
                startActivity(Intent(this@ActivationActivity, VitrineActivity::class.java))
                finish()
            }
        }
    }

    private fun generateQrBitmap(content: String, size: Size): Bitmap {
        val hints = EnumMap<EncodeHintType, Any>(EncodeHintType::class.java)
        // A margin of 1 keeps a thin quiet zone, so the code fills most of the 512x512 image.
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

    private fun updateQrForCode(rawCode: String?) {
        val code = rawCode?.trim().orEmpty()
        // A blank entry falls back to a visible placeholder, so the QR always encodes a complete
        // URL.
        val safeCode = if (code.isBlank()) "<codigo_instalacao>" else code
        // Uri.encode escapes characters such as spaces and '&' that would otherwise break the
        // query parameter.
        val url = "https://vitrine.example/admin/displays?install_code=" + Uri.encode(safeCode)
        viewBinding.imgQr.setImageBitmap(generateQrBitmap(url, qrSize))
    }

    private fun toBitmap(matrix: BitMatrix): Bitmap {
        val w = matrix.width
        val h = matrix.height
        // The array is row-major, one ARGB int per module: index = y * w + x.
        val pixels = IntArray(w * h)
        val black = Color.BLACK
        val white = Color.WHITE
        for (y in 0 until h) {
            val offset = y * w
            for (x in 0 until w) {
                pixels[offset + x] = if (matrix.get(x, y)) black else white
            }
        }
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply {
            setPixels(pixels, 0, w, 0, 0, w, h)
        }
    }
}
