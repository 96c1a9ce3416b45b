/*
 * Schedule helper that is called in a fixed order: evaluate turns a list of day schedules, a
 * weekday, a minute of the day and an optional day override into a LiveScheduleEvaluation, and
 * teacherLiveActivity then reads that result to describe one teacher's situation. resolveSubject
 * maps timetable cell codes to subject metadata and is used to match lesson assignments to a
 * teacher code. The object holds no state, so results depend only on the arguments and the static
 * schedule data.
 */
package com.garteza.shared

import java.time.DayOfWeek

object ScheduleEngine {

    /**
     * Input is trimmed and upper-cased before matching, so " 4s " matches the "4S" entry. Any code
     * not listed still returns a SubjectMeta built from the normalized key, with a generic name
     * and the TECH_ARTS category, so this never fails.
     */
    fun resolveSubject(cellCode: String): SubjectMeta {
        val key = cellCode.trim().uppercase()
        return when (key) {
            "2" -> SubjectMeta("2", "MTK", "Matematika", "2", SubjectCategory.MATH)
            "3" -> SubjectMeta("3", "IPS", "Ilmu Pengetahuan Sosial", "3", SubjectCategory.SOCIAL_CIVICS)
            "4" -> SubjectMeta("4", "PKRY", "Prakarya", "4", SubjectCategory.TECH_ARTS)
            "5" -> SubjectMeta("5", "B.IND", "Bahasa Indonesia", "5", SubjectCategory.LANGUAGE)
            "6" -> SubjectMeta("6", "IPS", "Ilmu Pengetahuan Sosial", "6", SubjectCategory.SOCIAL_CIVICS)
            "7" -> SubjectMeta("7", "PAI", "Pendidikan Agama Islam", "7", SubjectCategory.RELIGION)
            "8" -> SubjectMeta("8", "PJOK", "Pendidikan Jasmani & Olahraga", "8", SubjectCategory.SPORTS_BK)
            "9" -> SubjectMeta("9", "B.ING", "Bahasa Inggris", "9", SubjectCategory.LANGUAGE)
            "10" -> SubjectMeta("10", "BK", "Bimbingan & Konseling", "10", SubjectCategory.SPORTS_BK)
            "11" -> SubjectMeta("11", "IPA", "Ilmu Pengetahuan Alam", "11", SubjectCategory.SCIENCE)
            "12" -> SubjectMeta("12", "MTK", "Matematika", "12", SubjectCategory.MATH)
            "13" -> SubjectMeta("13", "PKN", "Pendidikan Pancasila & Kewarganegaraan", "13", SubjectCategory.SOCIAL_CIVICS)
            "14" -> SubjectMeta("14", "TIK", "TIK / Informatika", "14", SubjectCategory.TECH_ARTS)
            "15" -> SubjectMeta("15", "IPA", "Ilmu Pengetahuan Alam", "15", SubjectCategory.SCIENCE)
            "16" -> SubjectMeta("16", "B.IND", "Bahasa Indonesia", "16", SubjectCategory.LANGUAGE)
            "4S" -> SubjectMeta("4S", "SENI", "Seni Rupa", "4", SubjectCategory.TECH_ARTS)
            "6P" -> SubjectMeta("6P", "PKN", "Pendidikan Pancasila & Kewarganegaraan", "6", SubjectCategory.SOCIAL_CIVICS)
            "7B" -> SubjectMeta("7B", "BTQ", "Baca Tulis Al-Qur'an", "7", SubjectCategory.RELIGION)
            "13B" -> SubjectMeta("13B", "BTQ", "Baca Tulis Al-Qur'an", "13", SubjectCategory.RELIGION)
            "16P" -> SubjectMeta("16P", "PKRY", "Prakarya", "16", SubjectCategory.TECH_ARTS)
            else -> SubjectMeta(key, key, "Mata Pelajaran", key, SubjectCategory.TECH_ARTS)
        }
    }

