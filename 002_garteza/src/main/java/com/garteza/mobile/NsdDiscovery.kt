/*
 * Finds TVs on the local network with Android network service discovery and publishes them as a
 * list in a state flow. start always calls stop first, takes a reference-counted multicast lock
 * and then registers a discovery listener. Each found service whose type contains the _perwiratv
 * marker is resolved, and the resolved entries are keyed by host address. Lost services are
 * removed by service name. stop unregisters the listener and releases the lock, so both calls can
 * be repeated.
 */
package com.garteza.mobile

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.net.wifi.WifiManager
import com.garteza.shared.ProtocolConstants
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class NsdDiscovery(context: Context) {
    private val nsdManager = context.getSystemService(Context.NSD_SERVICE) as? NsdManager
    private val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
    private var multicastLock: WifiManager.MulticastLock? = null

    private val _devices = MutableStateFlow<List<DiscoveredTv>>(emptyList())
    val devices: StateFlow<List<DiscoveredTv>> = _devices.asStateFlow()

    private var discoveryListener: NsdManager.DiscoveryListener? = null

    fun start() {
        stop()
        // Without an NsdManager nothing starts; the stop call above has already ended any earlier
        // session.
        val manager = nsdManager ?: return

        runCatching {
            // Acquiring the lock sits in runCatching, so if it fails, discovery still runs without
            // the lock.
            multicastLock = wifiManager?.createMulticastLock("garteza_nsd_lock")?.apply {
                setReferenceCounted(true)
                acquire()
            }
        }

        discoveryListener = object : NsdManager.DiscoveryListener {
            override fun onDiscoveryStarted(serviceType: String) {}
            override fun onServiceLost(serviceInfo: NsdServiceInfo) {
                // Removal matches by service name, but additions match by host, so the two rules
                // can treat the same TV differently.
                _devices.value = _devices.value.filter { it.serviceName != serviceInfo.serviceName }
            }
            override fun onDiscoveryStopped(serviceType: String) {}
            override fun onStartDiscoveryFailed(serviceType: String, errorCode: Int) {}
            override fun onStopDiscoveryFailed(serviceType: String, errorCode: Int) {}

            override fun onServiceFound(serviceInfo: NsdServiceInfo) {
                if (serviceInfo.serviceType?.contains("_perwiratv") == true) {
                    // Resolve address
                    manager.resolveService(serviceInfo, object : NsdManager.ResolveListener {
                        override fun onResolveFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {}
                        override fun onServiceResolved(resolvedInfo: NsdServiceInfo) {
                            // A resolved service without a host address is dropped without notice.
                            val host = resolvedInfo.host?.hostAddress ?: return
                            val device = DiscoveredTv(
                                serviceName = resolvedInfo.serviceName,
                                host = host,
                                port = resolvedInfo.port
                            )
                            val current = _devices.value.toMutableList()
                            // Avoid duplicates
                            current.removeAll { it.host == host }
                            // Because the old entry for this host is removed first, a re-resolved
                            // TV moves to the end of the list.
                            current.add(device)
                            _devices.value = current
                        }
                    })
                }
            }
        }

        // A failure here is swallowed, and the listener stays stored, so a later stop still tries
        // to unregister it.
        runCatching { manager.discoverServices(ProtocolConstants.NSD_SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, discoveryListener!!) }
    }

    fun stop() {
        val listener = discoveryListener
        // Clearing the field before unregistering makes a second stop skip the unregister call.
        discoveryListener = null
        if (listener != null) {
            runCatching { nsdManager?.stopServiceDiscovery(listener) }
        }
        runCatching {
            // The lock is released only while it is held, which keeps a repeated stop from
            // releasing it again.
            multicastLock?.let { if (it.isHeld) it.release() }
        }
        multicastLock = null
    }
}
