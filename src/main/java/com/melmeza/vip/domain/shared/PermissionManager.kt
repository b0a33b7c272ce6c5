/*
 * Gathers Android runtime permissions, checks them against a fragment's context, and requests any
 * that are missing. It stores the granted and denied callbacks until the result arrives. If
 * everything is already granted, the granted callback runs at once. Otherwise the fragment must
 * forward its permission result to onPermissionResult, which matches the request code, runs one
 * callback and then clears both. Each instance holds one pending pair of callbacks, so a new
 * request overwrites any earlier one that has not yet completed.
 */
package com.melmeza.vip.domain.shared

import android.content.Context
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import java.util.Random

class PermissionManager() {
    private val permissions: MutableSet<String> = mutableSetOf()
    /**
     * Drawn once per instance in 0 to 499, and compared in onPermissionResult to recognise this
     * instance's own request.
     */
    private val permissionRequest: Int = Random().nextInt(500)

    /**
     * Replaced on every request that needs a prompt, and reset to no-ops after a matched result.
     */
    private var pendingGrantedFunc: () -> Unit = {}
    private var pendingDeniedFunc: () -> Unit = {}

    fun addPermissions(permissions: Array<String>) {
        this.permissions.addAll(permissions)
    }

    fun addPermission(permission: String) {
        if (!this.permissions.contains(permission)) {
            this.permissions.add(permission)
        }
    }

    fun removePermission(permission: String) {
        if (this.permissions.contains(permission)) {
            this.permissions.remove(permission)
        }
    }

    fun checkAndRequestPermissions(
        fragment: Fragment,
        onPermissionGranted: () -> Unit,
        onPermissionDenied: () -> Unit) {

        checkAndRequestPermissions(fragment, this.permissions.distinct().toTypedArray(), onPermissionGranted, onPermissionDenied)
    }

    fun checkAndRequestPermissions(
        fragment: Fragment,
        permissions: Array<String>,
        onPermissionGranted: () -> Unit) {
        // Passing null makes the request fall back to the toast handler from defaultDeniedFunc.
        checkAndRequestPermissions(fragment, permissions, onPermissionGranted, null)
    }

    fun checkAndRequestPermissions(
        fragment: Fragment,
        permissions: Array<String>,
        onPermissionGranted: () -> Unit,
        onPermissionDenied: (() -> Unit)?) {

        var needsPermission = false
        // A single ungranted permission triggers a request for the whole array, including those
        // already granted.
        for (perm in permissions) {
            if (ContextCompat.checkSelfPermission(fragment.requireContext(), perm) != PackageManager.PERMISSION_GRANTED)
            {
                needsPermission = true
            }
        }
        if (needsPermission) {

            pendingGrantedFunc = onPermissionGranted
            // Use a default handler if none is provided
            pendingDeniedFunc = onPermissionDenied ?: defaultDeniedFunc(fragment.requireContext())
            requestPermission(fragment, permissions.distinct().toTypedArray())

        } else {
            onPermissionGranted()
        }
    }

    private fun defaultDeniedFunc(context: Context): () -> Unit {
         return { Toast.makeText(context, "Permission required to use this feature", Toast.LENGTH_SHORT).show() }
    }

    private fun requestPermission(fragment: Fragment, permissions: Array<String>) {
        for (permission in permissions) {
            fragment.shouldShowRequestPermissionRationale(permission)
        }
        fragment.requestPermissions(permissions, permissionRequest)
    }

    /**
     * Returns false for other request codes so the caller can route them elsewhere. For example,
     * results of GRANTED and DENIED run the denied callback.
     */
    fun onPermissionResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean {
        if (requestCode == permissionRequest) {
            // Every permission must be granted; an empty array, as from a cancelled request,
            // counts as denied.
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                pendingGrantedFunc()
            } else {
                pendingDeniedFunc()
            }
            // Clearing the callbacks stops a later stray result from running them again.
            resetPendingFuncs()
            return true
        }
        return false
    }

    private fun resetPendingFuncs() {
        pendingDeniedFunc = {}
        pendingGrantedFunc = {}
    }
}
