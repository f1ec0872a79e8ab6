/*
 * Formats Calendar objects and millisecond timestamps into fixed text patterns, and opens a
 * 24-hour time picker from a Fragment. The pattern constants feed shared SimpleDateFormat
 * instances built with the default locale. Most Long converters first turn millis into a Calendar
 * through toCalendar and then call the matching Calendar formatter, so a null Long formats the
 * current moment. The month and year Calendar variants use android's DateFormat with the same
 * pattern strings instead of the shared formatters.
 */
package com.brisavel.sabotage.ext

import android.app.TimePickerDialog
import android.text.format.DateFormat
import androidx.fragment.app.Fragment

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

const val date = "dd MMMM yyyy"
const val dateMonthNumber = "dd.MM.yy"
const val dateMonthFullNumber = "dd.MM.yyyy"
const val dateTimeNumber = "HH:mm, dd MMMM yyyy"
const val dateTimeShort = "HH:mm, dd.MM.yyyy"
const val timeNumber = "HH:mm"
const val dateMonth = "LLLL"
const val dateMonthWithYear = "LLLL yyyy"
const val dateYear = "yyyy"

var dateRegex = SimpleDateFormat(date, Locale.getDefault())
var dateMonthNumberRegex = SimpleDateFormat(dateMonthNumber, Locale.getDefault())
var dateMonthFullNumberRegex = SimpleDateFormat(dateMonthFullNumber, Locale.getDefault())
var dateTimeNumberRegex = SimpleDateFormat(dateTimeNumber, Locale.getDefault())
var dateTimeShortRegex = SimpleDateFormat(dateTimeShort, Locale.getDefault())
var timeNumberRegex = SimpleDateFormat(timeNumber, Locale.getDefault())
val dateMonthRegex = SimpleDateFormat(dateMonth, Locale.getDefault())
val dateMonthWithYearRegex = SimpleDateFormat(dateMonthWithYear, Locale.getDefault())
val dateYearRegex = SimpleDateFormat(dateYear, Locale.getDefault())

/**
 * Convert long time in millis to calendar instance.
 */
fun Long?.toCalendar() = Calendar.getInstance().apply {
    // A null receiver leaves the new instance at the current time, so null maps to "now" instead
    // of failing.
    this@toCalendar?.let {
        timeInMillis = this@toCalendar
    }
}

/**
 * Get time of current calendar in millis.
 */
fun Calendar?.toLong() = this?.timeInMillis ?: 0L

/**
 * Converts calendar instance to pre-defined string date representation.
 */
fun Calendar?.toDateString(): String = dateRegex.format(this!!.time)

/**
 * The nullable receiver exists only in the type: `!!` throws NullPointerException on null, as in
 * every Calendar? formatter in this file.
 */
fun Calendar?.toDateMonthNumber(): String = dateMonthNumberRegex.format(this!!.time)

fun Calendar?.toDateMonthFullNumber(): String = dateMonthFullNumberRegex.format(this!!.time)

fun Long.toDateMonthFullNumber(): String = dateMonthFullNumberRegex.format(this.toCalendar().time)

fun Calendar?.toDateTime(): String = dateTimeNumberRegex.format(this!!.time)

fun Calendar?.toTime(): String = timeNumberRegex.format(this!!.time)

/**
 * SimpleDateFormat.format accepts a Number as epoch millis, so no Calendar step is needed, but the
 * receiver must be non-null.
 */
fun Long.toDateTime(): String = dateTimeNumberRegex.format(this)

fun Long?.toDateTimeShort(): String = dateTimeShortRegex.format(this.toCalendar().time)

fun Long?.toDateMonthNumberString(): String = this.toCalendar().toDateMonthNumber()

/**
 * A null receiver yields the current year via toCalendar.
 */
fun Long?.toYearString(): String = this.toCalendar().toYearString()

/**
 * Converts millis to date string.
 */
fun Long?.toDateString(): String = this.toCalendar().toDateString()

/**
 * Converts millis to time string.
 */
fun Long?.toTime(): String = this.toCalendar().toTime()

fun Date.toMonthString(): String = dateMonthRegex.format(this)

fun Date.toMonthWithYearString(): String = dateMonthWithYearRegex.format(this)

/**
 * Formatting goes through android.text.format.DateFormat, which reads the fields of the given
 * Calendar, not the shared SimpleDateFormat.
 */
fun Calendar.toMonthWithYearString(): String =
    DateFormat.format(dateMonthWithYear, this).toString()

fun Calendar.toYearString(): String =
    DateFormat.format(dateYear, this).toString()

fun Calendar.toMonthString(): String =
    DateFormat.format(dateMonth, this).toString()

/**
 * Returns a separate instance at the same instant, so changing the copy leaves the source
 * unchanged; other settings come from Calendar.getInstance.
 */
fun Calendar.copy(): Calendar = Calendar.getInstance().apply {
    timeInMillis = this@copy.timeInMillis
}

fun Fragment.showTimePicker(
    hour: Int? = null,
    minute: Int? = null,
    block: (hour: Int, minute: Int) -> Unit
) {
    // The fragment must be attached, or `!!` throws.
    val context = this.context!!
    val currentDate = Calendar.getInstance()

    val callback = TimePickerDialog.OnTimeSetListener { _, selectHour: Int, selectMinute: Int ->
        block(selectHour, selectMinute)
    }

    // The dialog opens at the current hour and minute in 24-hour mode. A non-null hour replaces
    // that, and minute must then be non-null as well: hour 9 with minute 30 opens at 09:30.
    TimePickerDialog(
        context,
        callback,
        currentDate.get(Calendar.HOUR_OF_DAY),
        currentDate.get(Calendar.MINUTE),
        true
    ).apply { hour?.let { updateTime(hour, minute!!) } }
        .show()
}
