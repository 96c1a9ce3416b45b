package com.garteza.tv

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garteza.shared.TeacherProfile

internal class TeacherBadge(
    private val state: GartezaTvUiState,
    private val activeIdx: Int,
    private val teachers: List<TeacherProfile>,
    private val palette: GartezaPalette,
    private val s: Float,
) {
    @Composable
    operator fun invoke() {
        // A pinned teacher shows "PIN" with no countdown. Otherwise the 0-based activeIdx is shown
        // 1-based, so index 2 of 6 teachers with 14 seconds left reads "3/6 • 14s".
        val badgeTxt = if (state.settings.pinnedTeacherId != null) {
            "PIN • ${activeIdx + 1}/${teachers.size}"
        } else {
            "${activeIdx + 1}/${teachers.size} • ${state.teacherSecondsRemaining}s"
        }

        Text(
            text = badgeTxt,
            modifier = Modifier.padding(horizontal = (8 * s).dp, vertical = (2 * s).dp),
            color = palette.accentPrimary,
            fontSize = (9.5f * s).sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
