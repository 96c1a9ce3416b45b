/*
 * Mirrors each emitted update state into the view model's UI state, replacing only its updateState
 * field.
 */
package com.garteza.mobile

import kotlinx.coroutines.flow.FlowCollector

internal class MobileUpdateCollector(private val viewModel: MobileViewModel) : FlowCollector<MobileUpdateUiState> {
    override suspend fun emit(value: MobileUpdateUiState) {
        viewModel._uiState.value = viewModel._uiState.value.copy(updateState = value)
    }
}
