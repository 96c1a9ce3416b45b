package com.garteza.tv

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.garteza.shared.TeacherProfile

@Composable
private fun TeacherProfileBody(
    teacher: TeacherProfile,
    palette: GartezaPalette,
    scale: Float,
) {
    // SpaceBetween pins the biography block to the top and the motto to the bottom of the card.
    // Every size is multiplied by scale, e.g. scale 1.5 gives 15dp padding and 15sp heading text.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding((10 * scale).dp),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start,
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy((4 * scale).dp),
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy((5 * scale).dp),
            ) {
                Icon(
                    imageVector = Icons.Rounded.AutoAwesome,
                    contentDescription = null,
                    modifier = Modifier.size((13 * scale).dp),
                    tint = palette.accentPrimary,
                )
                // Letter spacing stays a fixed 0.8sp and does not grow with scale.
                Text(
                    text = "PROFIL BIOGRAFI",
                    color = palette.accentPrimary,
                    fontSize = (10 * scale).sp,
                    fontWeight = FontWeight.ExtraBold,
                    letterSpacing = 0.8.sp,
                )
            }
            // Limited to four lines with an ellipsis so a long biography cannot push the motto out
            // of the card.
            Text(
                text = teacher.biography,
                color = palette.textPrimary,
                fontSize = (10.5f * scale).sp,
                lineHeight = (14.5f * scale).sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 4,
            )
        }

        // A blank motto skips the Text entirely, so no empty quote marks are drawn and the
        // biography block stands alone.
        if (teacher.motto.isNotBlank()) {
            Text(
                text = "“${teacher.motto}”",
                color = palette.accentSecondary,
                fontSize = (9.8f * scale).sp,
                fontStyle = FontStyle.Italic,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
        }
    }
}
