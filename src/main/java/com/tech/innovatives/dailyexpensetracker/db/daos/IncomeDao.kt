/*
 * Declares Room queries on the income table, mirroring the expense DAO except that the full
 * listing is also returned as LiveData, observed rather than read once.
 */
package com.tech.innovatives.dailyexpensetracker.db.daos

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.TypeConverters
import com.tech.innovatives.dailyexpensetracker.db.converters.DateConverter
import com.tech.innovatives.dailyexpensetracker.db.entities.Income
import java.util.Date

@Dao
@TypeConverters(DateConverter::class)
interface IncomeDao {
    /**
     * REPLACE means inserting an Income whose id already exists overwrites that row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertIncome(income: Income)


    @Query("SELECT * FROM income")
    fun allIncomes(): LiveData<List<Income>>

    @Query("SELECT * FROM income WHERE created_at != :create_at")
    fun incomesFilterByDate(create_at: Date?): LiveData<List<Income>>

    @Query("SELECT * FROM income WHERE created_at BETWEEN :startOfDay AND :endOfDay")
    fun incomesFilterByDate(startOfDay: Date?, endOfDay: Date?): LiveData<List<Income>>


}
