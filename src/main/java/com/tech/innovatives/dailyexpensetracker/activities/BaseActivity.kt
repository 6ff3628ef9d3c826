/*
 * Gives every screen that extends it one shared setup: ads and a storage-permission flow. onCreate
 * runs three init hooks in a fixed order, and only the data-member hook does work: it starts
 * MobileAds and builds an AdRequest. A permission request either calls the listener at once, if
 * access is already granted, or stores the listener until the system reports back through
 * onRequestPermissionsResult. Both permission paths share the one permissionListener field, so
 * they depend on not overlapping.
 */
package com.tech.innovatives.dailyexpensetracker.activities

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.tech.innovatives.dailyexpensetracker.data.ConstantData
import com.tech.innovatives.dailyexpensetracker.db.AppDatabase
import com.tech.innovatives.dailyexpensetracker.listeners.PermissionListener
import com.tech.innovatives.dailyexpensetracker.util.Utility

open class BaseActivity : AppCompatActivity() {

    /**
     * Holds the listener from the latest request that needed a system prompt. A newer request
     * overwrites it, so only the newest caller hears the result, and it is never cleared after
     * use.
     */
    var permissionListener: PermissionListener? = null

    private val TAG: String = BaseActivity::class.java.simpleName
    /**
     * Set in initBaseDataMembers during onCreate. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adRequest: AdRequest
    lateinit var mDb: AppDatabase

    /**
     * super.onCreate runs first, so the activity is set up before the hooks use this as a Context.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBaseViews()
        initBaseDataMembers()
        initBaseSetClickListeners()
    }

    fun initBaseViews() {

    }

    fun initBaseDataMembers() {
        // Initialization is asynchronous and its callback only logs. The ad request below is built
        // right away, without waiting for it.
        MobileAds.initialize(this,
            OnInitializationCompleteListener { status ->
                Utility.showLog(TAG, ">>>>>> initlizeCompleteListener: ")
            })

        adRequest = AdRequest.Builder()
            .addTestDevice("6210AF90F8268C0F26B5F6EA58705249").build()
    }

    fun initBaseSetClickListeners() {

    }

    fun requestStorageReadPermission(listener: PermissionListener) {
        Utility.showLog(TAG, ">>>>>>> requestStorageReadPermission()")
        // When access is already held, the listener runs synchronously and permissionListener
        // stays unchanged.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED) {
            Utility.showLog(TAG, ">>>>>>> Permission is not granted")
            // Permission is not granted; keep the listener for the result callback
            permissionListener = listener
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                ConstantData.PERMISSION_REQUEST_READ_EXTERNAL_STORAGE)
        } else {
            // Permission has already been granted
            Utility.showLog(TAG, ">>>>>>> Permission is already granted")
            listener.onSuccess()
        }

    }


    fun requestStorageWritePermission(listener: PermissionListener) {
        Utility.showLog(TAG, ">>>>>>> requestStorageWritePermission()")
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED) {
            Utility.showLog(TAG, ">>>>>>> Permission is not granted")
            // Permission is not granted; keep the listener for the result callback
            permissionListener = listener
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                ConstantData.PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE)
        } else {
            // Permission has already been granted
            Utility.showLog(TAG, ">>>>>>> Permission is already granted")
            listener.onSuccess()
        }

    }

    /**
     * Routes the result by request code. Only grantResults[0] is checked because each request asks
     * for exactly one permission. An empty array, as from an interrupted prompt, counts as a
     * denial and calls onError. Other request codes fall through and leave the listener untouched.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            ConstantData.PERMISSION_REQUEST_READ_EXTERNAL_STORAGE -> {
                if ((grantResults.isNotEmpty() && grantResults[0] ==
                            PackageManager.PERMISSION_GRANTED)) {
                    permissionListener?.onSuccess()
                } else {
                    permissionListener?.onError()
                }
                return
            }
            ConstantData.PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE -> {
                if ((grantResults.isNotEmpty() && grantResults[0] ==
                            PackageManager.PERMISSION_GRANTED)) {
                    permissionListener?.onSuccess()
                } else {
                    permissionListener?.onError()
                }
                return
            }
        }


    }
}
