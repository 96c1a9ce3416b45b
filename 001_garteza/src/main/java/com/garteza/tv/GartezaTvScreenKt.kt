package com.garteza.tv

import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import com.garteza.shared.RemoteCommand
import com.garteza.shared.SubjectCategory
import com.garteza.shared.TeacherProfile
import com.garteza.shared.TvThemeStyle

/**
 * Exhaustive when with no else branch, so adding a TvThemeStyle value will not compile until it
 * gets a palette here.
 */
private fun paletteFor(style: TvThemeStyle): GartezaPalette {
    return when (style) {
        TvThemeStyle.GARTEZA_MIDNIGHT -> GartezaPalette(
            bgPrimary = Color(0xFF060B18),
            bgSecondary = Color(0xFF0D1930),
            bgCard = Color(0xD9101C33),
            bgCardAlt = Color(0xB30B1426),
            border = Color.White.copy(alpha = 0.10f),
            accent = Color(0xFF38BDF8),
            accentSoft = Color(0xFFFBBF24),
            celebrateGreen = Color(0xFF34D399),
            textPrimary = Color(0xFFF8FAFC),
            textSecondary = Color(0xFF94A3B8),
            heroGlow = Color(0x3338BDF8),
            monsoonGlow = Color(0x2AFBBF24),
            isLight = false
        )
        TvThemeStyle.EMERALD_CAMPUS -> GartezaPalette(
            bgPrimary = Color(0xFF041316),
            bgSecondary = Color(0xFF0A2429),
            bgCard = Color(0xD90E2B31),
            bgCardAlt = Color(0xB3091F24),
            border = Color.White.copy(alpha = 0.10f),
            accent = Color(0xFF34D399),
            accentSoft = Color(0xFFFBBF24),
            celebrateGreen = Color(0xFF2DD4BF),
            textPrimary = Color(0xFFF8FAFC),
            textSecondary = Color(0xFF9CA3AF),
            heroGlow = Color(0x3310B981),
            monsoonGlow = Color(0x280EA5E9),
            isLight = false
        )
        // This is the only palette with isLight set to true, which lowers the subject chip tint
        // alpha in subjectChipColor.
        TvThemeStyle.DAYLIGHT_MODERN -> GartezaPalette(
            bgPrimary = Color(0xFFF1F5FA),
            bgSecondary = Color(0xFFE3EBF6),
            bgCard = Color(0xF5FFFFFF),
            bgCardAlt = Color(0xEBF7FAFE),
            border = Color(0x1F0F172A),
            accent = Color(0xFF1D4ED8),
            accentSoft = Color(0xFFD97706),
            celebrateGreen = Color(0xFF059669),
            textPrimary = Color(0xFF0F172A),
            textSecondary = Color(0xFF475569),
            heroGlow = Color(0x222563EB),
            monsoonGlow = Color(0x20F59E0B),
            isLight = true
        )
    }
}

private fun subjectChipColor(cat: SubjectCategory, palette: GartezaPalette): Color {
    // The chip tint is the category hue at 16% alpha on light palettes and 20% on dark ones. For
    // example, 0.20f is about 51 of 255.
    val alpha = if (palette.isLight) 0.16f else 0.20f
    // Each category keeps the same hue in every theme, and only the alpha follows the palette. No
    // else branch, so a new SubjectCategory must be added here.
    return when (cat) {
        SubjectCategory.MATH -> Color(0xFF38BDF8).copy(alpha = alpha)
        SubjectCategory.SCIENCE -> Color(0xFF34D399).copy(alpha = alpha)
        SubjectCategory.LANGUAGE -> Color(0xFFA78BFA).copy(alpha = alpha)
        SubjectCategory.SOCIAL_CIVICS -> Color(0xFFFBBF24).copy(alpha = alpha)
        SubjectCategory.RELIGION -> Color(0xFF2DD4BF).copy(alpha = alpha)
        SubjectCategory.TECH_ARTS -> Color(0xFFF472B6).copy(alpha = alpha)
        SubjectCategory.SPORTS_BK -> Color(0xFFFB923C).copy(alpha = alpha)
    }
}

@Composable
fun GartezaTvScreen(
    state: GartezaTvUiState,
    loadTeacherBitmap: (TeacherProfile) -> Bitmap?,
    onCommand: (RemoteCommand) -> Unit,
    onOpenQuickMenu: () -> Unit,
    onCheckOrInstallUpdate: () -> Unit,
    onDismissQuickMenu: () -> Unit
) {
    // The palette is derived from the settings on every recomposition, so changing themeStyle
    // restyles the whole screen without other state.
    val palette = paletteFor(state.settings.themeStyle)
    val currentDensity = LocalDensity.current
    // Keep the display density but ignore the system font scale so the TV layout keeps its designed size.
    CompositionLocalProvider(LocalDensity provides Density(currentDensity.density, 1.0f)) {
        // The gradient has no explicit offsets, so it spans the full box from top-left to
        // bottom-right, behind all content.
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxSize()
                .background(Brush.linearGradient(listOf(palette.bgPrimary, palette.bgSecondary)))
        ) {
            GartezaTvContent(
                palette = palette,
                state = state,
                onCommand = onCommand,
                onCheckOrInstallUpdate = onCheckOrInstallUpdate,
                onDismissQuickMenu = onDismissQuickMenu,
                onOpenQuickMenu = onOpenQuickMenu,
                loadTeacherBitmap = loadTeacherBitmap
            )
        }
    }
}