    /**
     * The Boolean is a weekend flag. An override is returned as-is with false. Saturday and Sunday
     * fall back to SENIN with true.
     */
    fun resolveDayId(dayOfWeek: DayOfWeek, override: DayOfWeekId?): Pair<DayOfWeekId, Boolean> {
        if (override != null) {
            return override to false
        }
        return when (dayOfWeek) {
            DayOfWeek.MONDAY -> DayOfWeekId.SENIN to false
            DayOfWeek.TUESDAY -> DayOfWeekId.SELASA to false
            DayOfWeek.WEDNESDAY -> DayOfWeekId.RABU to false
            DayOfWeek.THURSDAY -> DayOfWeekId.KAMIS to false
            DayOfWeek.FRIDAY -> DayOfWeekId.JUMAT to false
            DayOfWeek.SATURDAY, DayOfWeek.SUNDAY -> DayOfWeekId.SENIN to true
        }
    }

    fun evaluate(
        schedules: List<DaySchedule>,
        dayOfWeek: DayOfWeek,
        minuteOfDay: Int,
        dayOverride: DayOfWeekId?
    ): LiveScheduleEvaluation {
        val (resolvedDayId, isWeekend) = resolveDayId(dayOfWeek, dayOverride)
        // If no schedule matches the resolved day, the first entry of
        // SchoolScheduleData.defaultSchedules is used.
        val daySchedule = schedules.find { it.day == resolvedDayId } ?: SchoolScheduleData.defaultSchedules.first()

        // Live evaluation happens on a weekday with no override, or when the override names
        // today's real weekday. Example: Tuesday with override SELASA is live. Saturday with
        // override SENIN is a preview, because the real day resolves as a weekend.
        val isRealTime = (dayOverride == null && !isWeekend) || (dayOverride != null && (!resolveDayId(dayOfWeek, null).second && resolveDayId(dayOfWeek, null).first == resolvedDayId))
        
        // A preview has no active slot and zero progress. It offers the day's first slot as next.
        if (!isRealTime) {
            return LiveScheduleEvaluation(
                daySchedule = daySchedule,
                isWeekendFallback = isWeekend,
                activeSlot = null,
                nextSlot = daySchedule.slots.firstOrNull(),
                remainingMinutes = 0,
                progress = 0f,
                statusHeadline = if (isWeekend) "Pratinjau Jadwal Senin • Akhir Pekan" else "Mode Pratinjau Jadwal ${daySchedule.day.labelId}"
            )
        }

        // Slots are half-open intervals, so a minute equal to endMinute belongs to the following
        // slot. If slots overlap, the first match in list order wins.
        val active = daySchedule.slots.find { minuteOfDay >= it.startMinute && minuteOfDay < it.endMinute }
        val next = if (active == null) {
            daySchedule.slots.firstOrNull { it.startMinute > minuteOfDay }
        } else {
            // The next slot is taken by list position, which assumes slots are stored in time
            // order.
            val index = daySchedule.slots.indexOf(active)
            daySchedule.slots.getOrNull(index + 1)
        }

        return if (active != null) {
            // Duration is at least 1, which keeps the division safe for zero-length slots.
            // Example: a slot from 420 to 460 at minute 430 gives duration 40, elapsed 10,
            // progress 0.25 and remaining 30.
            val duration = (active.endMinute - active.startMinute).coerceAtLeast(1)
            val elapsed = (minuteOfDay - active.startMinute).coerceIn(0, duration)
            val progress = elapsed.toFloat() / duration
            val remaining = (active.endMinute - minuteOfDay).coerceAtLeast(0)
            LiveScheduleEvaluation(
                daySchedule = daySchedule,
                isWeekendFallback = false,
                activeSlot = active,
                nextSlot = next,
                remainingMinutes = remaining,
                progress = progress,
                statusHeadline = when (active.slotType) {
                    SlotType.LESSON -> "Sedang Berlangsung • ${active.label} (${active.timeRange})"
                    else -> "Sedang Berlangsung • ${active.label}"
                }
            )
        } else {
            val headline = if (next != null) {
                // If no slot is active and no slot starts later, school has ended and the finished
                // headline is used instead.
                val minsToNext = (next.startMinute - minuteOfDay).coerceAtLeast(0)
                "Menuju ${next.label} • $minsToNext menit lagi"
            } else {
                "Kegiatan Belajar Hari ${daySchedule.day.labelId} Telah Selesai"
            }
            LiveScheduleEvaluation(
                daySchedule = daySchedule,
                isWeekendFallback = false,
                activeSlot = null,
                nextSlot = next,
                remainingMinutes = 0,
                progress = 0f,
                statusHeadline = headline
            )
        }
    }

