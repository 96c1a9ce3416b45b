package com.garteza.shared

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization treats each one as optional: data missing
 * a key decodes to that default. Any new property needs a default too, or older saved data stops
 * decoding.
 */
@Serializable
data class SchoolSettings(
    val brandTitle: String = "BINTANG TV",
    val foundationName: String = "Example Education Foundation",
    val schoolName: String = "EXAMPLE JUNIOR HIGH SCHOOL",
    val schoolAddress: String = "123 Example Street, Sample District, Sample City 00000",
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
