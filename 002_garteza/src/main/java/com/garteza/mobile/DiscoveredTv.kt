package com.garteza.mobile

/**
 * A TV found by NSD: its service name and the resolved host and port of its HTTP API.
 */
data class DiscoveredTv(
    val serviceName: String,
    val host: String,
    val port: Int
)
