package com.garteza.tv

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garteza.shared.SchoolAnnouncement

/**
 * Padding and font size are both multiplied by s, so s = 1.5 turns the 10 sp tag text into 15 sp.
 */
@Composable
private fun AnnouncementTagContent(ann: SchoolAnnouncement, palette: GartezaPalette, s: Float) {
    Text(
        text = ann.tag,
        color = palette.accentSecondary,
        modifier = Modifier.padding(horizontal = (10f * s).dp, vertical = (4f * s).dp),
        fontSize = (10f * s).sp,
        fontWeight = FontWeight.ExtraBold
    )
}
