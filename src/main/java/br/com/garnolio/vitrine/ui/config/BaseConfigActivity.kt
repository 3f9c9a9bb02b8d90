package br.com.garnolio.vitrine.ui.config

import androidx.appcompat.app.AppCompatActivity

/** Base das telas de configuração. */
abstract class BaseConfigActivity : AppCompatActivity()
