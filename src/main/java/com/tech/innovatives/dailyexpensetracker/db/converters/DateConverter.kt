/*
 * Lets Room store Date fields as text by formatting them with Utility and parsing them back,
 * passing null through in both directions.
 */
package com.tech.innovatives.dailyexpensetracker.db.converters

import androidx.room.TypeConverter
import com.tech.innovatives.dailyexpensetracker.util.Utility
import java.util.Date

class DateConverter {
    @TypeConverter
    fun fromTimestamp(value: String?): Date? {
        return value?.let { Utility.convertDateStrToDateObj(value)}
    }

    @TypeConverter
    fun dateToTimestamp(date: Date?): String?{
        return date?.let { Utility.convertDatetoStr(date) }
    }
}
