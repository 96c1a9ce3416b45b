package com.garteza.tv

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garteza.shared.TeacherProfile

@Composable
private fun TeacherPhotoFrameContent(teacher: TeacherProfile, scale: Float) {
  // Only the exact, case-sensitive codes "STAF" and "PIKET" are shown bare. Any other code gets a
  // prefix, e.g. "A12" becomes "KODE A12" and "staf" becomes "KODE staf".
  Text(
    text = if (teacher.teacherCode == "STAF" || teacher.teacherCode == "PIKET") teacher.teacherCode else "KODE ${teacher.teacherCode}",
    modifier = Modifier.padding(horizontal = (6f * scale).dp, vertical = (2f * scale).dp),
    color = Color(0xFFFBBF24),
    fontSize = (8.5f * scale).sp,
    fontWeight = FontWeight.ExtraBold,
  )
}
