package com.garteza.tv

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Campaign
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garteza.shared.SchoolAnnouncement

/**
 * Every dp and sp size is multiplied by s, so the card scales as a whole; s = 1.5 gives 18dp by
 * 13.5dp padding.
 */
class TeacherProfileAnnouncementItem(
    private val s: Float,
    private val palette: GartezaPalette
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, ann: SchoolAnnouncement) {
        // SpaceBetween inside fillMaxSize pins the header to the top and the title block to the
        // bottom of the caller's height.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = (12 * s).dp, vertical = (9 * s).dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Rounded.Campaign, null, modifier = Modifier.size((15 * s).dp), tint = palette.accentPrimary)
                    Spacer(Modifier.width((5 * s).dp))
                    Text("INFO & AGENDA SEKOLAH", color = palette.textPrimary, fontSize = (11 * s).sp, fontWeight = FontWeight.ExtraBold)
                }
                // RoundedCornerShape(50) means 50 percent of the shorter side, so the badge is a
                // pill at any size.
                Surface(shape = RoundedCornerShape(50), color = palette.accentSecondary.copy(alpha = 0.16f)) {
                    TeacherProfileBadgeContent(ann, palette, s)
                }
            }
            Column {
                Text(
                    ann.title,
                    color = palette.accentPrimary,
                    fontSize = (12 * s).sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // At most two lines of 13.5 * s sp, so 27sp at s = 1; longer text ends in an
                // ellipsis.
                Text(
                    ann.detail,
                    color = palette.textMuted,
                    fontSize = (10 * s).sp,
                    lineHeight = (13.5f * s).sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}
