/*
 * Defines four serializable slot kinds, each serialized by its constant name.
 */
package com.garteza.shared

import kotlinx.serialization.Serializable

@Serializable
enum class SlotType {
    MORNING_ACTIVITY,
    LESSON,
    BREAK,
    EXTRACURRICULAR
}
