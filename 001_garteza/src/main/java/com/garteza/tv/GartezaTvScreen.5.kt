package com.garteza.tv

import android.graphics.Bitmap
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Coffee
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.HourglassEmpty
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.School
import androidx.compose.material.icons.filled.SupervisorAccount
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garteza.shared.ScheduleEngine
import com.garteza.shared.SchoolScheduleData
import com.garteza.shared.TeacherProfile

// Lays out the teacher card and the announcement card.
@Composable
private fun TeacherProfileColumn(
    state: GartezaTvUiState,
    palette: GartezaPalette,
    s: Float,
    loadTeacherBitmap: (TeacherProfile) -> Bitmap?,
    modifier: androidx.compose.ui.Modifier = androidx.compose.ui.Modifier
) {
    val teacher = state.activeTeacher
    // An empty teacher list in settings falls back to the defaults, so the dot row always has
    // something to count.
    val teachers = state.settings.teachers.ifEmpty { SchoolScheduleData.defaultTeachers }
    // indexOfFirst gives -1 when the active teacher is not in the list; clamping to 0 treats the
    // first teacher as active, so its dot is the one left out.
    val activeIdx = teachers.indexOfFirst { it.id == teacher.id }.coerceAtLeast(0)
    // The live activity is recomputed only when the teacher or the evaluation changes.
    val liveActivity = remember(teacher, state.evaluation) {
        ScheduleEngine.teacherLiveActivity(teacher, state.evaluation)
    }

    // The two cards share the column height 0.76 to 0.24 by weight. Spacing scales with s, e.g. s
    // = 1.5 gives a 15dp gap.
    Column(
        modifier = modifier,
        verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy((10f * s).dp),
        horizontalAlignment = Alignment.Start
    ) {
        // TEACHER PROFILE CARD (Activity Icon inside dynamic space)
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .weight(0.76f),
            shape = RoundedCornerShape((18f * s).dp),
            color = palette.cardBg,
            border = androidx.compose.foundation.BorderStroke(1.dp, palette.borderSubtle)
        ) {
            Row(
                Modifier.padding((16f * s).dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A scale of 1 and an offset of 0 leave the photo's graphics layer visually
                // unchanged.
                val pScale = 1f
                val pOffset = 0.dp
val cacheKey = "profile_photo_${teacher.id}" // Keyed per teacher so the photo is only reloaded when the teacher changes
                GartezaAnimatedTransition(targetState = cacheKey) {
                    // remember is keyed on the cache key, so the loader runs once per teacher and
                    // not on every recomposition. A null bitmap switches to the placeholder box.
                    val photoBmp = remember(it) { loadTeacherBitmap(teacher) }
                    if (photoBmp != null) {
                        Image(
                            bitmap = photoBmp.asImageBitmap(),
                            contentDescription = teacher.name,
                            modifier = androidx.compose.ui.Modifier
                                .size((112f * s).dp)
                                .graphicsLayer { scaleX = pScale; scaleY = pScale; translationX = pOffset.toPx() }
                                .clip(RoundedCornerShape((16f * s).dp))
                                .border(1.dp, palette.borderStrong, RoundedCornerShape((16f * s).dp))
                        )
                    } else {
                        Box(
                            modifier = androidx.compose.ui.Modifier
                                .size((112f * s).dp)
                                .clip(RoundedCornerShape((16f * s).dp))
                                .background(palette.primary.copy(alpha = 0.18f))
                                .border(1.dp, palette.borderStrong, RoundedCornerShape((16f * s).dp))
                                .graphicsLayer { scaleX = pScale; scaleY = pScale; translationX = pOffset.toPx() },
                            contentAlignment = Alignment.Center
                        ) {
                            // The placeholder shows the teacher id at a fixed 24sp, which does not
                            // scale with s.
                            Text(text = teacher.id, fontSize = 24.sp, fontWeight = FontWeight.Black, color = palette.primary)
                        }
                    }
                }
                Spacer(Modifier.width((16f * s).dp))
                Column(Modifier.weight(1f).offset(x = 1f.dp)) {
                    Text("NAMA GURU", fontSize = 10.sp, fontWeight = FontWeight.Bold, color = palette.textSecondary, letterSpacing = 1.sp)
                    Spacer(Modifier.height((4f * s).dp))
                    // The name block animates only when the teacher id changes. A teacher missing
                    // from settings, such as one from the defaults, falls back to the active
                    // teacher itself.
                    GartezaAnimatedTransition(targetState = teacher.id) { id ->
                        val t = state.settings.teachers.firstOrNull { it.id == id } ?: teacher
                        val nameScale = 1f
                        Row(verticalAlignment = Alignment.CenterVertically, modifier = androidx.compose.ui.Modifier.graphicsLayer { scaleX = nameScale; scaleY = nameScale }) {
                            Text(t.name, color = palette.textPrimary, fontSize = 22.sp, fontWeight = FontWeight.ExtraBold, overflow = TextOverflow.Ellipsis, maxLines = 1)
                            Spacer(Modifier.width((8f * s).dp))
                            Icon(androidx.compose.material.icons.Icons.Default.CheckCircle, null, tint = Color(0xFF22C55E), modifier = androidx.compose.ui.Modifier.size((20f * s).dp))
                        }
                    }
                    Spacer(Modifier.height((10f * s).dp))
                    Text("KEHADIRAN MENGAJAR (WALI KELAS)", fontSize = 10.sp, fontWeight = FontWeight.SemiBold, color = palette.textSecondary, letterSpacing = 0.5.sp)
                    Spacer(Modifier.height((5f * s).dp))
                    // The badge fill and border use the same green as the icon and text, at alpha
                    // 0x1A and 0x4D.
                    Surface(shape = RoundedCornerShape((10f * s).dp), color = Color(0x1A22C55E), border = androidx.compose.foundation.BorderStroke(1.dp, Color(0x4D22C55E))) {
                        // The icon is picked by an exact match on the activity text. Any other
                        // string, including a different class in the teaching text, gets the
                        // hourglass icon.
                        Row(androidx.compose.ui.Modifier.padding(horizontal = 10.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                            // REAL-TIME ACTIVITY ICON WITH SMOOTH TRANSITION
                            GartezaAnimatedTransition(
                                targetState = liveActivity
                            ) { act ->
                                Icon(
                                    imageVector = when(act) {
                                        "Terlambat (Belum Tiba)" -> androidx.compose.material.icons.Icons.Default.Error
                                        "Sudah Tiba (Di Sekolah)" -> androidx.compose.material.icons.Icons.Default.School
                                        "Sedang Mengajar (Kelas 8C - MM)" -> androidx.compose.material.icons.Icons.Default.Person
                                        "Istirahat" -> androidx.compose.material.icons.Icons.Default.Coffee
                                        "Izin Keluar Sementara" -> androidx.compose.material.icons.Icons.Default.Logout
                                        "Mengajar Piket Kelas VII Ganjil" -> androidx.compose.material.icons.Icons.Default.SupervisorAccount
                                        "Sudah Pulang" -> androidx.compose.material.icons.Icons.Default.CheckCircle
                                        else -> androidx.compose.material.icons.Icons.Default.HourglassEmpty
                                    },
                                    contentDescription = null,
                                    tint = Color(0xFF22C55E),
                                    modifier = androidx.compose.ui.Modifier.size((13f * s).dp)
                                )
                            }
                            
                            Spacer(Modifier.width((6f * s).dp))
                            Text("AKTIVITAS SAAT INI", color = palette.textSecondary, fontSize = 9.sp, fontWeight = FontWeight.Bold)
                            Spacer(Modifier.width((4f * s).dp))
                            // REAL-TIME ACTIVITY TEXT WITH SMOOTH TRANSITION
                            GartezaAnimatedTransition(
                                targetState = liveActivity
                            ) { act ->
                                Text(
                                    act.uppercase(),
                                    color = Color(0xFF22C55E),
                                    fontSize = 10.sp,
                                    fontWeight = FontWeight.ExtraBold,
                                    letterSpacing = 0.5.sp
                                )
                            }
                        }
                    }
                }
                // One small dot is drawn for every teacher except the active one, so n teachers
                // give n - 1 dots.
                teachers.forEachIndexed { i, t -> if(i!=activeIdx) Box(Modifier.size((5f*s).dp).clip(RoundedCornerShape((2.5f*s).dp)).background(palette.borderSubtle)) }
            }
        }

        // ANNOUNCEMENT CARD
        val anns = state.settings.announcements
        // Clamping keeps the index inside the list, e.g. index 5 with 3 announcements shows the
        // third one. With an empty list the range is 0..0 and getOrNull(0) is null, so the card
        // stays empty.
        val a = anns.getOrNull(state.announcementIndex.coerceIn(0, maxOf(anns.size - 1, 0)))
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .weight(0.24f),
            shape = RoundedCornerShape((16f * s).dp),
            color = palette.cardBg,
            border = androidx.compose.foundation.BorderStroke(1.dp, palette.borderSubtle)
        ) {
            // The announcement fades only when the selected announcement changes. A null
            // announcement draws no content.
            if (a != null) AnimatedContent(targetState = a, transitionSpec = { fadeIn() togetherWith fadeOut() }, label = "annAnim") { ann ->
                val announcementScale = 1f
                val announcementOffset = 0.dp
                Column(
                    androidx.compose.ui.Modifier.fillMaxSize().padding((15f * s).dp).graphicsLayer { scaleX = announcementScale; scaleY = announcementScale; translationX = announcementOffset.toPx() },
                    verticalArrangement = Arrangement.spacedBy((5f * s).dp)
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Box(Modifier.size((8f * s).dp, (3f * s).dp).clip(RoundedCornerShape((1.5f * s).dp)).background(ann.color))
                        Spacer(Modifier.width((6f * s).dp))
                        // Font sizes scale with s but have a floor, e.g. s = 0.5 gives 4.5, which
                        // is raised to 8sp.
                        Text(ann.category, color = ann.color, fontSize = (9f * s).coerceAtLeast(8f).sp, fontWeight = FontWeight.ExtraBold)
                    }
                    // The title is capped at 11sp minimum and one line, so long titles end in an
                    // ellipsis.
                    Text(ann.title, color = palette.textPrimary, fontSize = (13.5f * s).coerceAtLeast(11f).sp, fontWeight = FontWeight.Bold, overflow = TextOverflow.Ellipsis, maxLines = 1)
                    // The body text is held to two lines with a 9sp minimum so it fits the small
                    // 0.24 card.
                    Text(ann.text, color = palette.textSecondary, fontSize = (10.5f * s).coerceAtLeast(9f).sp, overflow = TextOverflow.Ellipsis, maxLines = 2)
                }
            }
        }
    }
}
