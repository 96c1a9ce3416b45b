package com.garteza.tv

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garteza.shared.SchoolSettings

@Composable
private fun SchoolBrandTitle(st: SchoolSettings, palette: GartezaPalette, s: Float) {
    // Letter spacing stays at 1 sp whatever s is, while padding and font size grow with it; s = 2
    // gives 20 sp text.
    Text(
        text = st.brandTitle,
        color = palette.accentPrimary,
        modifier = Modifier.padding(horizontal = (7f * s).dp, vertical = (2f * s).dp),
        fontSize = (10f * s).sp,
        fontWeight = FontWeight.ExtraBold,
        letterSpacing = 1.sp
    )
}
