package com.garteza.tv

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CalendarMonth
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garteza.shared.DayOfWeekId
import com.garteza.shared.SchoolScheduleData

// Schedule board card: header with the class chip and day tabs, the active slot,
// and the lesson list for the chosen class or the matrix of all classes.
@Composable
internal fun ScheduleBoardCard(
    state: GartezaTvUiState,
    palette: GartezaPalette,
    s: Float,
    modifier: Modifier = Modifier,
) {
    val evaluation = state.evaluation
    val schedule = evaluation.daySchedule
    val selectedClass = state.settings.selectedClassFilter

    Surface(
        modifier = modifier,
        shape = RoundedCornerShape((18f * s).dp),
        color = palette.cardBg,
        border = BorderStroke(1.dp, palette.borderSubtle),
    ) {
        // Every size here scales with s; for example, s = 1.5 gives 18dp padding and 27dp corners.
        // Border widths stay at 1dp and letter spacing at 0.6sp whatever s is.
        Column(modifier = Modifier.fillMaxSize().padding((12f * s).dp)) {
            // Header
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy((6f * s).dp),
                ) {
                    Icon(
                        imageVector = Icons.Rounded.CalendarMonth,
                        contentDescription = null,
                        modifier = Modifier.size((17f * s).dp),
                        tint = palette.accentPrimary,
                    )
                    Text(
                        text = "JADWAL PELAJARAN",
                        color = palette.textPrimary,
                        fontSize = (13f * s).sp,
                        fontWeight = FontWeight.ExtraBold,
                        letterSpacing = 0.6.sp,
                    )
                    // The class chip appears only while a class filter is set.
                    if (selectedClass != null) {
                        Surface(
                            shape = RoundedCornerShape(50),
                            color = palette.accentSecondary.copy(alpha = 0.2f),
                            border = BorderStroke(1.dp, palette.accentSecondary.copy(alpha = 0.5f)),
                        ) {
                            ScheduleBoardClassChip(selectedClass, palette, s)
                        }
                    }
                }

                // Day tabs
                Row(
                    horizontalArrangement = Arrangement.spacedBy((4f * s).dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // One tab for every DayOfWeekId entry, in declaration order. Only the entry
                    // equal to schedule.day is highlighted, so no tab is active if the schedule's
                    // day matches none.
                    DayOfWeekId.entries.forEach { id ->
                        val isActive = id == schedule.day
                        Surface(
                            shape = RoundedCornerShape((7f * s).dp),
                            color = if (isActive) palette.accentPrimary else palette.cardSubtle,
                            border = BorderStroke(1.dp, if (isActive) palette.accentPrimary else palette.borderSubtle),
                        ) {
                            ScheduleBoardDayLabel(id, isActive, palette, s)
                        }
                    }
                }
            }

            Spacer(Modifier.height((7f * s).dp))

            // Active slot
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape((10f * s).dp),
                color = palette.cardSubtle,
                border = BorderStroke(1.dp, if (evaluation.activeSlot != null) palette.accentPrimary.copy(alpha = 0.45f) else palette.borderSubtle),
            ) {
                // The frame around this slot is drawn in the accent colour only while
                // evaluation.activeSlot is non-null.
                ScheduleBoardActiveSlot(s, evaluation, palette)
            }

            Spacer(Modifier.height((7f * s).dp))

            // A non-null class filter shows only that class's lessons; null shows every class in
            // the matrix. Both get weight(1f), so they fill whatever height the header, active
            // slot and spacers leave.
            if (selectedClass != null) {
                SingleClassScheduleList(
                    slots = schedule.slots,
                    className = selectedClass,
                    activeSlotId = evaluation.activeSlot?.id,
                    teachers = state.settings.teachers.ifEmpty { SchoolScheduleData.defaultTeachers },
                    palette = palette,
                    s = s,
                    modifier = Modifier.weight(1f),
                )
            } else {
                AllClassMatrixTable(
                    slots = schedule.slots,
                    activeSlotId = evaluation.activeSlot?.id,
                    palette = palette,
                    s = s,
                    modifier = Modifier.weight(1f),
                )
            }
        }
    }
}
