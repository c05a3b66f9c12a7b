package com.obrera.library.services.utility

import java.util.Date

/**
 * Durations in milliseconds.
 */
object DateUtils {

    fun seconds(count: Long): Long = count * 1000L

    fun minutes(count: Long): Long = seconds(count * 60L)

    fun hours(count: Long): Long = minutes(count * 60L)

    fun days(count: Long): Long = hours(count * 24L)

    fun weeks(count: Long): Long = days(count * 7L)

    /**
     * The date moved by the given milliseconds.
     */
    fun add(date: Date, milliseconds: Long): Date = Date(date.time + milliseconds)
}
