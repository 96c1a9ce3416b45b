package com.garteza.tv

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garteza.shared.TeacherProfile

internal class TeacherRoleLine(
    private val teacher: TeacherProfile,
    private val palette: GartezaPalette,
    private val s: Float,
) {
    @Composable
    operator fun invoke() {
        // A blank code, whether empty or only spaces, drops the "KODE" prefix so the line is just
        // the role title.
        val roleText = if (teacher.teacherCode.isNotBlank()) {
            "KODE ${teacher.teacherCode} • ${teacher.roleTitle}"
        } else {
            teacher.roleTitle
        }

        // Kept to one line with an ellipsis, so a long code plus title never wraps.
        Text(
            text = roleText,
            modifier = Modifier.padding(horizontal = (7 * s).dp, vertical = (2 * s).dp),
            color = palette.accentSecondary,
            fontSize = (9f * s).sp,
            fontWeight = FontWeight.ExtraBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}
