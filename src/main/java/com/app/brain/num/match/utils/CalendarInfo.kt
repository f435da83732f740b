/*
 * Holds today's year, month and day, fixed at construction, plus CalendarDay entries and string
 * keys for a selected month. The constructor selects the current month. getInfo(year, month) then
 * moves the internal calendar to day 1 of the requested month and refills days. getYear and
 * getMonth follow the selection, while year, month and day stay on today.
 */
package com.app.brain.num.match.utils

import androidx.annotation.IntRange
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class CalendarInfo {

    /**
     * Shared by getYear, getMonth and the key getters, so getDateString gives today for getInfo()
     * but day 1 of the month for getInfo(year, month).
     */
    internal val calendar: Calendar = Calendar.getInstance(Locale.ENGLISH)
    @get:JvmName("getTodayYear") val year: Int
    @get:JvmName("getTodayMonth") val month: Int
    val day: Int

    val days = arrayListOf<CalendarDay>()
    var weekCount = 1    // weeks of month , 1-5

    companion object {
        fun getInfo() : CalendarInfo{
            return CalendarInfo()
        }

        fun getInfo(@IntRange(from = 1) year: Int, @IntRange(from = 1,to = 12) month: Int) : CalendarInfo{
            val info = CalendarInfo()
            val c = info.calendar
            c[Calendar.YEAR] = year
            c[Calendar.MONTH] = month - 1
            c[Calendar.DAY_OF_MONTH] = 1
            info.fillDays(c)
            return info
        }
    }

    init {
        val date = Date()
        calendar.time = date
        year = calendar[Calendar.YEAR]
        month = calendar[Calendar.MONTH] + 1
        day = calendar[Calendar.DAY_OF_MONTH]

        fillDays(calendar)
    }

    /**
     * get date string format => yyyy-MM-dd
     */
    fun getDateString() : String{
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        return sdf.format(calendar.time)
    }

    /**
     * get year-month key
     */
    fun getYearMonth() : String{
        return String.format(Locale.ENGLISH,"%04d-%02d",getYear(),getMonth())
    }

    fun getWeekKey() : String {
        // Year 2024, month 3 and week 2 give 2024-03-2; the week number is not padded.
        return String.format(Locale.ENGLISH,"%04d-%02d-%d",getYear(),getMonth(), calendar.get(Calendar.WEEK_OF_MONTH))
    }



    /**
     * fill in days
     */
    fun fillDays(calendar: Calendar){

        // Clearing and refilling happen under the list's lock, so code synchronizing on days never
        // sees a half-built month.
        synchronized(days){
            val selectYear = getYear()
            val selectMonth = getMonth()

            //max days
            val max = calendar.getActualMaximum(Calendar.DATE)

            val c = Calendar.getInstance(Locale.ENGLISH)
            c.set(selectYear, selectMonth - 1, 1)
            c.set(Calendar.HOUR, 0)
            c.set(Calendar.MINUTE, 0)
            c.set(Calendar.SECOND, 0)

            days.clear()
            weekCount = 1

            for(i in 0 until max){
                val day = CalendarDay()
                day.dayOfMonth = c[Calendar.DAY_OF_MONTH]
                day.date = c.time
                day.dayOfWeek = c[Calendar.DAY_OF_WEEK]

                day.isFuture = selectYear * 10000 + selectMonth * 100 + day.dayOfMonth > year * 10000 + month * 100 + this.day
                day.isToday = (selectYear == year && selectMonth == month && day.dayOfMonth == this.day)

                day.weekOfMonth = c[Calendar.WEEK_OF_MONTH]
                // weekCount is reset before the loop and raised here, so it holds the largest week
                // number of the filled month.
                if(weekCount < day.weekOfMonth){
                    weekCount = day.weekOfMonth
                }

                days.add(day)

                c.add(Calendar.DAY_OF_MONTH,1)
            }

        }

    }

    /**
     * get year , [1 =~]
     */
    @IntRange(from = 1)
    fun getYear() : Int{
        return calendar[Calendar.YEAR]
    }

    /**
     * get month, [1 ~ 12]
     */
    @IntRange(from = 1, to = 12)
    fun getMonth() : Int{
        return calendar[Calendar.MONTH] + 1
    }

    inner class CalendarDay{
        //day of month
        @IntRange(from = 1 , to = 32)
        var dayOfMonth = 1

        //day of week, [1 ~ 7]
        @IntRange(from = 1, to = 7)
        var dayOfWeek = 1

        //week of month, [1 ~ 5]
        @IntRange(from = 1, to = 5)
        var weekOfMonth = 1

        //full date
        var date = Date()

        //is today
        var isToday = false

        //is future
        var isFuture = false

        fun getDateString() : String{
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            // date.time is epoch milliseconds, which DateFormat.format accepts as a Number.
            return sdf.format(date.time)
        }

        override fun toString(): String {
            return "[day=$dayOfMonth,week=$dayOfWeek,weekOfMonth=$weekOfMonth,isToday=$isToday,isFutture=$isFuture]\n"
        }

    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("nowYear=$year,nowMonth=$month,nowDay=$day\n")
        sb.append("[year=${getYear()},month=${getMonth()}]\n")
        for (day in days){
            sb.append(day.toString())
        }

        return sb.toString()
    }
}
