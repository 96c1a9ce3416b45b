package com.garteza.shared

import kotlinx.serialization.Serializable

/**
 * Field names are the serialized keys, so renaming one changes the encoded form.
 */
@Serializable
data class DaySchedule(
    val day: DayOfWeekId,
    val piketTeacher: String,
    val slots: List<ScheduleSlot>
)
