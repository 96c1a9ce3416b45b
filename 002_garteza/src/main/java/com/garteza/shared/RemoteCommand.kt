package com.garteza.shared

import kotlinx.serialization.Serializable

/**
 * Value defaults to null, so actions that need no argument can omit it.
 */
@Serializable
data class RemoteCommand(
    val action: CommandAction,
    val value: String? = null
)
