/*
 * Checks the summary screens against three entries saved for today: incomes of 1500 and 250 and an
 * expense of 400. That gives an income of 1750, an expense of 400 and a saving of 1350. The tests
 * follow these totals across periods, into the pie chart and into the exported PDF report. They
 * also check that a fragment whose view is remade stops feeding the lists it observed before.
 * Export is tested both with the write permission granted and with it denied.
 */
package com.tech.innovatives.dailyexpensetracker

import android.Manifest
import android.content.pm.PackageManager
import android.os.Environment
import com.anychart.AnyChartView
import com.anychart.chart.common.dataentry.ValueDataEntry
import com.tech.innovatives.dailyexpensetracker.activities.MainActivity
import com.tech.innovatives.dailyexpensetracker.data.ConstantData
import com.tech.innovatives.dailyexpensetracker.db.DbUtil
import com.tech.innovatives.dailyexpensetracker.db.entities.Expense
import com.tech.innovatives.dailyexpensetracker.db.entities.Income
import com.tech.innovatives.dailyexpensetracker.fragments.ExpenseFragment
import com.tech.innovatives.dailyexpensetracker.fragments.SummaryFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SummaryTest {

    /** Today's incomes 1500 + 250 and expense 400, saved as the screens save them. */
    private fun launchWithToday(): MainActivity {
        // launch() leaves a new, empty database, so these three entries are the only ones.
        val activity = launch()
        val db = DbUtil.instance(activity)
        db.insertIncome(Income(0, "Salary", 1500))
        db.insertIncome(Income(0, "Bonus", 250))
        db.insertExpense(Expense(0, "Rent", 400))
        return activity
    }

    /**
     * The folder under external storage where the export writes its reports; the getter rebuilds
     * the path on each use.
     */
    private val exportDirectory get() = File(Environment.getExternalStorageDirectory(), ConstantData.EXPORT_DIRECTORY_NAME)

    @Test
    fun summaryTotalsFollowThePeriod() {
        val activity = launchWithToday()
        var screen = activity.open(DAILY_SUMMARY)
        // Saving is income minus expense: 1750 - 400 = 1350. Awaiting the saving first means both
        // totals have arrived.
        screen.awaitText(R.id.tv_total_saving, "Total Saving: 1350")
        assertEquals("Total Income: 1750", screen.text(R.id.tv_total_income))
        assertEquals("Total Expense: 400", screen.text(R.id.tv_total_expense))
        // Yesterday holds none of today's entries, so both totals drop to 0.
        screen.click(R.id.btn_previous)
        screen.awaitText(R.id.tv_total_income, "Total Income: 0")
        screen.awaitText(R.id.tv_total_expense, "Total Expense: 0")

        // The month includes today, so the monthly summary shows the same saving.
        screen = activity.open(MONTHLY_SUMMARY)
        screen.awaitText(R.id.tv_total_saving, "Total Saving: 1350")
    }

    @Test
    fun aRecreatedViewLeavesTheOldListsUnobserved() {
        val activity = launchWithToday()
        // Each new view makes new view models; the old ones must not feed it stale totals.
        for (menuItem in listOf(DAILY_EXPENSE, DAILY_SUMMARY)) {
            activity.open(menuItem)
            // The fragment now in the content view; its lists are collected before its view is
            // remade.
            val fragment = activity.supportFragmentManager.findFragmentById(android.R.id.content)!!
            val lists = when (fragment) {
                is ExpenseFragment -> listOf(fragment.expenseViewModel.expenseList)
                else -> (fragment as SummaryFragment).let { listOf(it.incomeViewModel.incomeList, it.expenseViewModel.expenseList) }
            }
            // Detaching destroys the fragment's view and attaching builds a new one. commitNow
            // runs each step at once instead of on the looper.
            activity.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
            activity.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
            // None of the lists taken before the remake may still have observers. The menu id in
            // the message names the case that fails.
            assertEquals(menuItem.toString(), listOf(false), lists.map { it.hasObservers() }.distinct())
        }
        // After the remake, the summary's new view still reaches the right saving.
        activity.screen().awaitText(R.id.tv_total_saving, "Total Saving: 1350")
    }

    @Test
    fun chartShowsTheSummaryTotals() {
        val screen = launchWithToday().open(DAILY_SUMMARY)
        screen.awaitText(R.id.tv_total_saving, "Total Saving: 1350")
        val entries = screen.findViewById<AnyChartView>(R.id.anychar_summary)!!.pie!!.entries
        // The order is saving, income, expense, each with its total.
        assertEquals(listOf("Total Saving" to 1350, "Total Income" to 1750, "Total Expense" to 400),
            entries.map { (it as ValueDataEntry).x to it.value })
    }

    @Test
    fun exportWritesThePdfReport() {
        val activity = launchWithToday()
        // Granted up front, so the export runs without a permission answer.
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val screen = activity.open(DAILY_SUMMARY)
        screen.awaitText(R.id.tv_total_saving, "Total Saving: 1350")
        screen.click(R.id.btn_export_pdf)

        // The file name joins the summary key and the shown date text. The file is read in the
        // report's own encoding so the text comparisons line up.
        val report = File(exportDirectory, "${ConstantData.KEY_DAILY_SUMMARY}-${screen.text(R.id.tv_date)}.pdf")
            .readText(charset(ConstantData.PDF_ENCODING_STANDARD))
        // A whole PDF: the header comes first and the end marker last.
        assertTrue(report.startsWith("%PDF-") && report.trimEnd().endsWith("%%EOF"))
        for (shown in listOf(ConstantData.TITLE_DAILY_SUMMARY, screen.text(R.id.tv_date), "Total Income: 1750",
                "Total Expense: 400", "Total Saving: 1350", "Page 1 of 1")) {
            // Each string must appear inside the text-drawing operator "(text) Tj" that
            // PDFWriter.addText writes. "Page 1 of 1" comes from Utility.addPageNumberingtoPdf.
            assertTrue(shown, report.contains("($shown) Tj"))
        }
    }

    @Test
    fun deniedExportWritesNothingAndOverspendingSavesLessThanZero() {
        val activity = launchWithToday()
        val screen = activity.open(DAILY_SUMMARY)
        // Added while the screen is open, so the summary updates by itself: expense 400 + 2000 =
        // 2400, saving 1750 - 2400 = -650.
        DbUtil.instance(activity).insertExpense(Expense(0, "Car", 2000))
        screen.awaitText(R.id.tv_total_saving, "Total Saving: -650")

        screen.click(R.id.btn_export_pdf)
        // The permission request that the export made is answered with a denial.
        activity.onRequestPermissionsResult(ConstantData.PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE,
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_DENIED))
        // The last request the activity made was for the write permission.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        // After the denial no report exists: listFiles gives null when the folder is missing and
        // an empty array when it is empty.
        assertTrue(exportDirectory.listFiles().isNullOrEmpty())
    }
}
