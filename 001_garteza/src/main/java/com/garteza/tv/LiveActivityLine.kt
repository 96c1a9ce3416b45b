package com.garteza.tv

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class LiveActivityLine(
    private val palette: GartezaPalette,
    private val s: Float,
    private val liveActivity: String,
) {
    @Composable
    operator fun invoke() {
        // Up to two lines, then cut with an ellipsis. Sizes scale with s, so s = 2 gives 19sp text
        // and 16dp side padding.
        Text(
            text = liveActivity,
            modifier = Modifier.padding(horizontal = (8 * s).dp, vertical = (4 * s).dp),
            color = palette.accentEmerald,
            fontSize = (9.5f * s).sp,
            fontWeight = FontWeight.Bold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )
    }
}
