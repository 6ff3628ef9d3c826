/*
 * Lists income entries that fall in one day, month or year, lets the user step that period
 * backward or forward, and saves new entries. The argument key read in onCreate picks the period
 * mode. The mode decides which calendar field the navigation buttons shift and which start and end
 * bounds go to IncomeViewModel. The view model's observed list then refills the adapter and the
 * total. The browsed position lives in a companion-object Calendar, so every IncomeFragment
 * instance reads and moves the same date.
 */
package com.tech.innovatives.dailyexpensetracker.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.tech.innovatives.dailyexpensetracker.R
import com.tech.innovatives.dailyexpensetracker.activities.MainActivity
import com.tech.innovatives.dailyexpensetracker.adapters.IncomeAdapter
import com.tech.innovatives.dailyexpensetracker.data.ConstantData
import com.tech.innovatives.dailyexpensetracker.db.AppDatabase
import com.tech.innovatives.dailyexpensetracker.db.DbUtil
import com.tech.innovatives.dailyexpensetracker.db.entities.Income
import com.tech.innovatives.dailyexpensetracker.util.Utility
import com.tech.innovatives.dailyexpensetracker.viewmodels.IncomeViewModel

import kotlinx.android.synthetic.main.fragment_income.*

import java.util.ArrayList
import java.util.Calendar

/**
 * Expects to be hosted by MainActivity, since onViewCreated casts the activity to it and uses its
 * ad request.
 */
class IncomeFragment : Fragment() {
    val TAG = "IncomeFragment"


    lateinit var mainActivity: MainActivity
    lateinit var mDb: AppDatabase

    /**
     * Stays empty unless the arguments carry FRAGMENT_KEY. With it empty, the title is blank,
     * navigation falls back to days, and no date range is pushed to the view model.
     */
    var fragment_key = ""


    lateinit var mIncome: Income
    lateinit var incomeList: ArrayList<Income>
    lateinit var incomeAdapter: IncomeAdapter

    lateinit var incomeViewModel: IncomeViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            if (it.containsKey(ConstantData.FRAGMENT_KEY))
                fragment_key = it.getString(ConstantData.FRAGMENT_KEY)!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_income, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before updatingTitle and initDataMembers, which both use mainActivity.
        mainActivity = activity as MainActivity
        updatingTitle()

        initViews()
        initDataMembers()
        setClickListeners()

