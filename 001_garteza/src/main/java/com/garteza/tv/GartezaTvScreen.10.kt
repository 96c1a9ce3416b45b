package com.garteza.tv

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.School
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Full-screen announcement board: a row of up to four announcement cards,
// each with a badge, a title, a detail line and an icon.
@Composable
private fun FullAnnouncementBoard(state: GartezaTvUiState, palette: GartezaPalette, s: Float) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(12.dp * s)
    ) {
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.spacedBy(12.dp * s),
            verticalAlignment = Alignment.Top
        ) {
            // At most four cards are shown and extra announcements are dropped. With fewer, each
            // card takes an equal share of the row width, and an empty list leaves the row blank.
            state.settings.announcements.take(4).forEach { announcement ->
                Surface(
                    modifier = Modifier.weight(1f).fillMaxHeight(),
                    shape = RoundedCornerShape(18.dp * s),
                    color = palette.cardBg,
                    border = BorderStroke(1.dp, palette.borderSubtle)
                ) {
                    // SpaceBetween keeps the text group at the top and pushes the icon to the
                    // card's bottom edge.
                    Column(
                        modifier = Modifier.fillMaxSize().padding(16.dp * s),
                        verticalArrangement = Arrangement.SpaceBetween
                    ) {
                        Column(verticalArrangement = Arrangement.spacedBy(8.dp * s)) {
                            // A corner value of 50 means 50 percent, which gives the badge a pill
                            // shape.
                            Surface(
                                shape = RoundedCornerShape(50),
                                color = palette.accentSecondary.copy(alpha = 0.18f)
                            ) {
                                AnnouncementBadge(
                                    announcement = announcement,
                                    palette = palette,
                                    s = s
                                )
                            }
                            Text(
                                text = announcement.title,
                                color = palette.textPrimary,
                                fontSize = 17.sp * s,
                                fontWeight = FontWeight.ExtraBold
                            )
                            Text(
                                text = announcement.detail,
                                color = palette.textMuted,
                                fontSize = 13.sp * s,
                                lineHeight = 18.sp * s
                            )
                        }
                        // The icon is decorative, so a null description lets accessibility
                        // services skip it.
                        Icon(
                            imageVector = Icons.Rounded.School,
                            contentDescription = null,
                            modifier = Modifier.size(28.dp * s),
                            tint = palette.accentPrimary.copy(alpha = 0.45f)
                        )
                    }
                }
            }
        }
    }
}
