/*
 * Immutable TV screen state whose default evaluation checks the built-in schedules against the
 * clock when an instance is made, and whose activeTeacher getter picks the teacher to display from
 * the settings.
 */
package com.garteza.tv

import com.garteza.shared.LiveScheduleEvaluation
import com.garteza.shared.ScheduleEngine
import com.garteza.shared.SchoolScheduleData
import com.garteza.shared.SchoolSettings
import com.garteza.shared.TeacherProfile
import java.time.LocalDateTime

data class GartezaTvUiState(
    val settings: SchoolSettings = SchoolSettings(),
    val evaluation: LiveScheduleEvaluation = LocalDateTime.now().let { now ->
        ScheduleEngine.evaluate(
            schedules = SchoolScheduleData.defaultSchedules,
            dayOfWeek = now.dayOfWeek,
            minuteOfDay = now.hour * 60 + now.minute,
            dayOverride = null
        )
    },
    val currentTimeText: String = "00:00:00",
    val currentDateText: String = "",
    val activeTeacherIndex: Int = 0,
    val teacherSecondsRemaining: Int = 12,
    val announcementIndex: Int = 0,
    val localIpAddress: String = "Tidak terhubung Wi-Fi",
    val remotePin: String = "",
    val quickMenuOpen: Boolean = false,
    val updateState: TvUpdateState = TvUpdateState()
) {
    val activeTeacher: TeacherProfile
        get() {
            val teachers = settings.teachers.ifEmpty { SchoolScheduleData.defaultTeachers }
            val pinnedId = settings.pinnedTeacherId
            // A pinned id that matches a teacher wins over the rotating index, while an unmatched
            // id falls through to the index.
            if (pinnedId != null) {
                teachers.firstOrNull { it.id == pinnedId }?.let { return it }
            }
            // Clamping keeps a stale index in range, so index 5 with three teachers shows the
            // teacher at index 2.
            return teachers[activeTeacherIndex.coerceIn(0, teachers.lastIndex)]
        }
}
