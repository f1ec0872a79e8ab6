/*
 * Computes delivery dates from the device clock and formats them with fixed day.month.year
 * patterns. The delivery getters add a day offset to today, chosen by the current local time and,
 * for courier delivery, by the weekday. Kyiv and other cities use separate cutoff times. The
 * string getters wrap those dates with the shared date pattern. Every call reads the clock again
 * and nothing is cached, so results change once a cutoff time passes.
 */
package com.brisavel.sabotage.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import org.joda.time.LocalTime

object TimeUtil {

    /**
     * The parser and every date formatter here share this pattern, so strings from
     * getFormattedDate can be read back by getDateFromString.
     */
    private const val dateFormat = "dd.MM.yyyy"
    private const val dateTimeFormat = "dd.MM.yyyy, HH:mm"

    /**
     * The year is read from a new Calendar on each access, so it is never cached.
     */
    val currentYear: Int
        get() = Calendar.getInstance().get(Calendar.YEAR)

    val deliveryDayString: String
        get() = SimpleDateFormat(dateFormat).format(getDeliveryDay())

    /**
     * true selects the Kyiv rules, false the other-city rules; both use the dd.MM.yyyy pattern.
     */
    fun getDeliveryCourierDayString(kyiv: Boolean): String {
        return SimpleDateFormat(dateFormat)
            .format(getCourierDeliveryDay(kyiv))
    }

    /**
     * The cutoff uses HOUR_OF_DAY: at 20:59 this returns tomorrow, and from 21:00 it returns the
     * day after tomorrow.
     */
    fun getDeliveryDay(): Date {
        return if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 21)
            getNextDay()
        else
            getDayAfterTomorrow()
    }

    fun getCourierDeliveryCalendar(kyiv: Boolean): Calendar {
        return if (kyiv) getCourierDeliveryKyivCalendar() else getDeliveryDayOtherCityCalendar()
    }

    fun getCourierDeliveryDay(kyiv: Boolean): Date {
        return if (kyiv) getCourierDeliveryKyivDay() else getDeliveryDayOtherCity()
    }

    private fun getCourierDeliveryKyivDay(): Date {
        return getCourierDeliveryKyivCalendar().time
    }

    /**
     * Before 09:30 delivery is today, unless today is Sunday (DAY_OF_WEEK 1), which moves it to
     * Monday. From 09:30 on it is tomorrow, and a Sunday result shifts to Monday, so Saturday at
     * 10:00 gives Monday.
     */
    private fun getCourierDeliveryKyivCalendar(): Calendar {
        val deliveryStart = LocalTime.parse("09:30")
        val now = LocalTime.now()
        // Only the date moves; the returned calendar keeps the current time of day.
        val calendar = Calendar.getInstance()
        if (now.isBefore(deliveryStart)){
            if (calendar.get(Calendar.DAY_OF_WEEK) == 1){
                calendar.add(Calendar.DATE, 1)
            }
        } else {
            calendar.add(Calendar.DATE, 1)
            if (calendar.get(Calendar.DAY_OF_WEEK) == 1){
                calendar.add(Calendar.DATE, 1)
            }
        }
        return calendar
    }

    private fun getDeliveryDayOtherCity(): Date {
        return getDeliveryDayOtherCityCalendar().time
    }

    /**
     * The cutoff is 10:00. Before it, Saturday (7) adds 2 and every other day adds 1, so Saturday
     * and Sunday both land on Monday. From 10:00 on, Friday (6) and Saturday add 3, and other days
     * add 2; for example, Friday at 12:00 gives Monday.
     */
    private fun getDeliveryDayOtherCityCalendar(): Calendar {
        val deliveryStart = LocalTime.parse("10:00")
        val now = LocalTime.now()
        val calendar = Calendar.getInstance()
        if (now.isBefore(deliveryStart)){
            when {
                calendar.get(Calendar.DAY_OF_WEEK) == 7 -> calendar.add(Calendar.DATE, 2)
                calendar.get(Calendar.DAY_OF_WEEK) == 1 -> calendar.add(Calendar.DATE, 1)
                else -> calendar.add(Calendar.DATE, 1)
            }
        } else {
            when {
                calendar.get(Calendar.DAY_OF_WEEK) == 6 -> calendar.add(Calendar.DATE, 3)
                calendar.get(Calendar.DAY_OF_WEEK) == 7 -> calendar.add(Calendar.DATE, 3)
                calendar.get(Calendar.DAY_OF_WEEK) == 1 -> calendar.add(Calendar.DATE, 2)
                else -> calendar.add(Calendar.DATE, 2)
            }
        }
        return calendar
    }

    fun getCurrentDay(): Date {
        return Calendar.getInstance().time
    }

    /**
     * The offset helpers add days to the current instant, so the time of day is kept.
     */
    fun getNextDay(): Date {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, 1)
        return calendar.time
    }

    fun getDayAfterTomorrow(): Date {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, 2)
        return calendar.time
    }

    fun getDayAfterAfterTomorrow(): Date {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, 3)
        return calendar.time
    }

    // dd.MM.yyyy
    fun getDateFromString(string: String): Date {
        // A failed or null parse falls back to the day after tomorrow, so callers always receive a
        // Date.
        return try {
            SimpleDateFormat(dateFormat).parse(string) ?: getDayAfterTomorrow()
        } catch (e: java.lang.Exception){
            getDayAfterTomorrow()
        }
    }

    fun getFormattedDate(date: Date): String {
        return SimpleDateFormat(dateFormat).format(date)
    }

    /**
     * Epoch milliseconds are rendered with a 24-hour clock in the default time zone.
     */
    fun getFormattedDateTime(millis: Long): String {
        return SimpleDateFormat(dateTimeFormat).format(Date(millis))
    }

    fun isExpressAvailable(): Boolean {
        val deliveryStart = LocalTime.parse("11:00")
        val deliveryEnd = LocalTime.parse("21:00")
        val now = LocalTime.now()
        // Both bounds are exclusive, so exactly 11:00 or 21:00 returns false.
        return deliveryStart.isBefore(now)&&now.isBefore(deliveryEnd)
    }

}
