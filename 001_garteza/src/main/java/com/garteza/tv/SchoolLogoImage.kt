package com.garteza.tv

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

@Composable
private fun SchoolLogoImage(s: Float) {
    // Fit keeps the logo's aspect ratio without cropping inside the full parent bounds, inset by
    // 3·s dp.
    Image(
        painter = painterResource(id = R.drawable.logo_garteza),
        contentDescription = "Logo Sekolah Contoh",
        modifier = Modifier
            .fillMaxSize()
            .padding((3f * s).dp),
        contentScale = ContentScale.Fit
    )
}
