package br.com.garnolio.vitrine.data.prefs

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

/**
 * One DataStore per process under this file name; all flows here read from it.
 */
private val Context.ds by preferencesDataStore(name = "garnolio_vitrine_prefs")
