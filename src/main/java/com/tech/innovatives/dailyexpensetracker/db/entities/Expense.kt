/*
 * Maps one expense row; an id of 0 lets Room generate the key on insert, and created_at defaults
 * to the moment the object is built.
 */
package com.tech.innovatives.dailyexpensetracker.db.entities

import androidx.annotation.NonNull
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.tech.innovatives.dailyexpensetracker.db.converters.DateConverter
import java.util.Date

@Entity
@TypeConverters(value = [DateConverter::class])
data class Expense(

    @PrimaryKey(autoGenerate = true) @NonNull var id: Int=0,
    var note: String?="",
    var amount: Int?=0,
    var created_at: Date?= Date()
)
