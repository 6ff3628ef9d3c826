/*
 * Defines the Room database holding the Income and Expense tables, with dates stored through
 * DateConverter, and hands out one shared instance built from the application context so every
 * caller works on the single database named IncomeManagement.
 */
package com.tech.innovatives.dailyexpensetracker.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.tech.innovatives.dailyexpensetracker.db.converters.DateConverter
import com.tech.innovatives.dailyexpensetracker.db.daos.ExpenseDao
import com.tech.innovatives.dailyexpensetracker.db.daos.IncomeDao
import com.tech.innovatives.dailyexpensetracker.db.entities.Expense
import com.tech.innovatives.dailyexpensetracker.db.entities.Income

/**
 * Raising this version with no migration makes the destructive fallback below drop and recreate
 * the tables, losing all stored rows.
 */
@Database(entities = [Income::class,Expense::class], version = 3)
@TypeConverters(value = [DateConverter::class])
abstract class AppDatabase: RoomDatabase() {

    abstract fun incomeDao(): IncomeDao
    abstract fun expenseDao(): ExpenseDao

    companion object{
        private var instance: AppDatabase? =null
        /**
         * Builds the database on the first call only; later calls return the cached instance and
         * ignore their context argument.
         */
        fun getInstance(context: Context): AppDatabase{
            if(instance == null) {
                instance =  Room.databaseBuilder(context.applicationContext,
                    AppDatabase::class.java, "IncomeManagement")
                    .fallbackToDestructiveMigration()//this will recreate the table
                    .build()
            }
            return instance!!
        }
        fun destroyInstance(){
            instance = null
        }
    }
}
