/*
 * Copies each list of discovered TVs into the view model's UI state, and fills in the TV address
 * from the first entry only while none is set.
 */
package com.garteza.mobile

import kotlinx.coroutines.flow.FlowCollector

internal class TvListCollector(private val viewModel: MobileViewModel) : FlowCollector<List<DiscoveredTv>> {
    override suspend fun emit(value: List<DiscoveredTv>) {
        val current = viewModel._uiState.value
        // Pick the first discovered TV only when no address has been set yet
        val newIp = if (current.tvIp.isBlank() && value.isNotEmpty()) {
            value.first().host
        } else {
            current.tvIp
        }
        // The port uses the same test as the IP, so an address that is already set keeps its own
        // port when TVs appear.
        val newPort = if (current.tvIp.isBlank() && value.isNotEmpty()) {
            value.first().port
        } else {
            current.tvPort
        }
        viewModel._uiState.value = viewModel._uiState.value.copy(
            discoveredTvs = value,
            tvIp = newIp,
            tvPort = newPort
        )
    }
}
