/*
 * Holds shared string keys, display titles, request codes and export settings as companion-object
 * values, which Kotlin code reads as ConstantData.NAME without an instance.
 */
package com.tech.innovatives.dailyexpensetracker.data

class ConstantData {
    companion object {
        val FRAGMENT_KEY = "fragment_key"
        val FRAGMENT_TITLE = "fragment_title"

        /**
         * Keys are lowercase and hyphenated, while the matching TITLE_ values are capitalised text
         * with spaces.
         */
        val KEY_DAILY_INCOME = "daily-income"
        val KEY_MONTHLY_INCOME = "monthly-income"
        val KEY_YEARLY_INCOME = "yearly-income"

        val TITLE_DAILY_INCOME = "Daily Income"
        val TITLE_MONTHLY_INCOME = "Monthly Income"
        val TITLE_YEARLY_INCOME = "Yearly Income"

        val TITLE_DAILY_SUMMARY = "Daily Summary"
        val TITLE_MONTHLY_SUMMARY = "Monthly Summary"
        val TITLE_YEARLY_SUMMARY = "Yearly Summary"

        val KEY_DAILY_EXPENSE = "daily-expense"
        val KEY_MONTHLY_EXPENSE = "monthly-expense"
        val KEY_YEARLY_EXPENSE = "yearly-expense"

        val TITLE_DAILY_EXPENSE = "Daily Expense"
        val TITLE_MONTHLY_EXPENSE = "Monthly Expense"
        val TITLE_YEARLY_EXPENSE = "Yearly Expense"

        val KEY_DAILY_SUMMARY = "daily-summary"
        val KEY_MONTHLY_SUMMARY = "monthly-summary"
        val KEY_YEARLY_SUMMARY = "yearly-summary"

        val KEY_DAILY = "daily"
        val KEY_MONTHLY = "monthly"
        val KEY_YEARLY = "yearly"

        /**
         * Two distinct integer codes, one per storage permission.
         */
        val PERMISSION_REQUEST_READ_EXTERNAL_STORAGE = 1010
        val PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE = 1011

        /**
         * A bare folder name with no path separators.
         */
        val EXPORT_DIRECTORY_NAME = "DailyExpenseTracker"
        /**
         * ISO-8859-1 is the standard Java charset name for Latin-1, which uses one byte per
         * character.
         */
        val PDF_ENCODING_STANDARD = "ISO-8859-1"
    }
}
