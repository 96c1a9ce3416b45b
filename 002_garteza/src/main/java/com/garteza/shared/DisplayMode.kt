/*
 * Enumerates the serializable display modes, each carrying a label string stored beside its
 * constant name.
 */
package com.garteza.shared

import kotlinx.serialization.Serializable

@Serializable
enum class DisplayMode(val label: String) {
    AUTO_DASHBOARD("Dashboard Lengkap"),
    SCHEDULE_FOCUS("Fokus Jadwal"),
    TEACHER_SPOTLIGHT("Spotlight Guru"),
    ANNOUNCEMENT_BOARD("Papan Informasi")
}
