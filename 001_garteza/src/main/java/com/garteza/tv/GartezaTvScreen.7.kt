package com.garteza.tv

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Every size scales by s; s = 1.5 gives an 81dp label column and 13.5sp value text.
 */
@Composable
private fun BioMetaRow(label: String, value: String, palette: GartezaPalette, s: Float) {
    Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
        // A fixed label width lines up values across stacked rows.
        Text(
            "$label:",
            modifier = Modifier.width((54f * s).dp),
            color = palette.textMuted,
            fontSize = (8.8f * s).sp,
            fontWeight = FontWeight.SemiBold,
        )
        // Blank values show "-"; the value takes the remaining width and cuts off with an ellipsis
        // after two lines.
        Text(
            value.ifBlank { "-" },
            color = palette.textPrimary,
            fontSize = (9f * s).sp,
            fontWeight = FontWeight.Medium,
            lineHeight = (11.5f * s).sp,
            modifier = Modifier.weight(1f),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )
    }
}
