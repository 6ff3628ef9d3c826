/*
 * Lists the expenses of one day, month or year, chosen by the fragment key. It lets the user step
 * that period back and forward, and saves new expenses. onViewCreated runs setup in a fixed order:
 * title, views and view model, ad, listeners, labels, then the LiveData subscription. The
 * companion calendar holds the selected date. Each move shifts it by one unit of the period,
 * relabels it and pushes new start and end bounds into the view model. The observed list fills the
 * adapter and is summed into the total.
 */
package com.tech.innovatives.dailyexpensetracker.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.tech.innovatives.dailyexpensetracker.R
import com.tech.innovatives.dailyexpensetracker.activities.MainActivity
import com.tech.innovatives.dailyexpensetracker.adapters.ExpenseAdapter
import com.tech.innovatives.dailyexpensetracker.data.ConstantData
import com.tech.innovatives.dailyexpensetracker.db.AppDatabase
import com.tech.innovatives.dailyexpensetracker.db.DbUtil
import com.tech.innovatives.dailyexpensetracker.db.entities.Expense
import com.tech.innovatives.dailyexpensetracker.util.Utility
import com.tech.innovatives.dailyexpensetracker.viewmodels.ExpenseViewModel
import kotlinx.android.synthetic.main.fragment_expense.*
import java.util.ArrayList
import java.util.Calendar

class ExpenseFragment : Fragment() {

    val TAG = ExpenseFragment::class.java.simpleName

    /**
     * Set only from the FRAGMENT_KEY argument in onCreate. The title, date label, step size and
     * date range below are all chosen by comparing it with ConstantData keys.
     */
    var fragment_key = ""

    lateinit var expenseList: ArrayList<Expense>
    lateinit var expenseAdapter: ExpenseAdapter
    lateinit var expenseViewModel: ExpenseViewModel

    lateinit var mDb: AppDatabase
    lateinit var mExpense: Expense
    lateinit var mainActivity: MainActivity

    companion object {
        /**
         * Lives in the companion, so it is shared by every instance of this fragment. initViews
         * resets it to the current moment each time a view is built.
         */
        var mCalendar: Calendar = Calendar.getInstance()
        const val ARG_COLUMN_COUNT = "column-count"

        /**
         * Hands the fragment an empty Bundle, so fragment_key keeps its default unless
         * FRAGMENT_KEY is added to these arguments before onCreate.
         */
        @JvmStatic
        fun newInstance():
                ExpenseFragment {
            val fragment = ExpenseFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            if (it.containsKey(ConstantData.FRAGMENT_KEY)) {
                fragment_key = it.getString(ConstantData.FRAGMENT_KEY)!!
            }
        }

    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_expense, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host must be MainActivity, or this cast throws ClassCastException. initViews must
        // run before presentValues and subscribeUiExpenses, which read its lateinit fields.
        mainActivity = activity as MainActivity
        updatingTitle()
        initViews()
        initDataMembers()
        setClickListeners()
        presentValues()
        subscribeUiExpenses()
    }

    fun updatingTitle() {
        var title = ""
        if (fragment_key.isNotEmpty()) {
            // Compared ignoring case. A key that matches none of the three sets a blank title,
            // which is also stored in the arguments under FRAGMENT_TITLE.
            if (fragment_key.equals(ConstantData.KEY_DAILY_EXPENSE, true)) {
                title = ConstantData.TITLE_DAILY_EXPENSE
            } else if (fragment_key.equals(ConstantData.KEY_MONTHLY_EXPENSE, true)) {
                title = ConstantData.TITLE_MONTHLY_EXPENSE
            } else if (fragment_key.equals(ConstantData.KEY_YEARLY_EXPENSE, true)) {
                title = ConstantData.TITLE_YEARLY_EXPENSE
            }
        }
        mainActivity.title = title
        arguments?.putString(ConstantData.FRAGMENT_TITLE, title)
    }

    fun defaultValues() {
        et_note.setText("Testing Expense")
        et_amount.setText("23000")
    }

    fun initViews() {
        mCalendar = Calendar.getInstance()
        expenseViewModel = ExpenseViewModel(activity?.application!!)
        // Sends the range for the freshly reset calendar before the list is observed.
        updateExpenseViewModelDateRange()
        expenseList = ArrayList()
        // The adapter starts on an empty list; showExpenseInUi hands it real data later.
        expenseAdapter = ExpenseAdapter(context!!, R.layout.list_item, expenseList)
        lv_expense.adapter = expenseAdapter

    }

    fun initDataMembers() {
        adview_banner_ad.loadAd(mainActivity.adRequest)
        Utility.showLog(TAG, ">>>>>> calender: ${mCalendar.get(Calendar.DAY_OF_MONTH)}" +
                "-${mCalendar.get(Calendar.MONTH)}-${mCalendar.get(Calendar.YEAR)}")

    }

    fun setClickListeners() {
        img_add.setOnClickListener { addExpense() }
        btn_next.setOnClickListener { moveNext() }
        btn_previous.setOnClickListener { movePre() }
    }

