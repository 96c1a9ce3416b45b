package com.garteza.tv

import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue

/** Launcher activity: shows the dashboard; the remote's OK key opens the quick menu, BACK closes it. */
class MainActivity : ComponentActivity() {
    private val viewModel: GartezaViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val state by viewModel.uiState.collectAsState()
            BackHandler(enabled = state.quickMenuOpen) { viewModel.toggleQuickMenu(false) }
            GartezaTvScreen(
                state = state,
                loadTeacherBitmap = viewModel::loadTeacherBitmap,
                onCommand = viewModel::handleCommand,
                onOpenQuickMenu = { viewModel.toggleQuickMenu(true) },
                onCheckOrInstallUpdate = viewModel::checkForUpdateNow,
                onDismissQuickMenu = { viewModel.toggleQuickMenu(false) }
            )
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val ok = event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER || event.keyCode == KeyEvent.KEYCODE_ENTER
        if (ok && !viewModel.uiState.value.quickMenuOpen) {
            if (event.action == KeyEvent.ACTION_UP) viewModel.toggleQuickMenu(true)
            return true
        }
        return super.dispatchKeyEvent(event)
    }
}
