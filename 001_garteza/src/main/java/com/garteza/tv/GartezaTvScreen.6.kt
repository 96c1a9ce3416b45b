package com.garteza.tv

import android.graphics.Bitmap
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.NotificationsActive
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garteza.shared.TeacherProfile

/**
 * Card sizes, paddings and text sizes are all multiplied by s, so one value scales the whole card.
 */
@Composable
private fun SidebarSignalCard(modifier: Modifier, palette: GartezaPalette, s: Float) {
    // Clip comes before background so the gradient follows the rounded corners, and padding comes
    // after it so the inset stays inside the coloured area.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape((16f * s).dp))
            .background(
                Brush.verticalGradient(
                    listOf(
                        palette.cardSubtle,
                        palette.cardBg.copy(alpha = 0.96f)
                    )
                )
            )
            .padding((16f * s).dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy((12f * s).dp)
    ) {
        Surface(
            shape = RoundedCornerShape((22f * s).dp),
            color = palette.pillBg,
            border = BorderStroke(1.dp, palette.accentPrimary.copy(alpha = 0.35f))
        ) {
            // A null contentDescription marks the icon as decorative, so accessibility services
            // skip it.
            Icon(
                Icons.Rounded.NotificationsActive,
                null,
                tint = palette.accentPrimary,
                modifier = Modifier
                    .padding((10f * s).dp)
                    .size((24f * s).dp)
            )
        }
        // Indonesian text when ActiveLang.current is ID; every other language gets English.
        Text(
            if (ActiveLang.current == LangCode.ID) "Sinyal shared snapshot" else "Shared snapshot signal",
            color = palette.textPrimary,
            fontSize = (15f * s).sp,
            fontWeight = FontWeight.ExtraBold,
            lineHeight = (20f * s).sp
        )
        Text(
            if (ActiveLang.current == LangCode.ID) {
                "TV menjaga ritme audiens publik tetap stabil saat layar besar membaca snapshot, ruang, dan pengumuman."
            } else {
                "TV keeps the public audience rhythm stable while the large screen reads snapshot, room, and bulletin data."
            },
            color = palette.textSecondary,
            fontSize = (11.5f * s).sp,
            lineHeight = (16f * s).sp
        )
    }
}

/**
 * Shows the photo when a bitmap is given, otherwise an initials tile, plus a code badge when
 * teacherCode is not blank.
 */
@Composable
private fun TeacherPhotoFrame(
    teacher: TeacherProfile,
    bitmap: Bitmap?,
    palette: GartezaPalette,
    s: Float,
    modifier: Modifier = Modifier
) {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape((14f * s).dp),
        color = palette.cardSubtle,
        border = BorderStroke(1.5f.dp, palette.accentPrimary.copy(alpha = 0.45f))
    ) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            if (bitmap != null) {
                // Crop fills the frame and TopCenter keeps the top of the photo visible when the
                // image is cut.
                Image(
                    bitmap = bitmap.asImageBitmap(),
                    contentDescription = teacher.name,
                    modifier = Modifier.fillMaxSize(),
                    alignment = Alignment.TopCenter,
                    contentScale = ContentScale.Crop
                )
            } else {
                // Up to two initials from the name's words; "GW" when none start with a letter
                val initials = teacher.name.split(" ", ",", ".")
                    .filter { it.isNotBlank() && it.first().isLetter() }
                    .take(2)
                    .joinToString("") { it.first().uppercaseChar().toString() }
                    .ifBlank { "GW" }
                // For example "Ab Cd, E.F" splits into Ab, Cd, "", E, F; the blank piece is
                // dropped, giving "AC".
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            Brush.verticalGradient(
                                listOf(
                                    palette.accentPrimary.copy(alpha = 0.28f),
                                    palette.accentSecondary.copy(alpha = 0.22f)
                                )
                            )
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
                        Text(text = initials, color = palette.textPrimary, fontSize = (28f * s).sp, fontWeight = FontWeight.ExtraBold)
                        Text(text = "SMP HARAPAN", color = palette.textMuted, fontSize = (8.5f * s).sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
            // The badge is declared after the photo or initials, so it draws on top of them at the
            // bottom-left corner.
            if (teacher.teacherCode.isNotBlank()) {
                Surface(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding((6f * s).dp),
                    shape = RoundedCornerShape((6f * s).dp),
                    color = Color(0xCC060B18),
                    border = BorderStroke(1.dp, palette.accentSecondary.copy(alpha = 0.6f))
                ) {
                    TeacherCodeLabel(teacher = teacher, s = s)
                }
            }
        }
    }
}

@Composable
private fun AnimatedSubScreen(
    modifier: Modifier = Modifier,
    label: String,
    content: @Composable () -> Unit
) = Box(modifier = modifier) { content() }
