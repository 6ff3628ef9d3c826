package com.tech.innovatives.dailyexpensetracker.util

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.tech.innovatives.dailyexpensetracker.db.DbUtil
import crl.android.pdfwriter.PDFWriter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class Utility {
    companion object {
        /**
         * Year first, zero-padded and 24-hour, so the stored strings sort as time sorts and the
         * DAOs can compare them with BETWEEN as text.
         */
        private const val DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"

        fun showLog(tag: String, message: String) {
            Log.d(tag, message)
        }

        /**
         * Uses the context that DbUtil.instance kept.
         */
        fun showToastShort(message: String) {
            Toast.makeText(DbUtil.context, message, Toast.LENGTH_SHORT).show()
        }

        fun showToastLong(context: Context, message: String) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        }

        fun convertDatetoStr(date: Date): String {
            return SimpleDateFormat(DATE_FORMAT, Locale.US).format(date)
        }

        fun convertDateStrToDateObj(date: String): Date {
            return SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date)!!
        }

        // The bounds work on a copy, so the calendar that a screen passes in does not move.
        private fun bound(calendar: Calendar, field: Int, end: Boolean): Date {
            val copy = calendar.clone() as Calendar
            copy.set(field, if (end) copy.getActualMaximum(field) else copy.getActualMinimum(field))
            copy.set(Calendar.HOUR_OF_DAY, if (end) 23 else 0)
            copy.set(Calendar.MINUTE, if (end) 59 else 0)
            copy.set(Calendar.SECOND, if (end) 59 else 0)
            copy.set(Calendar.MILLISECOND, if (end) 999 else 0)
            return copy.time
        }

        fun getStartOfTheDay(calendar: Calendar): Date = bound(calendar, Calendar.HOUR_OF_DAY, false)
        fun getEndOfDay(calendar: Calendar): Date = bound(calendar, Calendar.HOUR_OF_DAY, true)
        fun getStartOfMonth(calendar: Calendar): Date = bound(calendar, Calendar.DAY_OF_MONTH, false)
        fun getEndOfMonth(calendar: Calendar): Date = bound(calendar, Calendar.DAY_OF_MONTH, true)
        fun getStartOfYear(calendar: Calendar): Date = bound(calendar, Calendar.DAY_OF_YEAR, false)
        fun getEndOfYear(calendar: Calendar): Date = bound(calendar, Calendar.DAY_OF_YEAR, true)

        /**
         * Writes "Page n of m" at the foot of every page.
         */
        fun addPageNumberingtoPdf(writer: PDFWriter) {
            val pageCount = writer.pageCount
            for (page in 0 until pageCount) {
                writer.setCurrentPage(page)
                writer.addText(36, 24, 10, "Page ${page + 1} of $pageCount")
            }
        }
    }
}
