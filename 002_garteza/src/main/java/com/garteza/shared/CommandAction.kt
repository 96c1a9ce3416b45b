/*
 * Serializable set of command kinds; each is encoded as its constant name, so renaming a constant
 * changes the encoded form.
 */
package com.garteza.shared

import kotlinx.serialization.Serializable

@Serializable
enum class CommandAction {
    SET_DISPLAY_MODE,
    NEXT_TEACHER,
    PREV_TEACHER,
    PIN_TEACHER,
    SET_DAY_OVERRIDE,
    SET_CLASS_FILTER,
    TOGGLE_AUTO_ROTATE,
    SET_THEME,
    REFRESH_VIEW
}
