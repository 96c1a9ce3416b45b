/*
 * Five serializable weekday constants, encoded by constant name rather than labelId; each carries
 * a full label and a three-letter short label.
 */
package com.garteza.shared

import kotlinx.serialization.Serializable

@Serializable
enum class DayOfWeekId(val labelId: String, val shortLabel: String) {
    SENIN("Senin", "SEN"),
    SELASA("Selasa", "SEL"),
    RABU("Rabu", "RAB"),
    KAMIS("Kamis", "KAM"),
    JUMAT("Jumat", "JUM")
}
