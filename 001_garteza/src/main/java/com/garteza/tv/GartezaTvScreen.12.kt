package com.garteza.tv

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garteza.shared.RemoteCommand

/**
 * Full-screen remote-control menu. Every size is multiplied by s, so s = 1.5 gives a 28.5sp title
 * and 33dp inner padding.
 */
@Composable
private fun QuickMenuOverlay(
    state: GartezaTvUiState,
    palette: GartezaPalette,
    s: Float,
    onCommand: (RemoteCommand) -> Unit,
    onCheckOrInstallUpdate: () -> Unit,
    onClose: () -> Unit
) {
    val firstFocus = remember { FocusRequester() }
    // Give the close button initial focus so the remote can operate the menu right away.
    LaunchedEffect(Unit) {
        // requestFocus throws if the requester is not yet attached to a focusable node;
        // runCatching keeps the overlay from crashing and leaves focus where it was.
        runCatching { firstFocus.requestFocus() }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.72f)),
        contentAlignment = Alignment.Center
    ) {
        Surface(
            modifier = Modifier
                .fillMaxWidth(0.76f)
                .padding((16f * s).dp),
            shape = RoundedCornerShape((22f * s).dp),
            color = palette.bgSecondary,
            border = BorderStroke(1.5.dp, palette.accentPrimary.copy(alpha = 0.5f))
        ) {
            Column(
                modifier = Modifier.padding((s * 22f).dp),
                verticalArrangement = Arrangement.spacedBy((s * 12f).dp)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Column {
                        Text("Menu Kontrol GartezaTV", color = palette.textPrimary, fontSize = (19f * s).sp, fontWeight = FontWeight.ExtraBold)
                        // The port is written directly into this text and is not read from state.
                        Text("Hubungkan HP ke IP ${state.localIpAddress}:8775 untuk edit jadwal, biodata & foto guru", color = palette.textMuted, fontSize = (11f * s).sp)
                    }
                    OutlinedButton(onClick = onClose, modifier = Modifier.focusRequester(firstFocus)) {
                        Text("Tutup (BACK)")
                    }
                }

                Text("Mode Tampilan TV", color = palette.accentPrimary, fontWeight = FontWeight.Bold, fontSize = (s * 12f).sp)
                FlowRow(horizontalArrangement = Arrangement.spacedBy((8f * s).dp), verticalArrangement = Arrangement.spacedBy((6f * s).dp)) {
                    // The command carries the enum constant's name as a string, so renaming a
                    // TvDisplayMode constant changes what gets sent.
                    listOf(
                        TvDisplayMode.LIVE_MONITOR to "Monitor Langsung",
                        TvDisplayMode.INFO_GRID to "Grid Kelas",
                        TvDisplayMode.AUTO_ROTATE to "Otomatis Berputar",
                        TvDisplayMode.TEACHER_PROFILE to "Profil Guru"
                    ).forEach { (mode, label) ->
                        FilterChip(
                            selected = state.displayMode == mode,
                            onClick = { onCommand(RemoteCommand.SetDisplayMode(mode.name)) },
                            label = { Text("TV: $label", fontSize = (10f * s).sp) }
                        )
                    }
                }

                Text("Kontrol Profil Guru", color = palette.accentSecondary, fontWeight = FontWeight.Bold, fontSize = (s * 12f).sp)
                FlowRow(horizontalArrangement = Arrangement.spacedBy((8f * s).dp)) {
                    // The jump is relative: -1 steps back one profile and 1 steps forward.
                    OutlinedButton(onClick = { onCommand(RemoteCommand.TvProfileJump(-1)) }) { Text("« Profil Sebelumnya") }
                    OutlinedButton(onClick = { onCommand(RemoteCommand.TvProfileJump(1)) }) { Text("Profil Selanjutnya »") }
                    OutlinedButton(onClick = { onCommand(RemoteCommand.JumpToRecommended) }) { Text("Langsung ke Rekomendasi") }
                    OutlinedButton(onClick = { onCommand(RemoteCommand.ToggleProfileAutoPlay) }) { Text(if (state.profileAutoPlay) "Hentikan Auto-Play" else "Mulai Auto-Play") }
                }

                Text("Hari & Tema Tampilan", color = palette.accentEmerald, fontWeight = FontWeight.Bold, fontSize = (s * 12f).sp)
                FlowRow(horizontalArrangement = Arrangement.spacedBy((8f * s).dp), verticalArrangement = Arrangement.spacedBy((6f * s).dp)) {
                    // Each day is sent by its constant name, and these chips never show as
                    // selected.
                    TvDay.values().forEach { day ->
                        FilterChip(selected = false, onClick = { onCommand(RemoteCommand.SetTvDay(day.name)) }, label = { Text("Pratinjau ${day.label}") })
                    }
                    // "AUTO" is not a TvDay constant; it is sent as a separate string value that
                    // sits alongside the day names.
                    OutlinedButton(onClick = { onCommand(RemoteCommand.SetTvDay("AUTO")) }) { Text("Otomatis (Sesuai kalender)") }
                    // SetThemeDay accepts only the literal strings "AUTO" and "JUMAT" from this
                    // menu.
                    OutlinedButton(onClick = { onCommand(RemoteCommand.SetThemeDay("AUTO")) }) { Text("Ikut Hari") }
                    OutlinedButton(onClick = { onCommand(RemoteCommand.SetThemeDay("JUMAT")) }) { Text("Tampilan Jumat") }
                }

                FlowRow(horizontalArrangement = Arrangement.spacedBy((8f * s).dp)) {
                    // Disabled while checking or installing so repeated presses cannot start a
                    // second run of the same step.
                    OutlinedButton(
                        onClick = onCheckOrInstallUpdate,
                        enabled = !state.updateState.checking && !state.updateState.installing
                    ) {
                        // Order matters: checking and installing come first because the button is
                        // disabled in those states, and downloaded is tested before
                        // updateAvailable so a finished download offers installation rather than
                        // another download.
                        val label = when {
                            state.updateState.checking -> "Memeriksa…"
                            state.updateState.installing -> "Memasang…"
                            state.updateState.downloaded -> "Pasang Pembaruan"
                            state.updateState.updateAvailable -> "Unduh Pembaruan"
                            else -> "Periksa Pembaruan"
                        }
                        Text(label)
                    }
                    OutlinedButton(onClick = { onCommand(RemoteCommand.ClearAbsenceAlarms) }) { Text("Diam Paknya") }
                    OutlinedButton(onClick = { onCommand(RemoteCommand.ForceSyncMesh) }) { Text("Sinkronkan Mesh") }
                }
                // The line appears only when a status message is present.
                state.updateState.statusMessage?.let {
                    Text(it, color = palette.accentPrimary, fontSize = (s * 10f).sp)
                }
            }
        }
    }
}
