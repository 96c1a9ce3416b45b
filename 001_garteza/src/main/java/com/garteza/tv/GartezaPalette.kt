package com.garteza.tv

import androidx.compose.ui.graphics.Color

/**
 * Colour set for one theme; isLight marks whether it is the light variant.
 */
private data class GartezaPalette(
    val bgPrimary: Color,
    val bgSecondary: Color,
    val cardBg: Color,
    val cardSubtle: Color,
    val borderSubtle: Color,
    val accentPrimary: Color,
    val accentSecondary: Color,
    val accentEmerald: Color,
    val textPrimary: Color,
    val textMuted: Color,
    val glowOne: Color,
    val glowTwo: Color,
    val isLight: Boolean
)
