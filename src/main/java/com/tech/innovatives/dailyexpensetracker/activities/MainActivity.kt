/*
 * Sets up the database before anything else and shows the Daily Expense screen on a first start.
 * After that, every screen is reached through the options menu. Each menu item takes its id and
 * its order from its position in SCREENS, so a tap maps straight back to a key. openScreen picks
 * the fragment kind from that key, puts the key in the fragment's arguments and replaces whatever
 * fills the content view, so only one screen is shown at a time.
 */
package com.tech.innovatives.dailyexpensetracker.activities

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.tech.innovatives.dailyexpensetracker.data.ConstantData
import com.tech.innovatives.dailyexpensetracker.db.DbUtil
import com.tech.innovatives.dailyexpensetracker.fragments.ExpenseFragment
import com.tech.innovatives.dailyexpensetracker.fragments.IncomeFragment
import com.tech.innovatives.dailyexpensetracker.fragments.SummaryFragment

/**
 * The launcher: readies the database, opens on the Daily Expense screen, and reaches every screen
 * through the options menu, whose item ids index SCREENS.
 */
class MainActivity : BaseActivity() {

    /**
     * Each pair is a screen key and its menu title, and the position of a pair is its menu item
     * id. Reordering the pairs changes which item opens which screen, and the test ids
     * DAILY_INCOME = 0 through MONTHLY_SUMMARY = 7 follow this order.
     */
    private val SCREENS = listOf(
        ConstantData.KEY_DAILY_INCOME to ConstantData.TITLE_DAILY_INCOME,
        ConstantData.KEY_MONTHLY_INCOME to ConstantData.TITLE_MONTHLY_INCOME,
        ConstantData.KEY_YEARLY_INCOME to ConstantData.TITLE_YEARLY_INCOME,
        ConstantData.KEY_DAILY_EXPENSE to ConstantData.TITLE_DAILY_EXPENSE,
        ConstantData.KEY_MONTHLY_EXPENSE to ConstantData.TITLE_MONTHLY_EXPENSE,
        ConstantData.KEY_YEARLY_EXPENSE to ConstantData.TITLE_YEARLY_EXPENSE,
        ConstantData.KEY_DAILY_SUMMARY to ConstantData.TITLE_DAILY_SUMMARY,
        ConstantData.KEY_MONTHLY_SUMMARY to ConstantData.TITLE_MONTHLY_SUMMARY,
        ConstantData.KEY_YEARLY_SUMMARY to ConstantData.TITLE_YEARLY_SUMMARY
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        // The view models read DbUtil.appDatabase, which only DbUtil.instance sets.
        DbUtil.instance(applicationContext)
        // This comes after DbUtil.instance because on a recreation super.onCreate restores the
        // saved fragments, and their view models need the database already set.
        super.onCreate(savedInstanceState)
        // On a recreation the fragment manager brings back the last screen, and replacing it here
        // would lose it.
        if (savedInstanceState == null) openScreen(ConstantData.KEY_DAILY_EXPENSE)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The index is used as both item id and order, so the menu lists the screens in SCREENS
        // order.
        SCREENS.forEachIndexed { index, screen -> menu.add(Menu.NONE, index, index, screen.second) }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The item id indexes SCREENS directly; an id outside 0..8 would throw.
        openScreen(SCREENS[item.itemId].first)
        return true
    }

    fun openScreen(key: String) {
        val fragment: Fragment = when {
            // The kind is chosen by substring: a key containing "income" gets IncomeFragment, one
            // containing "expense" gets ExpenseFragment, and any other key gets SummaryFragment.
            key.contains("income") -> IncomeFragment.newInstance()
            key.contains("expense") -> ExpenseFragment.newInstance()
            else -> SummaryFragment.newInstance()
        }
        // This relies on newInstance having set a Bundle. The key is added before the commit, so
        // the fragment can read it when it is created.
        fragment.arguments!!.putString(ConstantData.FRAGMENT_KEY, key)
        // The commit is asynchronous, so the new screen exists only after the main looper runs.
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
    }
}
