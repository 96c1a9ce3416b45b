/*
 * Serializable command pairing a CommandAction with an optional string value that defaults to
 * null.
 */
package com.garteza.shared

import kotlinx.serialization.Serializable

@Serializable
data class RemoteCommand(
    val action: CommandAction,
    val value: String? = null,
)
