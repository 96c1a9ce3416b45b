package com.garteza.tv

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garteza.shared.LiveScheduleEvaluation
import kotlin.ranges.coerceIn

/**
 * Sizes, paddings and font sizes are all multiplied by scale. The progress bar and
 * remaining-minutes text appear only while activeSlot is non-null.
 */
@Composable
private fun ScheduleBoardCardContent(
  scale: Float,
  evaluation: LiveScheduleEvaluation,
  palette: GartezaPalette,
) {
  Column(
    modifier = Modifier.padding(horizontal = (10f * scale).dp, vertical = (6f * scale).dp),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
  ) {
    Row(
      modifier = Modifier.fillMaxWidth(),
      horizontalArrangement = Arrangement.SpaceBetween,
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // The dot and headline stay grouped on the left. SpaceBetween pushes the remaining-minutes
      // text to the far edge.
      Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
        // Status dot
        Box(
          modifier = Modifier
            .size((7f * scale).dp)
            .clip(CircleShape)
            .background(if (evaluation.activeSlot != null) palette.accentEmerald else palette.accentSecondary),
        )
        Spacer(Modifier.width((6f * scale).dp))
        // The headline is capped at one line and cut with an ellipsis instead of wrapping.
        Text(
          evaluation.statusHeadline, 
          color = palette.textPrimary, 
          fontSize = (10.5f * scale).sp,
          fontWeight = FontWeight.Bold, 
          maxLines = 1,
          overflow = TextOverflow.Ellipsis
        )
      }
      if (evaluation.activeSlot != null) {
        Text(
          "Sisa ${evaluation.remainingMinutes} mnt", 
          color = palette.accentSecondary, 
          fontSize = (10f * scale).sp, 
          fontWeight = FontWeight.Bold
        )
      }
    }
    if (evaluation.activeSlot != null) {
      Spacer(Modifier.height((4f * scale).dp))
      // Keyed on evaluation, so a new evaluation yields a new lambda. The value is clamped to
      // 0..1, e.g. 1.3 becomes 1f and -0.2 becomes 0f.
      val progressVal = remember(evaluation) { { evaluation.progress.coerceIn(0f, 1f) } }
      LinearProgressIndicator(
        progress = progressVal,
        modifier = Modifier.fillMaxWidth().height((4f * scale).dp).clip(RoundedCornerShape(50)),
        color = palette.accentPrimary,
        trackColor = palette.borderSubtle,
        strokeCap = StrokeCap.Round,
      )
    }
  }
}
