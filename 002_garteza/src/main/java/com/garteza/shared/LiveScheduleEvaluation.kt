/*
 * Groups the evaluated state of a day's schedule; activeSlot and nextSlot may each be null.
 */
package com.garteza.shared

data class LiveScheduleEvaluation(
    val daySchedule: DaySchedule,
    val isWeekendFallback: Boolean,
    val activeSlot: ScheduleSlot?,
    val nextSlot: ScheduleSlot?,
    val remainingMinutes: Int,
    val progress: Float,
    val statusHeadline: String
)
