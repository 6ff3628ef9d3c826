/*
 * Told by a permission request whether it was granted or refused.
 */
package com.tech.innovatives.dailyexpensetracker.listeners

interface PermissionListener {
    fun onSuccess()
    fun onError()
}
