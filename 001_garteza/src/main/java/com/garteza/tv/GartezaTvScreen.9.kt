package com.garteza.tv

import android.graphics.Bitmap
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MapsHomeWork
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garteza.shared.ScheduleEngine
import com.garteza.shared.TeacherProfile

// Full-screen spotlight for the active teacher: photo, name, live activity and bio details.
@Composable
fun FullTeacherSpotlightView(
    state: GartezaTvUiState,
    palette: GartezaPalette,
    s: Float,
    loadTeacherBitmap: (TeacherProfile) -> Bitmap?
) {
    val teacher = state.activeTeacher
    // Keyed on the photo fields only, so edits to other teacher fields don't reload the bitmap. A
    // new custom photo changes customPhotoUpdatedAt and forces a reload even when id and asset
    // stay the same.
    val bmp = remember(teacher.id, teacher.customPhotoUpdatedAt, teacher.photoAsset) { loadTeacherBitmap(teacher) }
    // Recomputed whenever the teacher or the schedule evaluation changes, so the live line follows
    // the current period.
    val liveActivity = remember(teacher, state.evaluation) {
        ScheduleEngine.teacherLiveActivity(teacher, state.evaluation)
    }
    
    // Every size is multiplied by s (s = 1.5 gives 30dp corners and 33dp padding). Borders stay at
    // 1dp regardless of scale.
    Surface(
        modifier = Modifier.fillMaxSize(),
        shape = RoundedCornerShape((20f * s).dp),
        color = palette.cardBg,
        border = BorderStroke(1.dp, palette.borderSubtle)
    ) {
        Row(
            modifier = Modifier.fillMaxSize().padding((22f * s).dp),
            horizontalArrangement = Arrangement.spacedBy((24f * s).dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The photo fills 92% of the row height at a 0.76 width-to-height ratio. A 500dp-tall
            // row gives a frame about 460dp high and 350dp wide.
            TeacherPhotoFrame(
                teacher = teacher,
                bitmap = bmp,
                palette = palette,
                s = s,
                modifier = Modifier.fillMaxHeight(0.92f).aspectRatio(0.76f)
            )
            
            // weight(1f) gives this column all width left after the photo and the 24·s gap.
            // SpaceBetween keeps the details at the top and the summary card at the bottom.
            Column(
                modifier = Modifier.weight(1f).fillMaxHeight(),
                verticalArrangement = Arrangement.SpaceBetween
            ) {
                Column(verticalArrangement = Arrangement.spacedBy((8f * s).dp)) {
                    Surface(
                        shape = RoundedCornerShape(50),
                        color = palette.accentSecondary.copy(alpha = 0.18f),
                        border = BorderStroke(1.dp, palette.accentSecondary.copy(alpha = 0.5f))
                    ) {
                        Row(
                            modifier = Modifier.padding(horizontal = (10f * s).dp, vertical = (6f * s).dp),
                            horizontalArrangement = Arrangement.spacedBy((8f * s).dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                imageVector = Icons.Default.MapsHomeWork,
                                contentDescription = null,
                                tint = palette.accentSecondary,
                                modifier = Modifier.size((16f * s).dp)
                            )
                            Text(
                                text = subjectLabelFor(teacher),
                                color = palette.accentSecondary,
                                fontSize = (12f * s).sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                    
                    Text(
                        text = teacher.name,
                        color = palette.textPrimary,
                        fontSize = (30f * s).sp,
                        fontWeight = FontWeight.ExtraBold
                    )
                    Text(
                        text = liveActivity,
                        color = palette.accentEmerald,
                        fontSize = (14f * s).sp,
                        fontWeight = FontWeight.Bold
                    )
                    
                    Row(
                        horizontalArrangement = Arrangement.spacedBy((20f * s).dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // The two equal-weight columns split the meta rows into halves side by
                        // side.
                        Column(
                            modifier = Modifier.weight(1f),
                            verticalArrangement = Arrangement.Top
                        ) {
                            // Meta rows use 1.2 × s, so they are 20% larger than the base scale (s
                            // = 1 gives 1.2).
                            BioMetaRow("Mapel", teacher.subjectsSummary, palette = palette, s = 1.2f * s)
                            BioMetaRow("Kelas", teacher.classesTaught, palette = palette, s = 1.2f * s)
                        }
                        Column(
                            modifier = Modifier.weight(1f),
                            verticalArrangement = Arrangement.Top
                        ) {
                            BioMetaRow("Pendidikan", teacher.education, palette = palette, s = 1.2f * s)
                            // A blank piket day shows "-" so the row never renders empty. The
                            // other fields are shown unchanged.
                            BioMetaRow("Piket", teacher.piketDay.ifBlank { "-" }, palette = palette, s = 1.2f * s)
                        }
                    }
                }
                
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape((16f * s).dp),
                    color = palette.cardSubtle,
                    border = BorderStroke(1.dp, palette.borderSubtle)
                ) {
                    Column(
                        modifier = Modifier.padding((18f * s).dp),
                        verticalArrangement = Arrangement.spacedBy((6f * s).dp)
                    ) {
                        Text(
                            text = teacher.subjectsSummary,
                            color = palette.textMuted,
                            fontSize = (13f * s).sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
        }
    }
}
