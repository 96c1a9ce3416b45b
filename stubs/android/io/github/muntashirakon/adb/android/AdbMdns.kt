/*
 * Stand-in for AdbMdns of the libadb-android library, which no registry here serves.
 * Only the members the phone app calls: NSD discovery of "_<serviceType>._tcp", each found
 * service resolved and handed to the listener as host and port.
 */
package io.github.muntashirakon.adb.android

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import java.net.InetAddress

/**
 * Discovers "_<serviceType>._tcp" services through Android NSD, resolving each found one and
 * passing its host and port to the listener; start() does nothing without NsdManager or while
 * discovery runs, and stop() ends it.
 */
class AdbMdns(
    context: Context,
    private val serviceType: String,
    private val listener: OnAdbDaemonDiscoveredListener
) {
    fun interface OnAdbDaemonDiscoveredListener {
        fun onPortChanged(host: InetAddress?, port: Int)
    }

    private val nsdManager = context.getSystemService(Context.NSD_SERVICE) as? NsdManager
    private var discoveryListener: NsdManager.DiscoveryListener? = null

    fun start() {
        val manager = nsdManager ?: return
        if (discoveryListener != null) return
        val discovery = object : NsdManager.DiscoveryListener {
            override fun onDiscoveryStarted(serviceType: String) {}
            override fun onDiscoveryStopped(serviceType: String) {}
            override fun onStartDiscoveryFailed(serviceType: String, errorCode: Int) {}
            override fun onStopDiscoveryFailed(serviceType: String, errorCode: Int) {}
            override fun onServiceLost(serviceInfo: NsdServiceInfo) {}
            override fun onServiceFound(serviceInfo: NsdServiceInfo) {
                manager.resolveService(serviceInfo, object : NsdManager.ResolveListener {
                    override fun onResolveFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {}
                    override fun onServiceResolved(serviceInfo: NsdServiceInfo) {
                        listener.onPortChanged(serviceInfo.host, serviceInfo.port)
                    }
                })
            }
        }
        discoveryListener = discovery
        manager.discoverServices("_$serviceType._tcp", NsdManager.PROTOCOL_DNS_SD, discovery)
    }

    fun stop() {
        val discovery = discoveryListener ?: return
        discoveryListener = null
        nsdManager?.stopServiceDiscovery(discovery)
    }
}