    /**
     * Checks run in priority order: staff or duty codes, then a lesson taught right now, then the
     * next lesson taught today, and finally the duty day or role title.
     */
    fun teacherLiveActivity(teacher: TeacherProfile, evaluation: LiveScheduleEvaluation): String {
        val code = teacher.teacherCode.trim()
        // Blank, STAF and PIKET codes never match lesson assignments, so they go straight to the
        // duty-day check.
        if (code.isBlank() || code == "STAF" || code == "PIKET") {
            val isDutyDay = teacher.piketDay.equals(evaluation.daySchedule.day.labelId, ignoreCase = true)
            return if (isDutyDay) {
                "Bertugas sebagai Guru Piket Hari ${evaluation.daySchedule.day.labelId}"
            } else {
                teacher.roleTitle
            }
        }

        // Check active slot assignments
        val active = evaluation.activeSlot
        if (active != null && active.slotType == SlotType.LESSON) {
            // Assignments map class names to cell codes. A class counts when its resolved
            // subject's teacherCode equals this teacher's trimmed code.
            val assignedClasses = active.assignments.filter { resolveSubject(it.value).teacherCode == code }
            if (assignedClasses.isNotEmpty()) {
                val classNames = assignedClasses.keys.joinToString(", ")
                // When several classes match, the subject name comes from the first matched entry
                // only.
                val subject = resolveSubject(assignedClasses.values.first()).fullName
                return "Sedang mengajar $subject di Kelas $classNames"
            }
        }

        // Check remaining/upcoming lessons for today to show what they will teach next
        val currentMinute = if (active != null) active.endMinute else evaluation.nextSlot?.startMinute ?: Int.MAX_VALUE
        // Starting at the active slot's end excludes the current slot. With no active slot, lessons
        // start at the next slot: all of them before school or in a preview, none after school.
        val upcomingSlots = evaluation.daySchedule.slots.filter { 
            // In preview mode the evaluation's active slot is null and its next slot is the first
            // slot, so every lesson of that day qualifies.
            it.slotType == SlotType.LESSON && it.startMinute >= currentMinute
        }
        
        // The first upcoming slot in list order that has a matching class decides the message.
        for (slot in upcomingSlots) {
            val classesForSlot = slot.assignments.filter { resolveSubject(it.value).teacherCode == code }
            if (classesForSlot.isNotEmpty()) {
                val classNames = classesForSlot.keys.joinToString(", ")
                return "Jadwal berikutnya: ${slot.label} (${slot.timeRange}) • Kelas $classNames"
            }
        }

        // Check if they are on piket duty today
        val isDutyDay = teacher.piketDay.equals(evaluation.daySchedule.day.labelId, ignoreCase = true)
        // With no current or upcoming lesson, the teacher gets the duty message when the piket day
        // equals the schedule's day label, ignoring case; otherwise the role title is shown.
        return if (isDutyDay) {
            "Bertugas sebagai Guru Piket Hari ${evaluation.daySchedule.day.labelId}"
        } else {
            teacher.roleTitle
        }
    }
}
