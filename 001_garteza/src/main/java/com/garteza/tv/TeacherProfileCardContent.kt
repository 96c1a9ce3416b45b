package com.garteza.tv

import android.graphics.Bitmap
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garteza.shared.TeacherProfile

/**
 * Renders one teacher's profile card. Every size is multiplied by scale, so a scale of 1.5 turns
 * the 12dp outer padding into 18dp.
 */
private class TeacherProfileCardContent(
    private val scale: Float,
    private val loadTeacherBitmap: (TeacherProfile) -> Bitmap?,
    private val palette: GartezaPalette,
    private val state: GartezaTvUiState,
    private val activeIdx: Int,
    private val teachers: List<TeacherProfile>,
    private val liveActivity: String
) {
    /**
     * The receiver and parameter match the content block shape of AnimatedContent, which is
     * AnimatedContentScope.(T) -> Unit.
     */
    @Composable
    operator fun AnimatedContentScope.invoke(t: TeacherProfile) {
        // Reload the photo only when the teacher or their photo changes
        val bmp = remember(t.id, t.customPhotoUpdatedAt, t.photoAsset) { loadTeacherBitmap(t) }
        Column(
            modifier = Modifier.fillMaxSize().padding((12f * scale).dp),
            verticalArrangement = Arrangement.spacedBy((9f * scale).dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                    // The icon is decorative because the heading text beside it carries the
                    // meaning.
                    Icon(
                        imageVector = Icons.Rounded.Person, 
                        contentDescription = null, 
                        modifier = Modifier.size((16f * scale).dp), 
                        tint = palette.accentSecondary
                    )
                    Spacer(modifier = Modifier.width((5f * scale).dp))
                    Text(
                        text = "BIODATA GURU & STAF", 
                        color = palette.textPrimary, 
                        fontSize = (12f * scale).sp, 
                        fontWeight = FontWeight.ExtraBold, 
                        letterSpacing = 0.6.sp
                    )
                }
                Surface(
                    shape = RoundedCornerShape(50),
                    color = palette.accentPrimary.copy(alpha = 0.16f)
                ) {
                    LiveActivityChip(state, activeIdx, teachers, palette, scale)
                }
            }

            // After the header and the 9*scale spacing, the photo row and the footer share the
            // remaining height 54:46. For example, 300dp left gives 162dp and 138dp.
            Row(
                modifier = Modifier.fillMaxWidth().weight(0.54f),
                horizontalArrangement = Arrangement.spacedBy((12f * scale).dp),
                verticalAlignment = Alignment.Top
            ) {
                // The frame takes the full row height, and its width is derived as 0.76 times that
                // height (162dp tall gives about 123dp wide). The text column gets the rest
                // through weight(1f).
                TeacherPhotoFrame(
                    teacher = t, 
                    photoBitmap = bmp, 
                    palette = palette, 
                    scale = scale, 
                    modifier = Modifier.fillMaxHeight().aspectRatio(0.76f)
                )
                
                // SpaceBetween keeps the chip and name block at the top and pushes the meta rows
                // to the bottom of the photo's height.
                Column(
                    modifier = Modifier.weight(1f).fillMaxHeight(),
                    verticalArrangement = Arrangement.SpaceBetween,
                    horizontalAlignment = Alignment.Start
                ) {
                    Column(verticalArrangement = Arrangement.spacedBy((4f * scale).dp), horizontalAlignment = Alignment.Start) {
                        Surface(
                            shape = RoundedCornerShape((6f * scale).dp),
                            color = palette.accentSecondary.copy(alpha = 0.18f),
                            border = BorderStroke(1.dp, palette.accentSecondary.copy(alpha = 0.45f))
                        ) {
                            TeacherAccentChip(t, palette, scale)
                        }
                        // Long names stop at two lines with an ellipsis, so they cannot push the
                        // meta rows out of the fixed-height row.
                        Text(
                            text = t.name,
                            color = palette.textPrimary,
                            fontSize = (16.5f * scale).sp,
                            fontWeight = FontWeight.ExtraBold,
                            lineHeight = (20f * scale).sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2
                        )
                        Surface(
                            shape = RoundedCornerShape((8f * scale).dp),
                            color = palette.accentEmerald.copy(alpha = 0.14f),
                            border = BorderStroke(1.dp, palette.accentEmerald.copy(alpha = 0.35f))
                        ) {
                            TeacherLiveChip(palette, scale, liveActivity)
                        }
                    }
                    
                    Column(verticalArrangement = Arrangement.spacedBy((2.5f * scale).dp), horizontalAlignment = Alignment.Start) {
                        BioMetaRow("Mapel", t.subjectsSummary, palette, scale)
                        BioMetaRow("Kelas", t.classesTaught, palette, scale)
                        BioMetaRow("Pendidikan", t.education, palette, scale)
                        // Blank or "-" means no duty day is set, so the Piket row is left out
                        // rather than showing "Hari -".
                        if (t.piketDay.isNotBlank() && t.piketDay != "-") {
                            BioMetaRow("Piket", "Hari ${t.piketDay}", palette, scale)
                        }
                    }
                }
            }

            Surface(
                modifier = Modifier.fillMaxWidth().weight(0.46f),
                shape = RoundedCornerShape((13f * scale).dp),
                color = palette.cardSubtle,
                border = BorderStroke(1.dp, palette.borderSubtle)
            ) {
                TeacherFooterDetails(scale, t, palette)
            }
        }
    }
}
