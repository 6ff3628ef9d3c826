/*
 * Shows the income, expense and saving totals for one day, month or year, picked by the key passed
 * in the arguments, and lets the user step that window backward or forward and export the shown
 * figures as a PDF. On view creation the view models are built, the window is pushed into them as
 * start and end bounds, and both of their lists are observed. Each list update recomputes its own
 * total, then recomputes saving from both stored totals and redraws the pie chart. The window is
 * held in a companion Calendar, so every instance of this fragment shares it.
 */
package com.tech.innovatives.dailyexpensetracker.fragments

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.anychart.AnyChart
import com.anychart.AnyChartView
import com.anychart.chart.common.dataentry.DataEntry
import com.anychart.chart.common.dataentry.ValueDataEntry
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.tech.innovatives.dailyexpensetracker.R
import com.tech.innovatives.dailyexpensetracker.activities.MainActivity
import com.tech.innovatives.dailyexpensetracker.data.ConstantData
import com.tech.innovatives.dailyexpensetracker.db.entities.Expense
import com.tech.innovatives.dailyexpensetracker.db.entities.Income
import com.tech.innovatives.dailyexpensetracker.listeners.PermissionListener
import com.tech.innovatives.dailyexpensetracker.util.Utility
import com.tech.innovatives.dailyexpensetracker.viewmodels.ExpenseViewModel
import com.tech.innovatives.dailyexpensetracker.viewmodels.IncomeViewModel
import crl.android.pdfwriter.PDFWriter
import java.io.File
import java.nio.charset.Charset
import java.util.Calendar