    fun addExpense() {
        if (validateInputs()) {
            val expenseNote = et_note.text.toString().trim()
            // validateInputs has already parsed this text. Non-numeric or overflowing text such as
            // "99999999999" throws NumberFormatException there.
            val expenseAmount = et_amount.text.toString().toInt()
            // Stamped with the selected calendar, not the clock. After one movePre in daily mode,
            // the expense is dated the previous day at the time the view was created.
            mExpense = Expense(0, expenseNote, expenseAmount, mCalendar.time)

            val dbUtil = DbUtil.instance(context)
            dbUtil.insertExpense(mExpense)
            Utility.showToastShort(getString(R.string.msg_successfully_saved))
            resetInputFields()
            // Re-sends the current range to the view model after the insert.
            updateExpenseViewModelDateRange()
        } else {
            Utility.showToastLong(context!!, getString(R.string.msg_please_fill_fields))
        }
    }

    fun presentValues() {
        updateDateLabel()
        // Shows the adapter's item count until showExpenseInUi overwrites it with the amount sum.
        tv_total_expense.text = expenseAdapter.count.toString()
    }

    /**
     * Uses contains on the _EXPENSE keys, and a key that matches none of them steps by day.
     * Calendar.add clamps the day, so on day 31 a monthly step back into a 30-day month lands on
     * day 30.
     */
    fun movePre() {
        val field: Int
        if (fragment_key.contains(ConstantData.KEY_DAILY_EXPENSE)) {
            field = Calendar.DAY_OF_MONTH
        } else if (fragment_key.contains(ConstantData.KEY_MONTHLY_EXPENSE)) {
            field = Calendar.MONTH
        } else if (fragment_key.contains(ConstantData.KEY_YEARLY_EXPENSE)) {
            field = Calendar.YEAR
        } else {
            field = Calendar.DAY_OF_MONTH
        }
        mCalendar.add(field, -1)
        updateDateLabel()
        Utility.showLog(TAG, ">>>>>> ${Utility.convertDatetoStr(mCalendar.time)}")
        updateExpenseViewModelDateRange()
    }

    fun moveNext() {
        val field: Int
        if (fragment_key.contains(ConstantData.KEY_DAILY_EXPENSE)) {
            field = Calendar.DAY_OF_MONTH
        } else if (fragment_key.contains(ConstantData.KEY_MONTHLY_EXPENSE)) {
            field = Calendar.MONTH
        } else if (fragment_key.contains(ConstantData.KEY_YEARLY_EXPENSE)) {
            field = Calendar.YEAR
        } else {
            field = Calendar.DAY_OF_MONTH
        }
        mCalendar.add(field, 1)
        updateDateLabel()
        updateExpenseViewModelDateRange()
    }

    fun subscribeUiExpenses() {
        expenseViewModel.expenseList.observe(viewLifecycleOwner, Observer { expenses ->
            showExpenseInUi(expenses!!)
        })
    }

    fun showExpenseInUi(expenses: List<Expense>) {
        Utility.showLog(TAG, ">>>>>>> showIncomesInUi: ${expenseList.size}")
        // Works only if the view model emits an ArrayList; any other List implementation throws
        // ClassCastException here.
        expenseList = expenses as ArrayList<Expense>
        expenseAdapter.addData(expenseList)
        var total = 0
        for (expense in expenseList) {
            // A null amount throws here because of !!.
            total += expense.amount!!
        }
        tv_total_expense.text = "$total"
    }

    fun updateDateLabel() {

        // Matches the shorter KEY_DAILY, KEY_MONTHLY and KEY_YEARLY constants with contains.
        // Calendar.MONTH counts from zero, so MONTH 2 with DAY_OF_MONTH 5 prints as 5-3-year.
        if (fragment_key.contains(ConstantData.KEY_DAILY)) {
            tv_date.text = "${mCalendar.get(Calendar.DAY_OF_MONTH)}-${mCalendar.get(Calendar.MONTH) + 1}" +
                    "-${mCalendar.get(Calendar.YEAR)}"
        } else if (fragment_key.contains(ConstantData.KEY_MONTHLY)) {
            tv_date.text = "${mCalendar.get(Calendar.MONTH) + 1}-${mCalendar.get(Calendar.YEAR)}"
        } else if (fragment_key.contains(ConstantData.KEY_YEARLY)) {
            tv_date.text = "${mCalendar.get(Calendar.YEAR)}"
        }
    }

    fun validateInputs(): Boolean {
        return if (et_note.text!!.isEmpty()) {
            et_note.error = getString(R.string.msg_required)
            false
        } else if (et_amount.text!!.isEmpty() || et_amount.text.toString().toInt() <= 0) {
            et_amount.error = getString(R.string.msg_required_amount)
            false
        } else true
    }

    fun resetInputFields() {
        et_note.setText("")
        et_amount.setText("")
    }

    fun updateExpenseViewModelDateRange() {
        // Uses exact, case-sensitive equality, unlike updatingTitle. A key that differs only in
        // case gets a title but sends no range to the view model.
        if (fragment_key == ConstantData.KEY_DAILY_EXPENSE) {
            expenseViewModel.setStartOfDay(Utility.getStartOfTheDay(mCalendar))
            expenseViewModel.setEndOfDay(Utility.getEndOfDay(mCalendar))
        } else if (fragment_key == ConstantData.KEY_MONTHLY_EXPENSE) {
            expenseViewModel.setStartOfMonth(Utility.getStartOfMonth(mCalendar))
            expenseViewModel.setEndOfMonth(Utility.getEndOfMonth(mCalendar))
        } else if (fragment_key == ConstantData.KEY_YEARLY_EXPENSE) {
            expenseViewModel.setStartOfYear(Utility.getStartOfYear(mCalendar))
            expenseViewModel.setEndOfYear(Utility.getEndOfYear(mCalendar))
        }
    }
}
