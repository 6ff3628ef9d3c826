/*
 * Keeps a date range in two LiveData bounds and exposes the expenses within it as a list that is
 * queried again whenever either bound is set. The day, month and year setters all write the same
 * two fields, so the latest call wins whatever its name. The chain only runs while expenseList is
 * observed.
 */
package com.tech.innovatives.dailyexpensetracker.viewmodels

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.tech.innovatives.dailyexpensetracker.db.DbUtil
import com.tech.innovatives.dailyexpensetracker.db.entities.Expense
import java.util.Date

class ExpenseViewModel(application: Application) : AndroidViewModel(application) {

    lateinit var context: Context
    var expenseList: LiveData<List<Expense>>
    var startOfDay: MutableLiveData<Date> = MutableLiveData<Date>()
    var endOfDay: MutableLiveData<Date> = MutableLiveData<Date>()
    fun setStartOfDay(date: Date?){
        startOfDay.value=date
    }
    fun setEndOfDay(date: Date?){
        endOfDay.value=date
    }
    init {
        context = application.baseContext

        // Either bound changing rebuilds the query.
        val bounds = MediatorLiveData<Date>()
        // The forwarded date is only a trigger, because the query reads both bounds; setting both
        // bounds runs the query twice, the first time with the other bound unchanged.
        bounds.addSource(startOfDay) { bounds.value = it }
        bounds.addSource(endOfDay) { bounds.value = it }
        expenseList = Transformations.switchMap(bounds) {
            DbUtil.appDatabase?.expenseDao()?.expensesFilterByDate(startOfDay.value,endOfDay.value)
        }
    }

    fun setStartOfMonth(date: Date?) {
        startOfDay.value=date
    }
    fun setEndOfMonth(date: Date?) {
        endOfDay.value=date
    }
    fun setStartOfYear(date: Date?) {
        startOfDay.value=date
    }
    fun setEndOfYear(date: Date?) {
        endOfDay.value=date
    }
}
