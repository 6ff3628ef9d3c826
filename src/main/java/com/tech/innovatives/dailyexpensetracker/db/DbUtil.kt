/*
 * Wraps the shared database for background inserts: instance() must run first to fill the
 * companion fields, then each insert starts its own thread for the DAO call.
 */
package com.tech.innovatives.dailyexpensetracker.db

import android.content.Context
import com.tech.innovatives.dailyexpensetracker.db.entities.Expense
import com.tech.innovatives.dailyexpensetracker.db.entities.Income

class DbUtil {
    val TAG = DbUtil::class.java.simpleName

 companion object {
     var dbUtil: DbUtil? = null
     var context: Context? = null
     var appDatabase: AppDatabase? = null
     /**
      * Only the first call stores the context and opens the database; later calls return the same
      * object unchanged.
      */
     fun instance(context: Context?): DbUtil {
         if (dbUtil == null) {
             dbUtil = DbUtil()
             this.context = context
             // run() executes on the calling thread, so the database is set before returning
             Thread {
                 appDatabase = AppDatabase.getInstance(context!!)
             }.run()
         }
         return dbUtil!!
     }
 }

    fun insertIncome(income: Income){
        Thread {
            // Without a prior instance() call the database is null, so the safe calls skip the
            // insert silently.
            appDatabase?.incomeDao()?.insertIncome(income)
        }.start()

    }
    fun insertExpense(expense: Expense){
        Thread {
            appDatabase?.expenseDao()?.insertExpense(expense)
        }.start()

    }
}
