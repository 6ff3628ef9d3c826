/*
 * Drives the income and expense screens through their views under Robolectric and checks what
 * reaches the database and what the screens show back. Each test starts from launch(), so the
 * database is new. Entries go in through the note and amount fields and the add button, or
 * straight through DbUtil. Totals are read only after awaitText or awaitSize has idled the main
 * looper while Room answers on its own threads. The last two tests check the view models' period
 * bounds and Utility's date bounds and string form directly.
 */
package com.tech.innovatives.dailyexpensetracker

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.lifecycle.LiveData
import com.tech.innovatives.dailyexpensetracker.db.DbUtil
import com.tech.innovatives.dailyexpensetracker.db.entities.Expense
import com.tech.innovatives.dailyexpensetracker.db.entities.Income
import com.tech.innovatives.dailyexpensetracker.util.Utility
import com.tech.innovatives.dailyexpensetracker.viewmodels.ExpenseViewModel
import com.tech.innovatives.dailyexpensetracker.viewmodels.IncomeViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class IncomeExpenseTest {

    /**
     * Saves the way a user does; click also idles the main looper, so the toast and the cleared
     * fields are in place before the next check.
     */
    private fun View.add(note: String, amount: String) {
        findViewById<EditText>(R.id.et_note)!!.setText(note)
        findViewById<EditText>(R.id.et_amount)!!.setText(amount)
        click(R.id.img_add)
    }

    /**
     * Builds each row through the adapter itself as "number note amount", for example "1 Salary
     * 1500", so the result does not depend on which rows the ListView has laid out.
     */
    private fun View.rows(listId: Int): List<String> {
        val list = findViewById<ListView>(listId)!!
        return (0 until list.adapter.count).map {
            val row = list.adapter.getView(it, null, list)
            "${row.text(R.id.tv_no)} ${row.text(R.id.tv_note)} ${row.text(R.id.tv_amount)}"
        }
    }

    /**
     * The date text of a daily screen is day-month-year, unpadded, with Calendar's zero-based
     * month made one-based: 5 March 2024 gives "5-3-2024".
     */
    private fun label(calendar: Calendar) =
        "${calendar.get(Calendar.DATE)}-${calendar.get(Calendar.MONTH) + 1}-${calendar.get(Calendar.YEAR)}"

    @Test
    fun addedIncomesAreListedAndTotalledFromTheDatabase() {
        val activity = launch()
        var screen = activity.open(DAILY_INCOME)
        screen.add("Salary", "1500")
        assertEquals(activity.getString(R.string.msg_successfully_saved), ShadowToast.getTextOfLatestToast())
        // Both fields are cleared after a save, so their joined text is empty.
        assertEquals("", screen.text(R.id.et_note) + screen.text(R.id.et_amount))
        screen.awaitText(R.id.tv_total_income, "1500")
        screen.add("Bonus", "250")
        screen.awaitText(R.id.tv_total_income, "1750")
        // Rows are numbered from 1 in the order they were saved.
        assertEquals(listOf("1 Salary 1500", "2 Bonus 250"), screen.rows(R.id.lv_income))

        activity.open(DAILY_EXPENSE)
        // Coming back builds a new fragment, so the list and total checked next come from the
        // database, not from the views that were typed into.
        screen = activity.open(DAILY_INCOME)
        screen.awaitText(R.id.tv_total_income, "1750")
        assertEquals(listOf("1 Salary 1500", "2 Bonus 250"), screen.rows(R.id.lv_income))
    }

    @Test
    fun addedExpensesAreListedAndTotalled() {
        val screen = launch().screen()
        screen.add("Rent", "400")
        screen.awaitText(R.id.tv_total_expense, "400")
        assertEquals(listOf("1 Rent 400"), screen.rows(R.id.lv_expense))
    }

    @Test
    fun missingNoteOrAmountIsRefusedAndNothingSaved() {
        val screen = launch().screen()
        val note = screen.findViewById<EditText>(R.id.et_note)!!
        val amount = screen.findViewById<EditText>(R.id.et_amount)!!
        screen.add("", "100")
        assertEquals(screen.context.getString(R.string.msg_required), note.error)
        assertEquals(screen.context.getString(R.string.msg_please_fill_fields), ShadowToast.getTextOfLatestToast())
        // An empty amount and a zero amount are both refused. Clearing the error first makes each
        // pass prove that the error was set again.
        for (badAmount in listOf("", "0")) {
            amount.error = null
            screen.add("Rent", badAmount)
            assertEquals(screen.context.getString(R.string.msg_required_amount), amount.error)
        }
        var saved = -1
        // The read runs on its own thread, joined before the check, because Room refuses queries
        // on the main thread by default. Starting at -1 fails the check if the read never ran.
        Thread { saved = DbUtil.appDatabase!!.expenseDao().allExpense().size }.apply { start(); join() }
        assertEquals(0, saved)
    }

    @Test
    fun browsingByPeriodShowsOnlyThatPeriod() {
        val activity = launch()
        val today = Calendar.getInstance()
        var screen = activity.screen()
        screen.add("Lunch", "400")
        screen.awaitText(R.id.tv_total_expense, "400")
        screen.click(R.id.btn_previous)
        // One day back holds nothing of today, so the 400 expense drops out of the total.
        assertEquals(label((today.clone() as Calendar).apply { add(Calendar.DATE, -1) }), screen.text(R.id.tv_date))
        screen.awaitText(R.id.tv_total_expense, "0")
        screen.click(R.id.btn_next)
        // Two steps forward from yesterday lands on tomorrow, which also holds nothing.
        screen.click(R.id.btn_next)
        assertEquals(label((today.clone() as Calendar).apply { add(Calendar.DATE, 1) }), screen.text(R.id.tv_date))
        screen.awaitText(R.id.tv_total_expense, "0")
        // The yearly screen labels the period with the year alone and counts today's 400.
        screen = activity.open(YEARLY_EXPENSE)
        assertEquals("${today.get(Calendar.YEAR)}", screen.text(R.id.tv_date))
        screen.awaitText(R.id.tv_total_expense, "400")

        // The last second of the month counts in that month; the first of the next one does not.
        val nextMonth = (today.clone() as Calendar).apply { set(Calendar.DATE, 1); add(Calendar.MONTH, 1) }
        // The 700 is dated at the last millisecond of this month and the 30 at the first moment of
        // the next.
        DbUtil.instance(activity).insertIncome(Income(0, "Rent", 700, Utility.getEndOfMonth(today)))
        DbUtil.instance(activity).insertIncome(Income(0, "Fee", 30, Utility.getStartOfMonth(nextMonth)))
        screen = activity.open(MONTHLY_INCOME)
        // The monthly label is month-year, with the month one-based and unpadded.
        assertEquals("${today.get(Calendar.MONTH) + 1}-${today.get(Calendar.YEAR)}", screen.text(R.id.tv_date))
        screen.awaitText(R.id.tv_total_income, "700")
        screen.click(R.id.btn_next)
        // Next moves to the following month, where only the 30 falls.
        screen.awaitText(R.id.tv_total_income, "30")
    }

    /** Observes the list and runs the main looper until it holds [expected] rows. */
    private fun <T> LiveData<List<T>>.awaitSize(expected: Int) {
        // -1 is no list size, so the loop waits until the observer has delivered at least one
        // value.
        var size = -1
        observeForever { size = it.size }
        val end = System.currentTimeMillis() + 10_000
        // Waits for up to ten seconds. The check after the loop reports the last size seen.
        while (size != expected && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(expected, size)
    }

    @Test
    fun movingOnlyTheStartBoundQueriesAgain() {
        val activity = launch()
        DbUtil.instance(activity).insertIncome(Income(0, "Salary", 1500))
        DbUtil.instance(activity).insertExpense(Expense(0, "Rent", 400))
        val now = Calendar.getInstance()
        // The start of tomorrow is a lower bound that lies after everything saved today.
        val tomorrow = Utility.getStartOfTheDay((now.clone() as Calendar).apply { add(Calendar.DATE, 1) })
        val incomes = IncomeViewModel(activity.application)
        incomes.setStartOfYear(Utility.getStartOfYear(now))
        incomes.setEndOfYear(Utility.getEndOfYear(now))
        incomes.incomeList.awaitSize(1)
        // Only the start bound changes here; the list must still be queried again and, with the
        // bound past today, come back empty.
        incomes.setStartOfDay(tomorrow)
        incomes.incomeList.awaitSize(0)

        val expenses = ExpenseViewModel(activity.application)
        expenses.setStartOfYear(Utility.getStartOfYear(now))
        expenses.setEndOfYear(Utility.getEndOfYear(now))
        expenses.expenseList.awaitSize(1)
        expenses.setStartOfDay(tomorrow)
        expenses.expenseList.awaitSize(0)
    }

    @Test
    fun periodBoundsAreInclusiveAndLeaveTheCalendarAlone() {
        // A leap-year February, so the end of the month has to be the 29th, which comes from
        // getActualMaximum.
        val calendar = Calendar.getInstance().apply { set(2024, Calendar.FEBRUARY, 10, 9, 30, 15) }
        val before = calendar.timeInMillis
        assertEquals("2024-02-10 00:00:00", Utility.convertDatetoStr(Utility.getStartOfTheDay(calendar)))
        // The end bounds also carry 999 milliseconds, which the string form drops.
        assertEquals("2024-02-10 23:59:59", Utility.convertDatetoStr(Utility.getEndOfDay(calendar)))
        assertEquals("2024-02-01 00:00:00", Utility.convertDatetoStr(Utility.getStartOfMonth(calendar)))
        assertEquals("2024-02-29 23:59:59", Utility.convertDatetoStr(Utility.getEndOfMonth(calendar)))
        assertEquals("2024-01-01 00:00:00", Utility.convertDatetoStr(Utility.getStartOfYear(calendar)))
        assertEquals("2024-12-31 23:59:59", Utility.convertDatetoStr(Utility.getEndOfYear(calendar)))
        // The calendar passed in must not move, because the bounds work on a clone.
        assertEquals(before, calendar.timeInMillis)

        // Stored strings compare as text in BETWEEN: their order must be the order of time.
        val times = listOf(
            Calendar.getInstance().apply { set(2024, Calendar.SEPTEMBER, 9, 9, 5, 0) },
            Calendar.getInstance().apply { set(2024, Calendar.SEPTEMBER, 9, 13, 0, 0) },
            Calendar.getInstance().apply { set(2024, Calendar.OCTOBER, 1, 0, 0, 0) }
        ).map { Utility.convertDatetoStr(it.time) }
        // Zero padding and the 24-hour clock make "09:05" sort before "13:00". Unpadded, "9:05"
        // would sort after "13:00".
        assertEquals(times, times.sorted())
        // Parsing a stored string and formatting it again gives the same string.
        assertEquals(times[1], Utility.convertDatetoStr(Utility.convertDateStrToDateObj(times[1])))
    }
}
