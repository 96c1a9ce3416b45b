package com.garteza.shared

import kotlinx.serialization.Serializable

/**
 * The TV's colour themes; encoded by constant name (SET_THEME sends the name).
 */
@Serializable
enum class TvThemeStyle {
    GARTEZA_MIDNIGHT,
    EMERALD_CAMPUS,
    DAYLIGHT_MODERN
}
