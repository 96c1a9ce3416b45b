package com.garteza.tv

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garteza.shared.ScheduleEngine
import com.garteza.shared.ScheduleSlot
import com.garteza.shared.TeacherProfile

// Lays out each slot of a class as a bordered surface showing its period, subject and teacher,
// with the active slot highlighted.
@Composable
private fun SingleClassScheduleList(
    slots: List<ScheduleSlot>,
    className: String,
    activeSlotId: String,
    teachers: List<TeacherProfile>,
    palette: GartezaPalette,
    scale: Float,
    modifier: Modifier = Modifier
) {
    // Each slot takes an equal share of this column's height through weight(1f), so more slots
    // make every row shorter rather than scrolling.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy((4f * scale).dp)
    ) {
        slots.forEach { slot ->
            val isActive = slot.id == activeSlotId
            // A slot with no entry for this class leaves subject null, and the row then shows the
            // slot label instead of a subject and teacher.
            val assignmentCode = slot.assignments[className]
            val subject = if (assignmentCode != null) ScheduleEngine.resolveSubject(assignmentCode) else null
            val activeTeacherName = if (subject != null) {
                // If no teacher has this code, the row shows the code itself. With duplicate
                // codes, the first matching profile wins.
                teachers.find { it.teacherCode == subject.teacherCode }?.name ?: "Guru Kode ${subject.teacherCode}"
            } else null

            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                shape = RoundedCornerShape((9f * scale).dp),
                color = if (isActive) palette.accentPrimary.copy(alpha = 0.18f) else palette.cardSubtle,
                border = BorderStroke(
                    if (isActive) 1.5.dp else 0.7.dp,
                    if (isActive) palette.accentPrimary else palette.borderSubtle
                )
            ) {
                // Vertical padding is zero because the row's height comes from the parent weight,
                // and padding would squeeze the text in short rows.
                Row(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = (10f * scale).dp, vertical = 0.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // Kategori waktu / Slot Type (Kiri)
                    Row(
                        modifier = Modifier.weight(0.32f),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // A fixed width keeps the time ranges lined up across rows. Slots without
                        // a period number show the first four characters of the slot type name,
                        // for example "BREA" for a type named BREAK.
                        Text(
                            text = if (slot.periodNumber != null) "Jam ${slot.periodNumber}" else slot.slotType.name.take(4),
                            modifier = Modifier.width((46f * scale).dp),
                            color = palette.accentPrimary,
                            fontSize = (10f * scale).sp,
                            fontWeight = FontWeight.ExtraBold
                        )
                        Text(
                            text = slot.timeRange,
                            color = palette.textMuted,
                            fontSize = (9.5f * scale).sp,
                            fontFamily = FontFamily.Monospace
                        )
                    }

                    // Konten Mapel & Guru
                    if (subject != null) {
                        // The weights 0.36 and 0.32 add up to the 0.68 used in the label branch,
                        // so the left 0.32 column has the same width in every row.
                        Text(
                            text = subject.fullName,
                            modifier = Modifier.weight(0.36f),
                            color = palette.textPrimary,
                            fontSize = (11f * scale).sp,
                            fontWeight = FontWeight.Bold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                        Text(
                            text = activeTeacherName ?: "",
                            modifier = Modifier.weight(0.32f),
                            color = palette.accentSecondary,
                            fontSize = (10f * scale).sp,
                            fontWeight = FontWeight.SemiBold,
                            textAlign = TextAlign.End,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    } else {
                        Text(
                            text = slot.label,
                            modifier = Modifier.weight(0.68f),
                            color = palette.accentSecondary,
                            fontSize = (10.5f * scale).sp,
                            fontWeight = FontWeight.ExtraBold
                        )
                    }
                }
            }
        }
    }
}
