/*
 * Holds one day's piketTeacher name and its ordered slot list as a kotlinx-serializable value.
 */
package com.garteza.shared

import kotlinx.serialization.Serializable

@Serializable
data class DaySchedule(
    val day: DayOfWeekId,
    val piketTeacher: String,
    val slots: List<ScheduleSlot>,
)