        presentValues()
        subscribeUiIncomes()
        updateIncomeViewModelDateRange()
    }

    /**
     * Matches the key ignoring case. The navigation and date-range methods compare it
     * case-sensitively. The chosen title is also written back into the arguments bundle under
     * FRAGMENT_TITLE.
     */
    fun updatingTitle() {
        val title = when {
            fragment_key.isNotEmpty() -> {
                when {
                    fragment_key.equals(ConstantData.KEY_DAILY_INCOME, true) -> {
                        ConstantData.TITLE_DAILY_INCOME
                    }
                    fragment_key.equals(ConstantData.KEY_MONTHLY_INCOME, true) -> {
                        ConstantData.TITLE_MONTHLY_INCOME

                    }
                    fragment_key.equals(ConstantData.KEY_YEARLY_INCOME, true) -> {
                        ConstantData.TITLE_YEARLY_INCOME

                    }
                    else -> ""
                }
            }
            else -> ""
        }

        mainActivity.title = title
        arguments?.putString(ConstantData.FRAGMENT_TITLE, title)
    }

    fun resetInputFields() {
        et_note.setText("")
        et_amount.setText("")
    }

    fun defaultValues() {
        et_note.setText("Testing Income")
        et_amount.setText("2000")
    }

    /**
     * Builds the calendar, database handle and adapter. The adapter starts over an empty list, so
     * the ListView is blank until the observer delivers data.
     */
    fun initViews() {
        mCalendar = Calendar.getInstance()
        mDb = AppDatabase.getInstance(context!!)

        incomeViewModel = IncomeViewModel(activity?.application!!)
        updateIncomeViewModelDateRange()

        incomeList = arrayListOf()
        incomeAdapter = IncomeAdapter(context!!, R.layout.list_item, incomeList)
        lv_income.adapter = incomeAdapter
    }

    fun initDataMembers() {
        Utility.showLog(
            TAG,
            ">>>>>> calender: ${mCalendar.get(Calendar.DATE)}-${mCalendar.get(Calendar.MONTH)}-${mCalendar.get(
                Calendar.YEAR
            )}"
        )
        // Replaces the instance created in initViews with the one scoped to this fragment. This is
        // the instance that subscribeUiIncomes observes and that later range updates target.
        incomeViewModel = ViewModelProviders.of(this).get(IncomeViewModel::class.java)
        adview_banner_ad.loadAd(mainActivity.adRequest)

    }

    companion object {
        const val ARG_COLUMN_COUNT = "column-count"

        @JvmStatic
        fun newInstance() =
            IncomeFragment().apply {
                arguments = Bundle()
            }

        /**
         * Lives in the companion object, so its position outlasts a single fragment and is shared
         * by every instance.
         */
        var mCalendar: Calendar = Calendar.getInstance()



    }

    fun setClickListeners() {
        img_add.setOnClickListener { addIncome() }
        btn_next.setOnClickListener { moveNext() }
        btn_previous.setOnClickListener { movePre() }

    }

    fun subscribeUiIncomes() {
        // Tied to the view lifecycle, so updates stop when the view is destroyed and resume with
        // the new view.
        incomeViewModel.incomeList.observe(viewLifecycleOwner, Observer {
            showIncomesInUi(it!!)
        })
    }

    fun showIncomesInUi(incomes: List<Income>) {
        Utility.showLog(TAG, ">>>>>>> showIncomesInUi: ${incomeList.size}")

        // The cast assumes the view model emits an ArrayList. Any other List implementation throws
        // here.
        incomeList = incomes as ArrayList<Income>
        incomeAdapter.updateData(incomeList)

        // Sums the amounts of the delivered list, so entries of 2000 and 500 show "2500". A null
        // amount throws.
        var amount = 0
        for (income in incomeList) {
            amount += income.amount!!
        }
        tv_total_income.text = "$amount"


    }

    /**
     * Saves through DbUtil, then adds the entry to the adapter at once. It then re-sends the date
     * range so the observed list reloads for the current period.
     */
    fun addIncome() {
        if (validateInputs()) {
            val note = et_note.text.toString().trim()
            val amount = et_amount.text.toString().toInt()

            // Stamps the entry with the browsed calendar's time, not the present moment. An entry
            // added while viewing an earlier day is filed under that day.
            mIncome = Income(0, note, amount, mCalendar.time)
            val util = DbUtil.instance(context)
            util.insertIncome(mIncome)
            incomeAdapter.add(mIncome)
            Utility.showToastShort(getString(R.string.msg_successfully_saved))
            resetInputFields()

            updateIncomeViewModelDateRange()

        } else
            Utility.showToastLong(context!!, getString(R.string.msg_please_fill_fields))
    }


    fun presentValues() {
        updateDateLabel()
        tv_total_income.text = "${incomeAdapter.count}"
    }

    /**
     * Shifts the shared calendar back by one unit of the current mode. Calendar.add carries into
     * larger fields, so going back a day from day 1 of month index 0 lands on the last day of the
     * previous year.
     */
    fun movePre() {
        val mField = when {
            fragment_key.contains(ConstantData.KEY_DAILY_INCOME) -> Calendar.DATE
            fragment_key.contains(ConstantData.KEY_MONTHLY_INCOME) -> Calendar.MONTH
            fragment_key.contains(ConstantData.KEY_YEARLY_INCOME) -> Calendar.YEAR
            else -> Calendar.DATE
        }
        // Because mCalendar is shared, this also moves the period seen by any other IncomeFragment
        // instance.
        mCalendar.add(mField, -1)
        updateDateLabel()
        updateIncomeViewModelDateRange()


    }

    fun moveNext() {
        val mField = when {
            fragment_key.contains(ConstantData.KEY_DAILY_INCOME) -> Calendar.DATE
            fragment_key.contains(ConstantData.KEY_MONTHLY_INCOME) -> Calendar.MONTH
            fragment_key.contains(ConstantData.KEY_YEARLY_INCOME) -> Calendar.YEAR
            else -> Calendar.DATE
        }
        mCalendar.add(mField, +1)
        updateDateLabel()
        updateIncomeViewModelDateRange()

    }

    fun updateDateLabel() {
        // Calendar.MONTH is zero-based, so 1 is added. Month index 2 on day 15 of year Y shows as
        // "15-3-Y" in daily mode and "3-Y" in monthly mode.
        val month = (mCalendar.get(Calendar.MONTH) + 1).toString()
        when {
            fragment_key.contains((ConstantData.KEY_DAILY)) -> {
                tv_date.text = mCalendar.get(Calendar.DATE).toString() + "-" + month + "-" + mCalendar.get(
                    Calendar.YEAR
                ).toString()
            }
            fragment_key.contains((ConstantData.KEY_MONTHLY)) -> {
                tv_date.text = month + "-" + mCalendar.get(Calendar.YEAR).toString()
            }
            fragment_key.contains((ConstantData.KEY_YEARLY)) -> {
                tv_date.text = mCalendar.get(Calendar.YEAR).toString()
            }
        }

    }

    /**
     * Checks the note first, so at most one field gets an error per call. The amount must be
     * non-empty and greater than zero.
     */
    fun validateInputs(): Boolean {
        var flag = false

        if (et_note.text!!.isEmpty())
            et_note.error = getString(R.string.msg_required)
        else if (et_amount.text!!.isEmpty() || et_amount.text.toString().toInt() <= 0)
            et_amount.error = getString(R.string.msg_required_amount)
        else
            flag = true

        return flag
    }

    /**
     * Needs an exact key match. For any other key, including an empty one, the view model keeps
     * its previous bounds. Each branch derives the bounds from the shared calendar via Utility.
     */
    fun updateIncomeViewModelDateRange() {

        if (fragment_key == ConstantData.KEY_DAILY_INCOME) {
            incomeViewModel.setStartOfDay(Utility.getStartOfTheDay(mCalendar))
            incomeViewModel.setEndOfDay(Utility.getEndOfDay(mCalendar))
        } else if (fragment_key == ConstantData.KEY_MONTHLY_INCOME) {
            incomeViewModel.setStartOfMonth(Utility.getStartOfMonth(mCalendar))
            incomeViewModel.setEndOfMonth(Utility.getEndOfMonth(mCalendar))
        } else if (fragment_key == ConstantData.KEY_YEARLY_INCOME) {
            incomeViewModel.setStartOfYear(Utility.getStartOfYear(mCalendar))
            incomeViewModel.setEndOfYear(Utility.getEndOfYear(mCalendar))
        }
    }


}
