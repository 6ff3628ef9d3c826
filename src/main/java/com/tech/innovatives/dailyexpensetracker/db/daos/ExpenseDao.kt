/*
 * Declares Room queries on the expense table: inserts replace any row with the same primary key,
 * and reads return either a plain list or LiveData that re-emits when the table changes.
 */
package com.tech.innovatives.dailyexpensetracker.db.daos

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.TypeConverters
import com.tech.innovatives.dailyexpensetracker.db.converters.DateConverter
import com.tech.innovatives.dailyexpensetracker.db.entities.Expense
import java.util.Date

@Dao
@TypeConverters(DateConverter::class)
interface ExpenseDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertExpense(expense: Expense)


    @Query("SELECT * FROM expense")
    fun allExpense(): List<Expense>


    @Query("SELECT * FROM expense WHERE created_at != :create_at")
    fun expensesFilterByDate(create_at: Date?): LiveData<List<Expense>>

    /**
     * Dates are bound as DateConverter text, so BETWEEN compares strings and includes both bounds.
     */
    @Query("SELECT * FROM expense WHERE created_at BETWEEN :startOfDay AND :endOfDay")
    fun expensesFilterByDate(startOfDay: Date?,endOfDay: Date?): LiveData<List<Expense>>

}
