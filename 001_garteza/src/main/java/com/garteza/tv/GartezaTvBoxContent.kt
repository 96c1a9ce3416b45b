package com.garteza.tv

import android.graphics.Bitmap
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.garteza.shared.DisplayMode
import com.garteza.shared.RemoteCommand
import com.garteza.shared.TeacherProfile

/**
 * Holds the TV screen inputs and callbacks; Content lays them out for the available constraints.
 */
private class GartezaTvBoxContent(
    private val palette: GartezaPalette,
    private val state: GartezaTvUiState,
    private val onCommand: (RemoteCommand) -> Unit,
    private val onCheckOrInstallUpdate: () -> Unit,
    private val onDismissQuickMenu: () -> Unit,
    private val onOpenQuickMenu: () -> Unit,
    private val loadTeacherBitmap: (TeacherProfile) -> Bitmap?
) {
    @Composable
    fun BoxWithConstraintsScope.Content() {
        val compact = maxWidth < 680.dp
        val portrait = maxHeight > maxWidth
        val isPortraitOrNarrow = compact || portrait
        // Scale factor for all sizes. Narrow or portrait uses width only: 400dp wide gives 400/520
        // ≈ 0.77. Otherwise the tighter axis against a 960x540 base wins: 1920x1080dp gives 2.0,
        // 1280x600dp gives 600/540 ≈ 1.11.
        val s = if (isPortraitOrNarrow) (maxWidth.value / 520f).coerceIn(0.65f, 1.35f)
                else minOf(maxWidth.value / 960f, maxHeight.value / 540f).coerceIn(0.55f, 2.5f)

        // Drawn first so the glows sit behind the column and overlay declared after it.
        Canvas(Modifier.fillMaxSize()) {
            // Gradient radius equals circle radius, so each glow fades fully to transparent at its
            // edge.
            drawCircle(Brush.radialGradient(listOf(palette.glowOne, Color.Transparent), center = Offset(size.width * 0.15f, size.height * 0.14f), radius = size.width * 0.45f), radius = size.width * 0.45f, center = Offset(size.width * 0.15f, size.height * 0.14f))
            drawCircle(Brush.radialGradient(listOf(palette.glowTwo, Color.Transparent), center = Offset(size.width * 0.88f, size.height * 0.78f), radius = size.width * 0.42f), radius = size.width * 0.42f, center = Offset(size.width * 0.88f, size.height * 0.78f))
        }

        Column(Modifier.fillMaxSize().padding(horizontal = (18f * s).dp, vertical = (s * 10f).dp)) {
            ModernSchoolHeader(state, palette, s, isPortrait = isPortraitOrNarrow, onMenuClick = onOpenQuickMenu)
            Spacer(Modifier.height((s * 8f).dp))
            // Display mode. Portrait/narrow screens stack the cards in a vertical, scrollable layout.
            Box(Modifier.weight(1f).fillMaxWidth()) {
                when (state.settings.displayMode) {
                    // Inside verticalScroll the height is unbounded, so the schedule card needs a
                    // fixed 340*s height; weight or fillMaxHeight would not size it here.
                    DisplayMode.AUTO_DASHBOARD -> if (isPortraitOrNarrow) Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy((s * 10f).dp)) {
                        TeacherProfileColumn(state, palette, s, loadTeacherBitmap, Modifier.fillMaxWidth())
                        ScheduleBoardCard(state, palette, s, Modifier.fillMaxWidth().height((340f * s).dp))
                    } else Row(Modifier.fillMaxSize(), horizontalArrangement = Arrangement.spacedBy((12f * s).dp), verticalAlignment = Alignment.Top) {
                        // Weights split the width left after the 12*s spacing: 57% schedule, 43%
                        // teachers.
                        ScheduleBoardCard(state, palette, s, Modifier.weight(0.57f).fillMaxHeight())
                        TeacherProfileColumn(state, palette, s, loadTeacherBitmap, Modifier.weight(0.43f).fillMaxHeight())
                    }
                    // This mode always uses the side-by-side row, even on portrait or narrow
                    // screens.
                    DisplayMode.SCHEDULE_FOCUS -> Row(Modifier.fillMaxSize(), horizontalArrangement = Arrangement.spacedBy((12f * s).dp), verticalAlignment = Alignment.Top) {
                        ScheduleBoardCard(state, palette, s, Modifier.weight(0.72f).fillMaxHeight())
                        TeacherLegendCard(state, palette, s, Modifier.weight(0.28f).fillMaxHeight())
                    }
                    DisplayMode.TEACHER_SPOTLIGHT -> FullTeacherSpotlightView(state, palette, s, loadTeacherBitmap)
                    DisplayMode.ANNOUNCEMENT_BOARD -> FullAnnouncementBoard(state, palette, s)
                }
            }
            Spacer(Modifier.height((s * 8f).dp))
            ScrollingInfoBar(state, palette, s)
        }

        // Declared last so the quick menu draws above everything else in this scope.
        if (state.quickMenuOpen) {
            QuickMenuOverlay(
                state = state,
                palette = palette,
                s = s,
                onCommand = onCommand,
                onCheckOrInstallUpdate = onCheckOrInstallUpdate,
                onDismiss = onDismissQuickMenu
            )
        }
    }
}
