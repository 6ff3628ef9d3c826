/*
 * Maps one income row with read-only fields; id 0 lets Room assign the key, and created_at
 * defaults to construction time.
 */
package com.tech.innovatives.dailyexpensetracker.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.tech.innovatives.dailyexpensetracker.db.converters.DateConverter
import java.util.Date

@Entity
@TypeConverters(value = [DateConverter::class])
data class Income(

    @PrimaryKey(autoGenerate = true) val id: Int=0,
    val note: String?="",
    val amount: Int?=0,
    val created_at: Date?= Date()
)
