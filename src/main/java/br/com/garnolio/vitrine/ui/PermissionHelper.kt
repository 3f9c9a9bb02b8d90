package br.com.garnolio.vitrine.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.camera2.CameraManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionHelper {
    // Código de requisição das permissões.
    const val REQ = 7001

    // Verifica se o dispositivo possui hardware de câmera.
    fun hasCameraHardware(activity: Activity): Boolean {
        val cm = activity.getSystemService(Context.CAMERA_SERVICE) as? CameraManager
        return if (cm != null) {
            // A camera lookup that throws counts as no camera; FEATURE_CAMERA_ANY is used only
            // when CameraManager is unavailable.
            runCatching { cm.cameraIdList?.toList() ?: emptyList() }.getOrNull()?.isNotEmpty() == true
        } else {
            activity.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
        }
    }

    // Verifica se o dispositivo possui hardware de microfone.
    fun hasMicrophoneHardware(activity: Activity): Boolean {
        return activity.packageManager.hasSystemFeature(PackageManager.FEATURE_MICROPHONE)
    }

    fun hasCamera(activity: Activity): Boolean =
        ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    fun hasAudio(activity: Activity): Boolean =
        ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED

    // Solicita câmera e, se pedido, áudio, apenas quando houver o hardware.
    fun requestBasic(activity: Activity, needAudio: Boolean) {
        val perms = mutableListOf<String>()
        // Solicita câmera apenas se houver hardware
        if (hasCameraHardware(activity)) {
            perms.add(Manifest.permission.CAMERA)
        }
        if (needAudio && hasMicrophoneHardware(activity)) perms.add(Manifest.permission.RECORD_AUDIO)
        // With no hardware found, no request is made, so onRequestPermissionsResult is not called
        // with REQ.
        if (perms.isNotEmpty()) {
            ActivityCompat.requestPermissions(activity, perms.toTypedArray(), REQ)
        }
    }
}
