package com.garteza.tv

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Scrolling information bar at the foot of the screen: the configured texts are
// joined into a single marquee line, with a fallback line when all are blank.
@Composable
private fun ScrollingInfoBar(
    state: GartezaTvUiState,
    palette: GartezaPalette,
    s: Float,
) {
    val texts = state.settings.scrollingTexts
    // Recomputed only when the list changes. Blank entries are dropped so no empty gaps sit
    // between separators, and an empty or all-blank list falls back to the fixed line.
    val combinedText = remember(texts) {
        texts
            .filter { it.isNotBlank() }
            .joinToString(separator = "     ✦     ")
            .ifBlank { "SMP NUSANTARA CONTOH • Tahun Pelajaran 2026 - 2027 • www.sekolah-contoh.example" }
    }

    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp * s),
        color = palette.cardBg,
        border = BorderStroke(1.dp, palette.borderSubtle),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp * s, vertical = 7.dp * s),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Surface(
                shape = RoundedCornerShape(8.dp * s),
                color = palette.accentPrimary,
            ) {
                // With s = 1.5 the badge text is 10 × 1.5 = 15 sp.
                Text(
                    "INFO",
                    modifier = Modifier.padding(horizontal = 10.dp * s, vertical = 4.dp * s),
                    color = Color.White,
                    fontSize = (10.sp.value * s).sp,
                    fontWeight = FontWeight.ExtraBold,
                )
            }
            Spacer(Modifier.width(12.dp * s))
            // weight(1f) limits the text to the width left after the badge, so the marquee scrolls
            // whenever the joined text is wider. maxLines = 1 keeps it on one line, Int.MAX_VALUE
            // iterations keep it looping, and velocity scales with s like every size here.
            Text(
                text = combinedText,
                modifier = Modifier
                    .weight(1f)
                    .basicMarquee(
                        iterations = Int.MAX_VALUE,
                        velocity = 48.dp * s
                    ),
                color = palette.textPrimary,
                fontSize = 12.5.sp * s,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
            )
        }
    }
}
