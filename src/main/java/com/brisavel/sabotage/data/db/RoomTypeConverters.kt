/*
 * Room converts Date columns through this pair, as epoch milliseconds and back; null stays null
 * either way.
 */
package com.brisavel.sabotage.data.db

import androidx.room.TypeConverter
import java.util.Date

/**
 * Stores a Date as its milliseconds since the epoch.
 */
class RoomTypeConverters {
    @TypeConverter
    fun fromTimestamp(value: Long?): Date? = value?.let { Date(it) }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? = date?.time
}
