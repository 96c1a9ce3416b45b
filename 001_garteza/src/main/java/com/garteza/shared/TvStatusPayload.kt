/*
 * Bundles a TV screen's current state into one immutable serializable snapshot: time and date
 * text, active and next slot, shown teacher, display settings and device details.
 */
package com.garteza.shared

import kotlinx.serialization.Serializable

/**
 * No property has a default, so the generated serializer requires every field when decoding.
 */
@Serializable
data class TvStatusPayload(
    val brandTitle: String,
    val schoolName: String,
    val currentTimeText: String,
    val currentDateText: String,
    val activeDay: DayOfWeekId,
    val isDayOverridden: Boolean,
    val piketTeacher: String,
    val activeSlotLabel: String,
    val activeTimeRange: String,
    val nextSlotLabel: String,
    val activePeriodProgress: Float,
    val activeTeacherId: String,
    val activeTeacherName: String,
    val activeTeacherCode: String,
    val activeTeacherIndex: Int,
    val totalTeachers: Int,
    val displayMode: DisplayMode,
    val selectedClassFilter: String?,
    val autoRotateTeachers: Boolean,
    val themeStyle: TvThemeStyle,
    val tvEpochMillis: Long,
    val appVersion: String,
    val localIp: String
)
