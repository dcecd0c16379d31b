/*
 * Stand-in for Longan's activity-result helpers (com.dylanc.longan.activityresult): thin
 * registrations of AndroidX Activity Result contracts on a Fragment.
 */
package com.dylanc.longan.activityresult

import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

fun Fragment.registerForStartActivityResult(callback: (ActivityResult) -> Unit): ActivityResultLauncher<Intent> =
    registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { callback(it) }

fun Fragment.registerForStartIntentSenderResult(callback: (ActivityResult) -> Unit): ActivityResultLauncher<IntentSenderRequest> =
    registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { callback(it) }

/**
 * Asks for several permissions. All granted: onAllGranted. Otherwise, with the denied ones:
 * onShowRequestRationale when the system may still ask again for any of them, else onDenied
 * (denied for good: only the settings page can grant them).
 */
fun Fragment.registerForRequestMultiplePermissionsResult(
    onAllGranted: () -> Unit,
    onDenied: (List<String>) -> Unit,
    onShowRequestRationale: (List<String>) -> Unit
): ActivityResultLauncher<Array<String>> =
    registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        val denied = result.filter { !it.value }.map { it.key }
            .filter { ContextCompat.checkSelfPermission(requireContext(), it) != PackageManager.PERMISSION_GRANTED }
        when {
            denied.isEmpty() -> onAllGranted()
            denied.any { shouldShowRequestPermissionRationale(it) } -> onShowRequestRationale(denied)
            else -> onDenied(denied)
        }
    }
