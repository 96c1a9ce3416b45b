/*
 * Holds one serializable record of a school TV display's branding, theme, display mode, teacher
 * rotation, startup behaviour, ticker texts, announcements, teachers and weekly schedules.
 */
package com.garteza.shared

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization fills any field absent from decoded input with its default here, so older
 * or partial payloads still load; the list defaults come from SchoolScheduleData, the nullable
 * fields default to null, and no range is enforced on teacherRotateSeconds.
 */
@Serializable
data class SchoolSettings(
    val brandTitle: String = "SCHOOL TV",
    val foundationName: String = "Example Foundation",
    val schoolName: String = "EXAMPLE JUNIOR HIGH SCHOOL",
    val schoolAddress: String = "1 Sample Street, Example City 00000",
    val academicYear: String = "Tahun Pelajaran 2026 - 2027",
    val principalName: String = "Jane Doe",
    val websiteAndEmail: String = "www.school.example • info@school.example",
    val themeStyle: TvThemeStyle = TvThemeStyle.GARTEZA_MIDNIGHT,
    val displayMode: DisplayMode = DisplayMode.AUTO_DASHBOARD,
    val selectedDayOverride: DayOfWeekId? = null,
    val selectedClassFilter: String? = null,
    val autoRotateTeachers: Boolean = true,
    val teacherRotateSeconds: Int = 12,
    val pinnedTeacherId: String? = null,
    val autoStartOnBoot: Boolean = true,
    val scrollingTexts: List<String> = SchoolScheduleData.defaultScrollingTexts,
    val announcements: List<SchoolAnnouncement> = SchoolScheduleData.defaultAnnouncements,
    val teachers: List<TeacherProfile> = SchoolScheduleData.defaultTeachers,
    val weeklySchedules: List<DaySchedule> = SchoolScheduleData.defaultSchedules
)
