package com.garteza.shared

import java.time.DayOfWeek
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ScheduleEngineTest {
    private val schedules = SchoolScheduleData.defaultSchedules
    private fun eval(day: DayOfWeek, minute: Int, override: DayOfWeekId? = null) =
        ScheduleEngine.evaluate(schedules, day, minute, override)

    @Test
    fun subjectCodesResolveTrimmedAndSuffixedToTheirTeacher() {
        assertEquals("MTK", ScheduleEngine.resolveSubject("2").shortName)
        val seni = ScheduleEngine.resolveSubject(" 4s ")
        assertEquals(listOf("SENI", "4"), listOf(seni.shortName, seni.teacherCode))
        assertEquals("13", ScheduleEngine.resolveSubject("13B").teacherCode)
        val unknown = ScheduleEngine.resolveSubject("x9")
        assertEquals(listOf("X9", "X9", "Mata Pelajaran"), listOf(unknown.shortName, unknown.teacherCode, unknown.fullName))
    }

    @Test
    fun weekendAndOtherDayOverridesArePreviewsWithoutActiveSlot() {
        val weekend = eval(DayOfWeek.SATURDAY, 440)
        assertTrue(weekend.isWeekendFallback)
        assertEquals(DayOfWeekId.SENIN, weekend.daySchedule.day)
        assertNull(weekend.activeSlot)
        assertEquals("sen_0", weekend.nextSlot?.id)
        assertEquals("Pratinjau Jadwal Senin • Akhir Pekan", weekend.statusHeadline)

        val preview = eval(DayOfWeek.MONDAY, 440, DayOfWeekId.RABU)
        assertFalse(preview.isWeekendFallback)
        assertNull(preview.activeSlot)
        assertEquals("Mode Pratinjau Jadwal Rabu", preview.statusHeadline)

        // An override naming today is live again.
        assertEquals("sen_1", eval(DayOfWeek.MONDAY, 440, DayOfWeekId.SENIN).activeSlot?.id)
    }

    @Test
    fun liveEvaluationFindsActiveAndNextSlotWithProgress() {
        val live = eval(DayOfWeek.MONDAY, 440)
        assertEquals("sen_1", live.activeSlot?.id)
        assertEquals("sen_2", live.nextSlot?.id)
        assertEquals(0.25f, live.progress, 0.0001f)
        assertEquals(30, live.remainingMinutes)
        assertEquals("Sedang Berlangsung • Jam 1 (07.10 - 07.50)", live.statusHeadline)
        assertEquals("Sedang Berlangsung • ISTIRAHAT", eval(DayOfWeek.MONDAY, 560).statusHeadline)
        // The start minute belongs to the later slot.
        assertEquals("sen_2", eval(DayOfWeek.MONDAY, 470).activeSlot?.id)

        val early = eval(DayOfWeek.TUESDAY, 300)
        assertNull(early.activeSlot)
        assertEquals("Menuju ENGLISH DAY • 90 menit lagi", early.statusHeadline)
        assertEquals("Kegiatan Belajar Hari Jumat Telah Selesai", eval(DayOfWeek.FRIDAY, 900).statusHeadline)
    }

    @Test
    fun teacherActivityCoversTeachingNextLessonDutyAndRole() {
        val teacher = TeacherProfile(id = "t", teacherCode = "13", name = "T", roleTitle = "Guru PKN", piketDay = "Selasa")
        // Monday 11.00 - 11.40: 7B has 13B, which belongs to teacher 13.
        assertEquals("Sedang mengajar Baca Tulis Al-Qur'an di Kelas 7B",
            ScheduleEngine.teacherLiveActivity(teacher, eval(DayOfWeek.MONDAY, 670)))
        // During the morning activity the next own lesson is shown (Jam 1: 8C has 13).
        assertEquals("Jadwal berikutnya: Jam 1 (07.10 - 07.50) • Kelas 8C",
            ScheduleEngine.teacherLiveActivity(teacher, eval(DayOfWeek.MONDAY, 420)))
        // A lesson that is over is never the next one: after school only the role title is left.
        assertEquals("Guru PKN", ScheduleEngine.teacherLiveActivity(teacher, eval(DayOfWeek.MONDAY, 900)))
        // On days without own lessons only the duty day or the role title is left.
        assertEquals("Bertugas sebagai Guru Piket Hari Selasa",
            ScheduleEngine.teacherLiveActivity(teacher, eval(DayOfWeek.TUESDAY, 900)))
        assertEquals("Guru PKN", ScheduleEngine.teacherLiveActivity(teacher, eval(DayOfWeek.FRIDAY, 900)))
        val staff = teacher.copy(teacherCode = "STAF", piketDay = "-")
        assertEquals("Guru PKN", ScheduleEngine.teacherLiveActivity(staff, eval(DayOfWeek.MONDAY, 670)))
    }

    @Test
    fun versionComparatorUsesCodeThenDottedName() {
        fun release(code: Int, name: String) = AppReleaseInfo(code, name, "http://127.0.0.1/a.apk")
        assertTrue(VersionComparator.isNewerRelease(release(2, "1.0.0"), 1L, "1.0.0"))
        assertFalse(VersionComparator.isNewerRelease(release(1, "9.9.9"), 2L, "1.0.0"))
        assertTrue(VersionComparator.isNewerRelease(release(1, "1.0.10"), 1L, "1.0.9"))
        assertFalse(VersionComparator.isNewerRelease(release(1, "1.0.0"), 1L, "1.0.0"))
    }
}
