package com.garteza.tv

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garteza.shared.TeacherProfile

@Composable
private fun TeacherSpotlightCodeLine(teacher: TeacherProfile, palette: GartezaPalette, s: Float) {
    val code = teacher.teacherCode
    // A blank or whitespace-only code shows roleTitle alone; otherwise the line reads "KODE <code>
    // • <roleTitle>".
    Text(
        text = if (code.isNotBlank()) "KODE $code • ${teacher.roleTitle}" else teacher.roleTitle,
        color = palette.accentSecondary,
        modifier = Modifier.padding(horizontal = (12f * s).dp, vertical = (4f * s).dp),
        fontSize = (12f * s).sp,
        fontWeight = FontWeight.ExtraBold
    )
}
