package com.garteza.tv

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Spacer
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Part of the TV screen's main file. This section draws the teacher legend card:
 * a bordered surface listing the teachers who have a numeric code,
 * each shown with its code, name and subject summary.
 */
@Composable
internal fun TeacherLegendCard(
    state: GartezaTvUiState,
    palette: GartezaPalette,
    s: Float,
    modifier: Modifier = Modifier,
) {
    // Only teachers whose code parses as an Int are listed, kept in their original order. "07" and
    // "-3" pass, while "A1" or an empty code are dropped. If none pass, the card shows only its
    // title.
    val teachers = state.settings.teachers.filter { it.teacherCode.toIntOrNull() != null }
    // Every size is multiplied by the scale factor s. With s = 1.5 the 18 corner radius becomes
    // 27dp. The 1dp border is not scaled.
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape((18f * s).dp),
        color = palette.cardBg,
        border = BorderStroke(1.dp, palette.borderSubtle),
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding((12f * s).dp),
            verticalArrangement = Arrangement.spacedBy((4f * s).dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "KODE GURU & MAPEL",
                color = palette.accentPrimary,
                fontSize = (12f * s).sp,
                fontWeight = FontWeight.ExtraBold,
            )
            // This spacer is itself a spaced child, so the gap between the title and the first row
            // is 4 + 2 + 4 = 10 × s.
            Spacer(Modifier.height((2f * s).dp))
            teachers.forEach { profile ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape((6f * s).dp))
                        .background(palette.cardSubtle)
                        .padding(horizontal = (7f * s).dp, vertical = (3f * s).dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The code gets a fixed 20 × s width so names line up across rows. No line
                    // limit is set here, so a wider code wraps.
                    Text(
                        text = profile.teacherCode,
                        modifier = Modifier.width((20f * s).dp),
                        color = palette.accentSecondary,
                        fontSize = (9.5f * s).sp,
                        fontWeight = FontWeight.ExtraBold,
                    )
                    // The weight gives this column whatever width is left after the code, so long
                    // names end in an ellipsis instead of widening the row.
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Text(
                            text = profile.name,
                            color = palette.textPrimary,
                            fontSize = (9.2f * s).sp,
                            fontWeight = FontWeight.Bold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                        Text(
                            text = profile.subjectsSummary,
                            color = palette.textMuted,
                            fontSize = (8f * s).sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                    }
                }
            }
        }
    }
}
