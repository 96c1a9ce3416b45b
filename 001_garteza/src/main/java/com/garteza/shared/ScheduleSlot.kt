/*
 * Models one timetable slot as a serializable value, with minute bounds and string-keyed
 * assignments.
 */
package com.garteza.shared

import kotlinx.serialization.Serializable

/**
 * If a payload leaves out periodNumber or assignments, they decode to null and an empty map.
 */
@Serializable
data class ScheduleSlot(
    val id: String,
    val slotType: SlotType,
    val periodNumber: Int? = null,
    val label: String,
    val timeRange: String,
    val startMinute: Int,
    val endMinute: Int,
    val assignments: Map<String, String> = emptyMap(),
)
