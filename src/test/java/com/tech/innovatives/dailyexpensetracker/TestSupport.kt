package com.tech.innovatives.dailyexpensetracker

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.tech.innovatives.dailyexpensetracker.activities.MainActivity
import com.tech.innovatives.dailyexpensetracker.db.AppDatabase
import com.tech.innovatives.dailyexpensetracker.db.DbUtil
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Menu item ids of MainActivity, in its order. */
const val DAILY_INCOME = 0
const val MONTHLY_INCOME = 1
const val DAILY_EXPENSE = 3
const val YEARLY_EXPENSE = 5
const val DAILY_SUMMARY = 6
const val MONTHLY_SUMMARY = 7

/** Starts MainActivity as Android does, on a new database: the app's statics outlive a test. */
fun launch(): MainActivity {
    DbUtil.appDatabase?.close()
    AppDatabase.destroyInstance()
    DbUtil.dbUtil = null
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

/** Picks a screen from the options menu and returns its view. */
fun MainActivity.open(menuItem: Int): View {
    shadowOf(this).clickMenuItem(menuItem)
    shadowOf(Looper.getMainLooper()).idle()
    return screen()
}

fun MainActivity.screen(): View = supportFragmentManager.findFragmentById(android.R.id.content)!!.requireView()

fun View.text(id: Int): String = findViewById<TextView>(id)!!.text.toString()

fun View.click(id: Int) {
    findViewById<View>(id)!!.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Room answers on its own threads: runs the main looper until the view shows [expected]. */
fun View.awaitText(id: Int, expected: String) {
    val end = System.currentTimeMillis() + 10_000
    while (text(id) != expected && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    assertEquals(expected, text(id))
}
