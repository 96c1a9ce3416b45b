package com.garteza.tv

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garteza.shared.TeacherProfile

/**
 * Padding and gaps scale with s; at s = 2 the column gets 32 dp padding and 16 dp between texts.
 */
@Composable
private fun TeacherSpotlightBody(s: Float, palette: GartezaPalette, teacher: TeacherProfile) {
    Column(
        modifier = Modifier.padding((16f * s).dp),
        verticalArrangement = Arrangement.spacedBy((8f * s).dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            "PROFIL BIOGRAFI",
            color = palette.accentPrimary,
            fontSize = (12f * s).sp,
            fontWeight = FontWeight.ExtraBold,
            letterSpacing = 1.sp
        )
        // Biography always renders, even when empty; line height stays about 1.45 times font size
        // for any s.
        Text(
            text = teacher.biography,
            color = palette.textPrimary,
            fontSize = (14.5f * s).sp,
            lineHeight = (21f * s).sp
        )
        // A blank motto omits the line entirely, so no empty quotes or extra gap appear.
        if (teacher.motto.isNotBlank()) {
            Text(
                text = "“${teacher.motto}”",
                color = palette.accentSecondary,
                fontSize = (13f * s).sp,
                fontStyle = FontStyle.Italic,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}
