package com.garteza.tv

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
private fun ScrollingInfoBarContent(palette: GartezaPalette, scale: Float) {
  // White text when palette.isLight, otherwise the fixed 0xFF06101E color. Neither case uses
  // palette.textPrimary.
  Text(
    text = "INFO GARTEZA",
    modifier = Modifier.padding(horizontal = (10f * scale).dp, vertical = (4f * scale).dp),
    color = if (palette.isLight) Color.White else Color(0xFF06101E),
    fontSize = (10f * scale).sp,
    fontWeight = FontWeight.ExtraBold,
    letterSpacing = 0.8.sp,
  )
}
