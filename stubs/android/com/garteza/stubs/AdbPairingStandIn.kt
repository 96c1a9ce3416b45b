/*
 * Stand-in for ADB wireless-debugging pairing (TLS + SPAKE2), which no served package does.
 * It talks only to the stand-in device (stubs/AdbDeviceStandIn.java): one plain text line
 * "PAIR <code>" out, "OK" (accepted) or "REFUSED" back.
 */
package com.garteza.stubs

import java.net.InetSocketAddress
import java.net.Socket

object AdbPairingStandIn {
    fun pair(host: String, port: Int, code: String): Boolean {
        Socket().use { socket ->
            socket.connect(InetSocketAddress(host, port), 5_000)
            socket.soTimeout = 10_000
            socket.getOutputStream().write("PAIR $code\n".toByteArray())
            val answer = socket.getInputStream().bufferedReader().readLine()
            return answer?.trim() == "OK"
        }
    }
}
