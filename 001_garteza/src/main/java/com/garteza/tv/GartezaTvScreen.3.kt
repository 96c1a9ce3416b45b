package com.garteza.tv

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garteza.shared.ProtocolConstants
import com.garteza.shared.ScheduleEngine
import com.garteza.shared.ScheduleSlot
import com.garteza.shared.SlotType

/**
 * Draws the timetable grid for all classes: a header row, then one block per schedule slot
 * with its time, label and the subject assigned to each class.
 */
@Composable
private fun AllClassMatrixTable(
    slots: List<ScheduleSlot>,
    activeSlotId: String,
    palette: GartezaPalette,
    s: Float,
    modifier: Modifier = Modifier,
) {
    // Every size is multiplied by s, so one factor scales the whole table. Border widths are the
    // exception and stay in fixed dp.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy((3f * s).dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape((7f * s).dp))
                .background(palette.accentPrimary.copy(alpha = 0.16f))
                .padding(horizontal = (4f * s).dp, vertical = (4f * s).dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // These header weights (0.48, 1.85, then 1 per class) must stay equal to the cell
            // weights in the lesson rows, or the columns stop lining up.
            Text(
                "JAM",
                modifier = Modifier.weight(0.48f),
                color = palette.accentPrimary,
                fontSize = (8.5f * s).sp,
                fontWeight = FontWeight.ExtraBold,
                textAlign = TextAlign.Center,
            )
            Text(
                "WAKTU",
                modifier = Modifier.weight(1.85f),
                color = palette.accentPrimary,
                fontSize = (8.5f * s).sp,
                fontWeight = FontWeight.ExtraBold,
                textAlign = TextAlign.Center,
            )
            ProtocolConstants.CLASS_NAMES.forEach { className ->
                Text(
                    text = className,
                    modifier = Modifier.weight(1f),
                    color = palette.textPrimary,
                    fontSize = (9.5f * s).sp,
                    fontWeight = FontWeight.ExtraBold,
                    textAlign = TextAlign.Center,
                )
            }
        }

        // Each slot takes a share of the column's remaining height by weight: a lesson row weighs
        // 1 and any other slot 0.75. With two lessons and one break the total is 2.75, so each
        // lesson row gets 1/2.75 of the height.
        slots.forEach { slot ->
            val isActive = slot.id == activeSlotId
            if (slot.slotType == SlotType.LESSON) {
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    shape = RoundedCornerShape((7f * s).dp),
                    color = if (isActive) palette.accentPrimary.copy(alpha = 0.16f) else palette.cardSubtle,
                    border = BorderStroke(
                        if (isActive) 1.6.dp else 0.6.dp,
                        if (isActive) palette.accentPrimary else palette.borderSubtle,
                    ),
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = (4f * s).dp, vertical = (2f * s).dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Slots without a period number show "-" in the JAM column.
                        Text(
                            text = (slot.periodNumber ?: "-").toString(),
                            modifier = Modifier.weight(0.48f),
                            color = if (isActive) palette.accentPrimary else palette.textPrimary,
                            fontSize = (9.2f * s).sp,
                            fontWeight = FontWeight.ExtraBold,
                            textAlign = TextAlign.Center,
                        )
                        // Dropping the spaces around the dash shortens the range so it fits the
                        // one line allowed.
                        Text(
                            text = slot.timeRange.replace(" - ", "-"),
                            modifier = Modifier.weight(1.85f),
                            color = palette.textMuted,
                            fontSize = (7.8f * s).sp,
                            fontFamily = FontFamily.Monospace,
                            textAlign = TextAlign.Center,
                            maxLines = 1,
                        )
                        // Iterating CLASS_NAMES in the same order as the header keeps each chip
                        // under its class heading.
                        ProtocolConstants.CLASS_NAMES.forEach { className ->
                            val assigned = slot.assignments[className].orEmpty()
                            val meta = ScheduleEngine.resolveSubject(assigned)
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .fillMaxHeight()
                                    .padding(horizontal = (1.5f * s).dp)
                                    .clip(RoundedCornerShape((5f * s).dp))
                                    .background(subjectChipColor(meta.colorKey, palette)),
                                contentAlignment = Alignment.Center,
                            ) {
                                Column(
                                    horizontalAlignment = Alignment.CenterHorizontally,
                                    verticalArrangement = Arrangement.Top,
                                ) {
                                    // Clip rather than ellipsis keeps as many characters as fit in
                                    // a narrow chip.
                                    Text(
                                        text = meta.shortName,
                                        color = palette.textPrimary,
                                        fontSize = (8.2f * s).sp,
                                        fontWeight = FontWeight.ExtraBold,
                                        maxLines = 1,
                                        overflow = TextOverflow.Clip,
                                    )
                                    // The raw assignment text appears under the resolved short
                                    // name, so an empty assignment leaves a blank line.
                                    Text(
                                        text = assigned,
                                        color = palette.textMuted,
                                        fontSize = (7.2f * s).sp,
                                        fontWeight = FontWeight.Bold,
                                        maxLines = 1,
                                    )
                                }
                            }
                        }
                    }
                }
            } else {
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(0.75f),
                    shape = RoundedCornerShape((7f * s).dp),
                    color = when {
                        // The active check comes first, so the active highlight overrides the
                        // colour for morning activity or extracurricular slots.
                        isActive -> palette.accentSecondary.copy(alpha = 0.25f)
                        slot.slotType == SlotType.MORNING_ACTIVITY -> palette.accentPrimary.copy(alpha = 0.11f)
                        slot.slotType == SlotType.EXTRACURRICULAR -> palette.accentEmerald.copy(alpha = 0.14f)
                        else -> palette.cardSubtle
                    },
                    border = BorderStroke(
                        if (isActive) 1.5.dp else 0.7.dp,
                        if (isActive) palette.accentSecondary else palette.borderSubtle,
                    ),
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = (8f * s).dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Weight 2.33 equals the header's 0.48 plus 1.85, so this time text spans
                        // the JAM and WAKTU columns together.
                        Text(
                            text = slot.timeRange.replace(" - ", "-"),
                            modifier = Modifier.weight(2.33f),
                            color = palette.textMuted,
                            fontSize = (8.2f * s).sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = FontFamily.Monospace,
                        )
                        // Weight 9 matches the combined width of the lesson rows' class columns
                        // only while CLASS_NAMES has nine entries.
                        Text(
                            text = slot.label,
                            modifier = Modifier.weight(9f),
                            color = if (isActive) palette.accentSecondary else palette.textPrimary,
                            fontSize = (9.5f * s).sp,
                            fontWeight = FontWeight.ExtraBold,
                            textAlign = TextAlign.Center,
                            letterSpacing = 0.8.sp,
                        )
                    }
                }
            }
        }
    }
}
