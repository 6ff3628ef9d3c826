/*
 * Checks MainActivity's start, its options menu and the storage permission requests that it passes
 * on to a PermissionListener. The menu is built into a RoboMenu by calling onCreateOptionsMenu
 * directly, and each item is opened by its id. The test records each permission request through
 * Robolectric's shadow and answers it itself through onRequestPermissionsResult.
 */
package com.tech.innovatives.dailyexpensetracker

import android.Manifest
import android.content.pm.PackageManager
import com.tech.innovatives.dailyexpensetracker.data.ConstantData
import com.tech.innovatives.dailyexpensetracker.fragments.ExpenseFragment
import com.tech.innovatives.dailyexpensetracker.listeners.PermissionListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startOpensTheDailyExpenseScreen() {
        val activity = launch()
        val screen = activity.screen()

        assertEquals(ConstantData.TITLE_DAILY_EXPENSE, activity.title)
        // There is exactly one fragment, because openScreen replaces rather than adds.
        assertEquals(ExpenseFragment::class.java, activity.supportFragmentManager.fragments.single().javaClass)
        // A new database holds no expense, so the total settles at 0.
        screen.awaitText(R.id.tv_total_expense, "0")
        // Prints the opening screen's fields to the test output; nothing in this line is checked.
        println("${activity.title}: date ${screen.text(R.id.tv_date)}, note [${screen.text(R.id.et_note)}], " +
                "amount [${screen.text(R.id.et_amount)}], [${screen.text(R.id.img_add)}], " +
                "total expense ${screen.text(R.id.tv_total_expense)}")
    }

    @Test
    fun theMenuReachesEveryScreenWithItsKeyAndTitle() {
        val activity = launch()
        val menu = RoboMenu(activity).also { activity.onCreateOptionsMenu(it) }
        val titles = (0 until menu.size()).map { menu.getItem(it).title.toString() }
        // Nine distinct titles mean one item for each SCREENS entry, none repeated.
        assertEquals(9, titles.distinct().size)
        titles.forEachIndexed { menuItem, title ->
            activity.open(menu.getItem(menuItem).itemId)
            // Each screen sets the title from the key that it gets in its arguments.
            assertEquals(title, activity.title)
        }
    }

    @Test
    fun storagePermissionsReachTheListener() {
        val heard = mutableListOf<String>()
        val listener = object : PermissionListener {
            override fun onSuccess() { heard.add("success") }
            override fun onError() { heard.add("error") }
        }
        // Android takes one request at a time: each is asked of a new activity.
        val answers = listOf(
            Triple(Manifest.permission.WRITE_EXTERNAL_STORAGE, ConstantData.PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE, intArrayOf(PackageManager.PERMISSION_GRANTED)),
            Triple(Manifest.permission.READ_EXTERNAL_STORAGE, ConstantData.PERMISSION_REQUEST_READ_EXTERNAL_STORAGE, intArrayOf(PackageManager.PERMISSION_DENIED)),
            Triple(Manifest.permission.WRITE_EXTERNAL_STORAGE, ConstantData.PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE, intArrayOf())
        )
        // A grant leads to onSuccess. A denial and an empty result array, as Android sends when a
        // request is interrupted, each lead to onError.
        for ((permission, requestCode, result) in answers) {
            val activity = launch()
            // Read and write are requested through separate methods, each with its own request
            // code.
            if (permission == Manifest.permission.READ_EXTERNAL_STORAGE) activity.requestStorageReadPermission(listener)
            else activity.requestStorageWritePermission(listener)
            // The activity must have asked for just that permission, under the matching request
            // code.
            val request = shadowOf(activity).lastRequestedPermission
            assertEquals(listOf(permission, requestCode), listOf(request.requestedPermissions.single(), request.requestCode))
            activity.onRequestPermissionsResult(requestCode, arrayOf(permission), result)
        }
        assertEquals(listOf("success", "error", "error"), heard)

        heard.clear()
        val activity = launch()
        // With both permissions already held, each request reports success at once without waiting
        // for an answer.
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        activity.requestStorageReadPermission(listener)
        activity.requestStorageWritePermission(listener)
        assertEquals(listOf("success", "success"), heard)
        // After those immediate answers no listener is left in permissionListener.
        assertNull(activity.permissionListener)
    }
}
