package com.garteza.tv

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.garteza.shared.SchoolAnnouncement

@Composable
private fun AnnouncementTag(ann: SchoolAnnouncement, palette: GartezaPalette, scale: Float) {
    // Padding and font size follow scale; at scale 1 the text is 8.8sp with 8dp by 2dp padding.
    Text(
        text = ann.tag,
        modifier = Modifier
            .padding(horizontal = (8 * scale).dp, vertical = (2 * scale).dp),
        color = palette.accentSecondary,
        fontSize = (8.8f * scale).sp,
        fontWeight = FontWeight.ExtraBold,
    )
}
