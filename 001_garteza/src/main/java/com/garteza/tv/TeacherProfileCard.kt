package com.garteza.tv

import android.graphics.Bitmap

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.runtime.Composable

import com.garteza.shared.TeacherProfile

@Composable
private fun TeacherProfileCard(
    teacher: TeacherProfile,
    palette: GartezaPalette,
    state: GartezaTvUiState,
    activeIdx: Int,
    teachers: List<TeacherProfile>,
    liveActivity: String,
    scale: Float,
    loadTeacherBitmap: (TeacherProfile) -> Bitmap?,
) {
    // Fades between cards only when the target teacher no longer compares equal to the current
    // one. The content reads animatedTeacher, not teacher, so the outgoing card keeps its own
    // teacher while fading out.
    AnimatedContent(
        targetState = teacher,
        transitionSpec = { fadeIn() togetherWith fadeOut() },
        label = "teacherCardAnim",
    ) { animatedTeacher ->
        TeacherProfileDetail(
            teacher = animatedTeacher,
            palette = palette,
            state = state,
            activeIdx = activeIdx,
            teachers = teachers,
            liveActivity = liveActivity,
            scale = scale,
            loadTeacherBitmap = loadTeacherBitmap,
        )
    }
}