/**
 * A simple [Fragment] subclass.
 * Use the [SummaryFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class SummaryFragment : Fragment() {

    private val TAG = SummaryFragment::class.java.simpleName

    /**
     * Set in initDataMembers, so updatingTitle and exportPdfReport need that call to have run
     * first.
     */
    lateinit var mainActivity: MainActivity

    lateinit var incomeViewModel: IncomeViewModel
    lateinit var expenseViewModel: ExpenseViewModel

    lateinit var incomeList: ArrayList<Income>
    lateinit var expenseList: ArrayList<Expense>

    /**
     * Kept between observer callbacks so that whichever list updates second combines its new total
     * with the other list's last total.
     */
    var totalIncome = 0
    var totalExpense = 0
    var totalSaving = 0

    var fragment_key = ""

    companion object {

        /**
         * Lives in the companion, so it is one Calendar for all instances; initViews resets it to
         * the current time each time a view is created.
         */
        var mCalendar: Calendar = Calendar.getInstance()

        @JvmStatic
        fun newInstance(): SummaryFragment {
            // The bundle starts empty, so fragment_key stays empty unless the caller adds
            // FRAGMENT_KEY; with an empty key no title is chosen and no date range is set. A
            // non-null bundle also lets updatingTitle store the title in it.
            return SummaryFragment().apply {
                arguments = Bundle().apply {

                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            if (it.containsKey(ConstantData.FRAGMENT_KEY)) {
                // The !! throws if the key is present but mapped to null.
                fragment_key = it.getString(ConstantData.FRAGMENT_KEY)!!
            }
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_summary, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters: initViews builds the view models before updateDateRange uses them, and
        // initDataMembers sets mainActivity before updatingTitle calls it. Both subscriptions come
        // last, after the range is set.
        initViews()
        initDataMembers()
        setClickListeners()

        updatingTitle()
        subscribeUiIncomes()
        subscribeUiExpenses()
    }

    fun updatingTitle() {
        var title = ""
        // Compares ignoring case; a key that matches none of the three leaves the title empty. The
        // title is also stored in the arguments, which is where generatePDFContent reads it.
        if (fragment_key.isNotEmpty()) {
            if (fragment_key.equals(ConstantData.KEY_DAILY_SUMMARY, true)) {
                title = ConstantData.TITLE_DAILY_SUMMARY
            } else if (fragment_key.equals(ConstantData.KEY_MONTHLY_SUMMARY, true)) {
                title = ConstantData.TITLE_MONTHLY_SUMMARY
            } else if (fragment_key.equals(ConstantData.KEY_YEARLY_SUMMARY, true)) {
                title = ConstantData.TITLE_YEARLY_SUMMARY
            }
        }

        mainActivity.setTitle(title)
        arguments?.let {
            it.putString(ConstantData.FRAGMENT_TITLE, title)
        }
    }

    fun drawChart() {
        // Saving, income and expense go into a single pie. Called after every total change, so the
        // chart is rebuilt each time.
        var pie = AnyChart.pie()

        var data = mutableListOf<DataEntry>()
        data.add(ValueDataEntry("Total Saving", totalSaving))
        data.add(ValueDataEntry("Total Income", totalIncome))
        data.add(ValueDataEntry("Total Expense", totalExpense))

        pie.data(data)

        requireView()
            .findViewById<AnyChartView>(R.id.anychar_summary)
            .setChart(pie)
    }

    fun initViews() {
        mCalendar = Calendar.getInstance()
        // The view models are built directly with the application rather than through a provider,
        // so each view creation gets new instances.
        incomeViewModel = IncomeViewModel(requireActivity().application)
        expenseViewModel = ExpenseViewModel(requireActivity().application)
        updateDateRange()
        updateDateLabel()
        incomeList = ArrayList()
    }

    /**
     * MONTH is zero-based as in Calendar, so month 2 means March.
     */
    fun defaultCalendarValue(day: Int, month: Int, year: Int) {
        mCalendar.set(Calendar.DAY_OF_MONTH, day)
        mCalendar.set(Calendar.MONTH, month)
        mCalendar.set(Calendar.YEAR, year)
    }

    fun initDataMembers() {
        mainActivity = activity as MainActivity

        val mAdView: AdView = requireView().findViewById(R.id.adview_banner_ad)
        val adRequest: AdRequest = mainActivity.adRequest
        mAdView.loadAd(adRequest)
    }

    fun setClickListeners() {
        requireView().findViewById<Button>(R.id.btn_next)
            .setOnClickListener { moveNext() }

        requireView().findViewById<Button>(R.id.btn_previous)
            .setOnClickListener { movePre() }

        requireView().findViewById<Button>(R.id.btn_export_pdf)
            .setOnClickListener { exportPdfReport() }
    }

    fun testingOperations() {
        exportPdfReport()
    }

    fun exportPdfReport() {
        // The file is written only inside onSuccess; on denial a log line is the only effect.
        mainActivity.requestStorageWritePermission(object : PermissionListener {
            override fun onSuccess() {
                val directory = File(Environment.getExternalStorageDirectory(), ConstantData.EXPORT_DIRECTORY_NAME)
                // The return value of mkdirs is ignored, which is harmless when the directory
                // already exists.
                directory.mkdirs()
                val date = requireView().findViewById<TextView>(R.id.tv_date)!!.text
                // The name joins the key and the date label, e.g. a label of "5-3-2024" gives
                // "<key>-5-3-2024.pdf". writeText replaces an existing file with the same name.
                File(directory, "$fragment_key-$date.pdf")
                    .writeText(generatePDFContent(), Charset.forName(ConstantData.PDF_ENCODING_STANDARD))
            }

            override fun onError() {
                Utility.showLog(TAG, ">>>>>>>> storage write permission denied, no report written")
            }
        })
    }

    fun generatePDFContent(): String {
        Utility.showLog(TAG, ">>>>>>>> createPDF")

        // PDF units are 1/72 inch, so this is an 8.5 by 13 inch page.
        val PAGE_WIDTH = 612
        val PAGE_HEIGHT = 936

        val writer = PDFWriter(PAGE_WIDTH, PAGE_HEIGHT)

        writer.addLine(300,600,270,600)
        // The report carries what the screen shows: its title, date label and totals.
        val shown = listOf(R.id.tv_date, R.id.tv_total_income, R.id.tv_total_expense, R.id.tv_total_saving)
            .map { requireView().findViewById<TextView>(it)!!.text.toString() }
        (listOfNotNull(arguments?.getString(ConstantData.FRAGMENT_TITLE)) + shown).forEachIndexed { line, text ->
            writer.addText(72, PAGE_HEIGHT - 72 - 24 * line, 14, text)
        }

        Utility.addPageNumberingtoPdf(writer);
        return writer.asString()
    }


    fun subscribeUiIncomes() {
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed and start again
        // when it is recreated.
        incomeViewModel.incomeList.observe(
            viewLifecycleOwner,
            Observer<List<Income>> { incomes ->
                showIncomesInUi(incomes!!)
            })
    }

    fun subscribeUiExpenses() {
        expenseViewModel.expenseList.observe(
            viewLifecycleOwner,
            Observer<List<Expense>> {
                showExpenseInUi(it!!)
            })
    }

    fun showIncomesInUi(incomes: List<Income>) {
        Utility.showLog(TAG, ">>>>>>> showIncomesInUi: " + incomes.size)

        // The cast requires the observed list to be an ArrayList; any other List type throws
        // ClassCastException.
        incomeList = incomes as ArrayList<Income>
        Utility.showLog(TAG, ">>>>>>>>>> id, note, amount  ")
        for (income in incomeList) {
            var str = ">>>>>>>>>> ${income.id}, ${income.note}, ${
                Utility.convertDatetoStr(
                    income.created_at!!
                )
            } "
            Utility.showLog(TAG, str)
        }
        Utility.showLog(TAG, ">>>>>> end Income List")

        // Reset before summing so a new list replaces the old total. A null amount throws at the
        // !!.
        totalIncome = 0
        for (income in incomeList) {
            totalIncome += income.amount!!
        }
        requireView().findViewById<TextView>(R.id.tv_total_income)
            .setText(getString(R.string.label_total_income, totalIncome.toString()))
        showSavingInUi(totalIncome, totalExpense)
    }

    fun showSavingInUi(totalIncome: Int, totalExpense: Int) {
        // Example: income 500 and expense 200 give 300; income 100 and expense 300 give -200,
        // which is shown as "-200".
        totalSaving = totalIncome - totalExpense

        val total_saving: String = if (totalIncome > 0 && totalExpense == 0) {
            totalSaving.toString().removePrefix("-")
        } else {
            totalSaving.toString()
        }
        requireView().findViewById<TextView>(R.id.tv_total_saving)
            .setText(getString(R.string.label_total_saving, total_saving))
        drawChart()
    }

    fun showExpenseInUi(expenses: List<Expense>) {
        Utility.showLog(TAG, ">>>>>>> showExpensesInUi: " + expenses.size)

        expenseList = expenses as ArrayList<Expense>
        Utility.showLog(TAG, ">>>>>>> id, note, amount, date")
        for (expense in expenseList) {
            var str = ">>>>>>> ${expense.id},  ${expense.note},  ${expense.amount},  " +
                    "${Utility.convertDatetoStr(expense.created_at!!)}  "
            Utility.showLog(TAG, str)
        }

        totalExpense = 0
        for (expense in expenseList) {
            totalExpense += expense.amount!!
        }
        requireView().findViewById<TextView>(R.id.tv_total_expense)
            .setText(getString(R.string.label_total_expense, totalExpense.toString()))
        showSavingInUi(totalIncome, totalExpense)
    }

    /**
     * The step unit comes from substring checks tried in the order daily, monthly, yearly, with
     * day as the default. Calendar.add carries overflow into the next field and clamps the day, so
     * stepping back a month from 31 March gives 28 or 29 February.
     */
    fun movePre() {

        var field = Calendar.DAY_OF_MONTH
        if (fragment_key.contains(ConstantData.KEY_DAILY)) {
            field = Calendar.DAY_OF_MONTH
        } else if (fragment_key.contains(ConstantData.KEY_MONTHLY)) {
            field = Calendar.MONTH
        } else if (fragment_key.contains(ConstantData.KEY_YEARLY)) {
            field = Calendar.YEAR
        }

        mCalendar.add(field, -1)
        updateDateLabel()
        // The label is updated before the range, so the label already shows the new date when the
        // range is pushed to the view models.
        updateDateRange()
    }

    fun moveNext() {

        var field = Calendar.DAY_OF_MONTH
        if (fragment_key.contains(ConstantData.KEY_DAILY)) {
            field = Calendar.DAY_OF_MONTH
        } else if (fragment_key.contains(ConstantData.KEY_MONTHLY)) {
            field = Calendar.MONTH
        } else if (fragment_key.contains(ConstantData.KEY_YEARLY)) {
            field = Calendar.YEAR
        }
        // Same step-unit rule as movePre. Stepping forward one day from 31 December gives 1
        // January of the next year.
        mCalendar.add(field, 1)
        updateDateLabel()
        updateDateRange()
    }

    fun updateDateLabel() {
        // Calendar months are zero-based, hence the +1: 5 March 2024 gives "5-3-2024" daily,
        // "3-2024" monthly and "2024" yearly. If no key matches, the label is left unchanged.
        val month = (mCalendar.get(Calendar.MONTH) + 1).toString()

        if (fragment_key.contains(ConstantData.KEY_DAILY)) {
            requireView()
                .findViewById<TextView>(R.id.tv_date)
                .setText("${mCalendar.get(Calendar.DAY_OF_MONTH)}-${month}-${mCalendar.get(Calendar.YEAR)}")
        } else if (fragment_key.contains(ConstantData.KEY_MONTHLY)) {
            requireView()
                .findViewById<TextView>(R.id.tv_date)
                .setText("${month}-${mCalendar.get(Calendar.YEAR)}")
        } else if (fragment_key.contains(ConstantData.KEY_YEARLY)) {
            requireView()
                .findViewById<TextView>(R.id.tv_date)
                .setText("${mCalendar.get(Calendar.YEAR)}")
        }
    }

    /**
     * Unlike showSavingInUi, saving is shown only when income is positive and expense is zero; in
     * every other case it shows "0".
     */
    fun presentValues(totalIncome: Int, totalExpense: Int, totalSaving: Int) {
        requireView().findViewById<TextView>(R.id.tv_total_income)
            .setText(getString(R.string.label_total_income, totalIncome.toString()))

        requireView().findViewById<TextView>(R.id.tv_total_expense)
            .setText(getString(R.string.label_total_expense, totalExpense.toString()))

        val total_saving: String = if (totalIncome > 0 && totalExpense == 0) {
            totalSaving.toString().removePrefix("-")
        } else {
            "0"
        }

        requireView().findViewById<TextView>(R.id.tv_total_saving)
            .setText(getString(R.string.label_total_saving, total_saving))
    }

    fun updateDateRange() {

        // Requires an exact match, unlike the case-insensitive match in updatingTitle and the
        // substring checks in the navigation methods. Each branch gives both view models the same
        // bounds from mCalendar, so income and expense always cover the same window.
        if (fragment_key == ConstantData.KEY_DAILY_SUMMARY) {
            incomeViewModel.setStartOfDay(Utility.getStartOfTheDay(mCalendar))
            incomeViewModel.setEndOfDay(Utility.getEndOfDay(mCalendar))

            expenseViewModel.setStartOfDay(Utility.getStartOfTheDay(mCalendar))
            expenseViewModel.setEndOfDay(Utility.getEndOfDay(mCalendar))
        } else if (fragment_key == ConstantData.KEY_MONTHLY_SUMMARY) {
            incomeViewModel.setStartOfMonth(Utility.getStartOfMonth(mCalendar))
            incomeViewModel.setEndOfMonth(Utility.getEndOfMonth(mCalendar))

            expenseViewModel.setStartOfMonth(Utility.getStartOfMonth(mCalendar))
            expenseViewModel.setEndOfMonth(Utility.getEndOfMonth(mCalendar))

        } else if (fragment_key == ConstantData.KEY_YEARLY_SUMMARY) {
            incomeViewModel.setStartOfYear(Utility.getStartOfYear(mCalendar))
            incomeViewModel.setEndOfYear(Utility.getEndOfYear(mCalendar))

            expenseViewModel.setStartOfYear(Utility.getStartOfYear(mCalendar))
            expenseViewModel.setEndOfYear(Utility.getEndOfYear(mCalendar))
        }
    }

    fun onButtonPressed(uri: Uri) {

    }

    /**
     * Only delegates to the superclass; mainActivity is set later, in initDataMembers.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onDetach() {
        super.onDetach()
    }
}
