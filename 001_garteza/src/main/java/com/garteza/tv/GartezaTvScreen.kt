/*
 * Renders a full-screen school information display for a TV from one GartezaTvUiState snapshot.
 * GartezaTvScreen picks a colour palette from the theme setting, fixes the font scale, and passes
 * state and callbacks to GartezaTvBoxContent. Its Content measures the available space to choose a
 * layout and a scale factor s, and the cards below multiply their paddings, radii and font sizes
 * by s, so one set of design numbers fits many screen sizes. The display mode setting decides
 * which cards fill the band between the school header and the scrolling information bar, and the
 * quick menu overlay is drawn on top while state.quickMenuOpen is set. The composables only read
 * state: actions leave through onCommand as RemoteCommand values or through the open, dismiss and
 * update callbacks, and teacher photos come from loadTeacherBitmap.
 */
package com.garteza.tv

import android.graphics.Bitmap
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MapsHomeWork
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material.icons.rounded.CalendarMonth
import androidx.compose.material.icons.rounded.Campaign
import androidx.compose.material.icons.rounded.NotificationsActive
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.School
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garteza.shared.CommandAction
import com.garteza.shared.DayOfWeekId
import com.garteza.shared.DisplayMode
import com.garteza.shared.LiveScheduleEvaluation
import com.garteza.shared.ProtocolConstants
import com.garteza.shared.RemoteCommand
import com.garteza.shared.ScheduleEngine
import com.garteza.shared.ScheduleSlot
import com.garteza.shared.SchoolAnnouncement
import com.garteza.shared.SchoolScheduleData
import com.garteza.shared.SchoolSettings
import com.garteza.shared.SlotType
import com.garteza.shared.SubjectCategory
import com.garteza.shared.TeacherProfile
import com.garteza.shared.TvThemeStyle

// School header card: the badge, the school name and address,
// the menu button and the clock and date.
@Composable
private fun ModernSchoolHeader(
    state: GartezaTvUiState,
    palette: GartezaPalette,
    scale: Float,
    isNarrow: Boolean,
    onOpenMenu: () -> Unit
) {
    // Every size in the header is derived from scale, so at scale 1.2 the 44-unit logo tile
    // becomes 52.8dp and the 24sp clock becomes 28.8sp. The header holds no state of its own and
    // simply redraws from whatever state and settings it is given.
    val settings = state.settings
    
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape((16 * scale).dp),
        color = palette.cardBg,
        border = BorderStroke(1.dp, palette.borderSubtle)
    ) {
        // SpaceBetween, combined with the weighted logo-and-info Row that takes all spare width,
        // pushes the clock column against the right edge. The optional menu row sits between the
        // two.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = (14 * scale).dp, vertical = (8 * scale).dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Logo and Info
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Logo in a nice circle/squircle
                Surface(
                    modifier = Modifier.size((44 * scale).dp),
                    shape = RoundedCornerShape((12 * scale).dp),
                    color = Color.White,
                    border = BorderStroke(1.5.dp, palette.accentSecondary.copy(alpha = 0.7f))
                ) {
                    // The logo fills the 44-unit tile, leaving 3 units of white margin on each side
                    // at any scale.
                    Box(contentAlignment = Alignment.Center) {
                        SchoolLogoImage(scale)
                    }
                }
                
                Spacer(modifier = Modifier.width((10 * scale).dp))
                
                // weight(1f) gives the text column only the width left beside the logo tile and
                // spacer, so a long school name is cut with an ellipsis on its single line instead
                // of pushing the clock off the row.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy((6 * scale).dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Surface(
                            shape = RoundedCornerShape((6 * scale).dp),
                            color = palette.accentPrimary.copy(alpha = 0.18f),
                            border = BorderStroke(1.dp, palette.accentPrimary.copy(alpha = 0.5f))
                        ) {
                            Row(
                                modifier = Modifier.padding(horizontal = (6 * scale).dp, vertical = (2 * scale).dp),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy((4 * scale).dp)
                            ) {
                                Box(
                                    modifier = Modifier
                                        .size((6 * scale).dp)
                                        .clip(CircleShape)
                                        .background(palette.accentPrimary)
                                )
                                SchoolBrandTitle(settings, palette, scale)
                            }
                        }
                        // The academic year sits beside the brand pill on the same line and is
                        // limited to one line with an ellipsis.
                        Text(
                            text = settings.academicYear,
                            color = palette.accentSecondary,
                            fontSize = (10.5f * scale).sp,
                            fontWeight = FontWeight.Bold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                    Text(
                        text = settings.schoolName,
                        color = palette.textPrimary,
                        fontSize = (18 * scale).sp,
                        fontWeight = FontWeight.ExtraBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    // The address and contact line is left out on narrow screens to save height.
                    // The two values are joined with a bullet even when one of them is blank.
                    if (!isNarrow) {
                        Text(
                            text = "${settings.schoolAddress} • ${settings.websiteAndEmail}",
                            color = palette.textMuted,
                            fontSize = (8.6f * scale).sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }
            }
            
            // Center Indicators (hidden on narrow screens)
            if (!isNarrow) {
                // The menu button is composed only when the screen is not narrow.
                // On narrow screens this header has no control that calls onOpenMenu.
                Row(
                    horizontalArrangement = Arrangement.spacedBy((8 * scale).dp),
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.padding(horizontal = (10 * scale).dp, vertical = 0.dp)
                ) {
                    // Menu button
                    OutlinedButton(
                        onClick = onOpenMenu,
                        shape = RoundedCornerShape((10 * scale).dp),
                        border = BorderStroke(1.dp, palette.borderSubtle)
                    ) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy((8 * scale).dp)
                        ) {
                            Icon(
                                painter = painterResource(id = android.R.drawable.ic_menu_sort_by_size),
                                contentDescription = "Menu Control",
                                modifier = Modifier.size((16 * scale).dp),
                                tint = palette.textMuted
                            )
                            Text(
                                text = "Menu Pengendali Kiosk",
                                color = palette.textMuted,
                                fontSize = (9.5f * scale).sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }
            }
            
            // Clock and Date
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.End
            ) {
                // A monospace font gives every digit the same width, so the clock text keeps a
                // steady width as the time changes.
                Text(
                    text = state.currentTimeText,
                    color = palette.accentPrimary,
                    fontSize = (24 * scale).sp,
                    fontWeight = FontWeight.ExtraBold,
                    fontFamily = FontFamily.Monospace
                )
                // When the formatted date is blank, the day label from the evaluated schedule is
                // shown instead, so this line is only empty when that label is empty as well.
                Text(
                    text = state.currentDateText.ifBlank { state.evaluation.daySchedule.day.labelId },
                    color = palette.textMuted,
                    fontSize = (10.5f * scale).sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1
                )
            }
        }
    }
}

/**
 * Maps each theme style to a fixed colour set. The when is exhaustive over TvThemeStyle, so adding
 * a style will not compile until a branch is added here. Only DAYLIGHT_MODERN sets isLight, which
 * other composables read to pick contrasting text and softer chip tints.
 */
private fun paletteFor(style: TvThemeStyle): GartezaPalette {
    return when (style) {
        // The two dark styles share the same translucent white border, secondary accent and
        // primary text colour; they differ in background, card, primary accent and glow colours.
        TvThemeStyle.GARTEZA_MIDNIGHT -> GartezaPalette(
            bgPrimary = Color(0xFF060B18),
            bgSecondary = Color(0xFF0D1930),
            cardBg = Color(0xD9101C33),
            cardSubtle = Color(0xB30B1426),
            borderSubtle = Color.White.copy(alpha = 0.10f),
            accentPrimary = Color(0xFF38BDF8),
            accentSecondary = Color(0xFFFBBF24),
            accentEmerald = Color(0xFF34D399),
            textPrimary = Color(0xFFF8FAFC),
            textMuted = Color(0xFF94A3B8),
            glowOne = Color(0x3338BDF8),
            glowTwo = Color(0x2AFBBF24),
            isLight = false
        )
        TvThemeStyle.EMERALD_CAMPUS -> GartezaPalette(
            bgPrimary = Color(0xFF041316),
            bgSecondary = Color(0xFF0A2429),
            cardBg = Color(0xD90E2B31),
            cardSubtle = Color(0xB3091F24),
            borderSubtle = Color.White.copy(alpha = 0.10f),
            accentPrimary = Color(0xFF34D399),
            accentSecondary = Color(0xFFFBBF24),
            accentEmerald = Color(0xFF2DD4BF),
            textPrimary = Color(0xFFF8FAFC),
            textMuted = Color(0xFF9CA3AF),
            glowOne = Color(0x3310B981),
            glowTwo = Color(0x280EA5E9),
            isLight = false
        )
        TvThemeStyle.DAYLIGHT_MODERN -> GartezaPalette(
            bgPrimary = Color(0xFFF1F5FA),
            bgSecondary = Color(0xFFE3EBF6),
            cardBg = Color(0xF5FFFFFF),
            cardSubtle = Color(0xEBF7FAFE),
            borderSubtle = Color(0x1F0F172A),
            accentPrimary = Color(0xFF1D4ED8),
            accentSecondary = Color(0xFFD97706),
            accentEmerald = Color(0xFF059669),
            textPrimary = Color(0xFF0F172A),
            textMuted = Color(0xFF475569),
            glowOne = Color(0x222563EB),
            glowTwo = Color(0x20F59E0B),
            isLight = true
        )
    }
}

/**
 * Tints a subject cell by category: each category has its own base colour, made translucent so the
 * text on it stays readable. Light palettes use alpha 0.16 and dark ones 0.20. The when is
 * exhaustive over SubjectCategory, so a new category needs a branch here before the code compiles.
 */
private fun subjectChipColor(cat: SubjectCategory, palette: GartezaPalette): Color {
    val alpha = if (palette.isLight) 0.16f else 0.20f
    return when (cat) {
        SubjectCategory.MATH -> Color(0xFF38BDF8).copy(alpha = alpha)
        SubjectCategory.SCIENCE -> Color(0xFF34D399).copy(alpha = alpha)
        SubjectCategory.LANGUAGE -> Color(0xFFA78BFA).copy(alpha = alpha)
        SubjectCategory.SOCIAL_CIVICS -> Color(0xFFFBBF24).copy(alpha = alpha)
        SubjectCategory.RELIGION -> Color(0xFF2DD4BF).copy(alpha = alpha)
        SubjectCategory.TECH_ARTS -> Color(0xFFF472B6).copy(alpha = alpha)
        SubjectCategory.SPORTS_BK -> Color(0xFFFB923C).copy(alpha = alpha)
    }
}

/**
 * Entry point for the TV screen. Everything drawn comes from state, and every user action goes out
 * through the callbacks. loadTeacherBitmap may return null, in which case each photo frame shows
 * initials instead of an image.
 */
@Composable
fun GartezaTvScreen(
    state: GartezaTvUiState,
    loadTeacherBitmap: (TeacherProfile) -> Bitmap?,
    onCommand: (RemoteCommand) -> Unit,
    onOpenQuickMenu: () -> Unit,
    onCheckOrInstallUpdate: () -> Unit,
    onDismissQuickMenu: () -> Unit
) {
    // paletteFor builds a new palette object on every recomposition; GartezaPalette is a data
    // class, so the same style always yields an equal palette.
    val palette = paletteFor(state.settings.themeStyle)
    val currentDensity = LocalDensity.current
    // Keep the display density but ignore the system font scale so the TV layout keeps its designed size.
    CompositionLocalProvider(LocalDensity provides Density(currentDensity.density, 1.0f)) {
        // BoxWithConstraints exposes maxWidth and maxHeight to Content, which bases both the
        // layout choice and the scale factor on them; the gradient runs from the palette's primary
        // to its secondary background.
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxSize()
                .background(Brush.linearGradient(listOf(palette.bgPrimary, palette.bgSecondary)))
        ) {
            // with(...) makes the GartezaTvBoxContent instance the dispatch receiver while the
            // BoxWithConstraintsScope of the enclosing lambda stays the extension receiver, which
            // is what lets the member extension Content() resolve here. A fresh instance is built
            // on each recomposition of this block.
            with(GartezaTvBoxContent(
                palette = palette,
                state = state,
                onCommand = onCommand,
                onCheckOrInstallUpdate = onCheckOrInstallUpdate,
                onDismissQuickMenu = onDismissQuickMenu,
                onOpenQuickMenu = onOpenQuickMenu,
                loadTeacherBitmap = loadTeacherBitmap
            )) { Content() }
        }
    }
}

/**
 * Colour set shared by all cards. Fields are named by role rather than by hue, so the same
 * composable works under every theme; isLight is the only flag, read where text or tint must flip
 * between dark and light backgrounds.
 */
private data class GartezaPalette(
    val bgPrimary: Color,
    val bgSecondary: Color,
    val cardBg: Color,
    val cardSubtle: Color,
    val borderSubtle: Color,
    val accentPrimary: Color,
    val accentSecondary: Color,
    val accentEmerald: Color,
    val textPrimary: Color,
    val textMuted: Color,
    val glowOne: Color,
    val glowTwo: Color,
    val isLight: Boolean
)

/**
 * Bundles the palette, state and callbacks so Content can be a member extension of
 * BoxWithConstraintsScope and read maxWidth and maxHeight without extra parameters. All fields are
 * read-only; each instance reflects one state snapshot.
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
        // A width under 680dp, or any shape taller than it is wide, selects the narrow layout;
        // either condition alone is enough.
        val compact = maxWidth < 680.dp
        val portrait = maxHeight > maxWidth
        val isPortraitOrNarrow = compact || portrait
        // Narrow layouts scale on width alone against a 520dp design width, clamped to 0.65..1.35;
        // wide layouts fit a 960x540 design box by taking the smaller ratio, clamped to 0.55..2.5.
        // A 1280x720dp screen gives min(1.333, 1.333) = 1.333, a 1280x600dp screen gives
        // min(1.333, 1.111) = 1.111, and a 400dp-wide portrait screen gives 400/520 ≈ 0.77.
        val s = if (isPortraitOrNarrow) (maxWidth.value / 520f).coerceIn(0.65f, 1.35f)
                else minOf(maxWidth.value / 960f, maxHeight.value / 540f).coerceIn(0.55f, 2.5f)

        // The canvas is composed first, so the two radial glows sit behind all cards. Both radii
        // are fractions of the width only: on a 960x540 canvas the first glow has radius 432, is
        // centred at (144, 75.6) and fades to transparent at its rim.
        Canvas(Modifier.fillMaxSize()) {
            drawCircle(Brush.radialGradient(listOf(palette.glowOne, Color.Transparent), center = Offset(size.width * 0.15f, size.height * 0.14f), radius = size.width * 0.45f), radius = size.width * 0.45f, center = Offset(size.width * 0.15f, size.height * 0.14f))
            drawCircle(Brush.radialGradient(listOf(palette.glowTwo, Color.Transparent), center = Offset(size.width * 0.88f, size.height * 0.78f), radius = size.width * 0.42f), radius = size.width * 0.42f, center = Offset(size.width * 0.88f, size.height * 0.78f))
        }

        // Top to bottom the order is header, the weighted middle band, then the bar; the
        // weight(1f) Box takes whatever height the header, the two spacers and the bar leave, so
        // the bar keeps its natural height.
        Column(Modifier.fillMaxSize().padding(horizontal = (18f * s).dp, vertical = (s * 10f).dp)) {
            // isNarrow reuses the same narrow decision as the layout below, so the header drops
            // its address line and menu button exactly when the dashboard cards stack.
            ModernSchoolHeader(state, palette, s, isNarrow = isPortraitOrNarrow, onOpenMenu = onOpenQuickMenu)
            Spacer(Modifier.height((s * 8f).dp))
            // Display mode. Portrait/narrow screens stack the cards in a vertical, scrollable layout.
            Box(Modifier.weight(1f).fillMaxWidth()) {
                // The when is exhaustive over DisplayMode, so a new mode needs a branch here. Only
                // AUTO_DASHBOARD has a narrow variant; the other modes keep their side-by-side or
                // full layout at any size.
                when (state.settings.displayMode) {
                    // In the stacked variant the Column scrolls, so its children get no bounded
                    // height to fill; the schedule card is therefore given a fixed height of
                    // 340·s, which is 340dp at s = 1 and about 262dp at s = 0.77.
                    DisplayMode.AUTO_DASHBOARD -> if (isPortraitOrNarrow) Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy((s * 10f).dp)) {
                        TeacherProfileColumn(state, palette, s, loadTeacherBitmap, Modifier.fillMaxWidth())
                        ScheduleBoardCard(state, palette, s, Modifier.fillMaxWidth().height((340f * s).dp))
                    } else Row(Modifier.fillMaxSize(), horizontalArrangement = Arrangement.spacedBy((12f * s).dp), verticalAlignment = Alignment.Top) {
                        // Side by side, the schedule takes 57% and the teacher column 43% of the
                        // width left after the 12·s gap; on a 1000dp row at s = 1 that is 563.16dp
                        // and 424.84dp.
                        ScheduleBoardCard(state, palette, s, Modifier.weight(0.57f).fillMaxHeight())
                        TeacherProfileColumn(state, palette, s, loadTeacherBitmap, Modifier.weight(0.43f).fillMaxHeight())
                    }
                    DisplayMode.SCHEDULE_FOCUS -> Row(Modifier.fillMaxSize(), horizontalArrangement = Arrangement.spacedBy((12f * s).dp), verticalAlignment = Alignment.Top) {
                        // The grid-focused mode widens the schedule to 72% and swaps the teacher
                        // profile for the compact code legend in the remaining 28%.
                        ScheduleBoardCard(state, palette, s, Modifier.weight(0.72f).fillMaxHeight())
                        TeacherLegendCard(state, palette, s, Modifier.weight(0.28f).fillMaxHeight())
                    }
                    DisplayMode.TEACHER_SPOTLIGHT -> FullTeacherSpotlightView(state, palette, s, loadTeacherBitmap)
                    DisplayMode.ANNOUNCEMENT_BOARD -> FullAnnouncementBoard(state, palette, s)
                }
            }
            Spacer(Modifier.height((s * 8f).dp))
            // The bar is the last child, outside the weighted Box, so it is always laid out at its
            // own height below the middle band.
            ScrollingInfoBar(state, palette, s)
        }

        // Composed after the main Column inside the same Box, so it is drawn over all cards. Its
        // presence depends only on state.quickMenuOpen; the close button reports through
        // onDismissQuickMenu.
        if (state.quickMenuOpen) {
            QuickMenuOverlay(
                state = state,
                palette = palette,
                s = s,
                onCommand = onCommand,
                onCheckOrInstallUpdate = onCheckOrInstallUpdate,
                onClose = onDismissQuickMenu
            )
        }
    }
}

// Schedule board card: header with the class chip and day tabs, the active slot,
// and the lesson list for the chosen class or the matrix of all classes.
@Composable
private fun ScheduleBoardCard(
    state: GartezaTvUiState,
    palette: GartezaPalette,
    s: Float,
    modifier: Modifier = Modifier,
) {
    // The day tabs and slot list follow schedule.day from the evaluation; this card computes no
    // day or time itself.
    val evaluation = state.evaluation
    val schedule = evaluation.daySchedule
    val selectedClass = state.settings.selectedClassFilter

    Surface(
        modifier = modifier,
        shape = RoundedCornerShape((18f * s).dp),
        color = palette.cardBg,
        border = BorderStroke(1.dp, palette.borderSubtle),
    ) {
        Column(modifier = Modifier.fillMaxSize().padding((12f * s).dp)) {
            // Header
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy((6f * s).dp),
                ) {
                    Icon(
                        imageVector = Icons.Rounded.CalendarMonth,
                        contentDescription = null,
                        modifier = Modifier.size((17f * s).dp),
                        tint = palette.accentPrimary,
                    )
                    Text(
                        text = "JADWAL PELAJARAN",
                        color = palette.textPrimary,
                        fontSize = (13f * s).sp,
                        fontWeight = FontWeight.ExtraBold,
                        letterSpacing = 0.6.sp,
                    )
                    // A selected class filter both adds the class chip to the header and switches
                    // the body below to the single-class list.
                    if (selectedClass != null) {
                        Surface(
                            shape = RoundedCornerShape(50),
                            color = palette.accentSecondary.copy(alpha = 0.2f),
                            border = BorderStroke(1.dp, palette.accentSecondary.copy(alpha = 0.5f)),
                        ) {
                            ScheduleBoardClassChip(selectedClass, palette, s)
                        }
                    }
                }

                // Day tabs
                Row(
                    horizontalArrangement = Arrangement.spacedBy((4f * s).dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // One tab per DayOfWeekId constant in declaration order; only the tab equal to
                    // schedule.day is filled with the accent colour. The tabs have no click
                    // handler, so they only show which day is on screen.
                    DayOfWeekId.entries.forEach { id ->
                        val isActive = id == schedule.day
                        Surface(
                            shape = RoundedCornerShape((7f * s).dp),
                            color = if (isActive) palette.accentPrimary else palette.cardSubtle,
                            border = BorderStroke(1.dp, if (isActive) palette.accentPrimary else palette.borderSubtle),
                        ) {
                            ScheduleBoardDayLabel(id, isActive, palette, s)
                        }
                    }
                }
            }

            Spacer(Modifier.height((7f * s).dp))

            // Active slot
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape((10f * s).dp),
                color = palette.cardSubtle,
                border = BorderStroke(1.dp, if (evaluation.activeSlot != null) palette.accentPrimary.copy(alpha = 0.45f) else palette.borderSubtle),
            ) {
                // The panel's border turns to the accent only while a slot is active; the content
                // adds the status dot, headline, remaining minutes and progress bar.
                ScheduleBoardCardContent(s, evaluation, palette)
            }

            Spacer(Modifier.height((7f * s).dp))

            // Both branches receive weight(1f), so the list fills the card height left after the
            // header, status panel and spacers.
            if (selectedClass != null) {
                // The teacher list falls back to the defaults when settings hold none, so lesson
                // rows can still resolve a name for a code.
                SingleClassScheduleList(
                    slots = schedule.slots,
                    className = selectedClass,
                    activeSlotId = evaluation.activeSlot?.id,
                    teachers = state.settings.teachers.ifEmpty { SchoolScheduleData.defaultTeachers },
                    palette = palette,
                    scale = s,
                    modifier = Modifier.weight(1f),
                )
            } else {
                AllClassMatrixTable(
                    slots = schedule.slots,
                    activeSlotId = evaluation.activeSlot?.id,
                    palette = palette,
                    s = s,
                    modifier = Modifier.weight(1f),
                )
            }
        }
    }
}

/**
 * Draws the timetable grid for all classes: a header row, then one block per schedule slot
 * with its time, label and the subject assigned to each class.
 */
@Composable
private fun AllClassMatrixTable(
    slots: List<ScheduleSlot>,
    activeSlotId: String?,
    palette: GartezaPalette,
    s: Float,
    modifier: Modifier = Modifier,
) {
    // Rows share the height: lesson rows take weight 1 and other slots 0.75. With six lessons and
    // two breaks that is 7.5 shares, so each lesson gets 1/7.5 and each break 0.75/7.5 of the
    // height left after the 3·s gaps and the header row. More slots make every row shorter,
    // because the table does not scroll.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy((3f * s).dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // The header weights, 0.48 for the period, 1.85 for the time and 1 per class, are repeated
        // in each lesson row so the cells line up under their headings.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape((7f * s).dp))
                .background(palette.accentPrimary.copy(alpha = 0.16f))
                .padding(horizontal = (4f * s).dp, vertical = (4f * s).dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                "JAM",
                modifier = Modifier.weight(0.48f),
                color = palette.accentPrimary,
                fontSize = (8.5f * s).sp,
                fontWeight = FontWeight.ExtraBold,
                textAlign = TextAlign.Center,
            )
            Text(
                "WAKTU",
                modifier = Modifier.weight(1.85f),
                color = palette.accentPrimary,
                fontSize = (8.5f * s).sp,
                fontWeight = FontWeight.ExtraBold,
                textAlign = TextAlign.Center,
            )
            // One column per entry of ProtocolConstants.CLASS_NAMES; the same list drives the
            // cells of each lesson row, so headings and cells always match in number and order.
            ProtocolConstants.CLASS_NAMES.forEach { className ->
                Text(
                    text = className,
                    modifier = Modifier.weight(1f),
                    color = palette.textPrimary,
                    fontSize = (9.5f * s).sp,
                    fontWeight = FontWeight.ExtraBold,
                    textAlign = TextAlign.Center,
                )
            }
        }

        slots.forEach { slot ->
            val isActive = slot.id == activeSlotId
            // Only LESSON slots show per-class cells; every other slot type becomes one full-width
            // banner with its time and label.
            if (slot.slotType == SlotType.LESSON) {
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    shape = RoundedCornerShape((7f * s).dp),
                    color = if (isActive) palette.accentPrimary.copy(alpha = 0.16f) else palette.cardSubtle,
                    border = BorderStroke(
                        if (isActive) 1.6.dp else 0.6.dp,
                        if (isActive) palette.accentPrimary else palette.borderSubtle,
                    ),
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = (4f * s).dp, vertical = (2f * s).dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Slots without a period number show a dash in the period column.
                        Text(
                            text = (slot.periodNumber ?: "-").toString(),
                            modifier = Modifier.weight(0.48f),
                            color = if (isActive) palette.accentPrimary else palette.textPrimary,
                            fontSize = (9.2f * s).sp,
                            fontWeight = FontWeight.ExtraBold,
                            textAlign = TextAlign.Center,
                        )
                        // Spaces around the hyphen are removed to fit the narrow column, so "07.00
                        // - 07.40" becomes "07.00-07.40".
                        Text(
                            text = slot.timeRange.replace(" - ", "-"),
                            modifier = Modifier.weight(1.85f),
                            color = palette.textMuted,
                            fontSize = (7.8f * s).sp,
                            fontFamily = FontFamily.Monospace,
                            textAlign = TextAlign.Center,
                            maxLines = 1,
                        )
                        // A class with no entry in this slot's assignments gets an empty code. The
                        // result of ScheduleEngine.resolveSubject is used without a null check,
                        // for the cell colour and short name, while the raw code is printed
                        // underneath.
                        ProtocolConstants.CLASS_NAMES.forEach { className ->
                            val assigned = slot.assignments[className].orEmpty()
                            val meta = ScheduleEngine.resolveSubject(assigned)
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .fillMaxHeight()
                                    .padding(horizontal = (1.5f * s).dp)
                                    .clip(RoundedCornerShape((5f * s).dp))
                                    .background(subjectChipColor(meta.colorKey, palette)),
                                contentAlignment = Alignment.Center,
                            ) {
                                Column(
                                    horizontalAlignment = Alignment.CenterHorizontally,
                                    verticalArrangement = Arrangement.Top,
                                ) {
                                    // TextOverflow.Clip cuts a long short name at the cell edge
                                    // without an ellipsis, keeping the cell to one line.
                                    Text(
                                        text = meta.shortName,
                                        color = palette.textPrimary,
                                        fontSize = (8.2f * s).sp,
                                        fontWeight = FontWeight.ExtraBold,
                                        maxLines = 1,
                                        overflow = TextOverflow.Clip,
                                    )
                                    Text(
                                        text = assigned,
                                        color = palette.textMuted,
                                        fontSize = (7.2f * s).sp,
                                        fontWeight = FontWeight.Bold,
                                        maxLines = 1,
                                    )
                                }
                            }
                        }
                    }
                }
            } else {
                // Banner fills are chosen in priority order: the active state wins over the slot
                // type, so an active morning activity takes the secondary accent rather than its
                // own tint.
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(0.75f),
                    shape = RoundedCornerShape((7f * s).dp),
                    color = when {
                        isActive -> palette.accentSecondary.copy(alpha = 0.25f)
                        slot.slotType == SlotType.MORNING_ACTIVITY -> palette.accentPrimary.copy(alpha = 0.11f)
                        slot.slotType == SlotType.EXTRACURRICULAR -> palette.accentEmerald.copy(alpha = 0.14f)
                        else -> palette.cardSubtle
                    },
                    border = BorderStroke(
                        if (isActive) 1.5.dp else 0.7.dp,
                        if (isActive) palette.accentSecondary else palette.borderSubtle,
                    ),
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = (8f * s).dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Weight 2.33 equals the header's 0.48 + 1.85, so the time sits roughly
                        // under the first two headings and the label spans the class columns; the
                        // larger 8·s padding means the match is approximate.
                        Text(
                            text = slot.timeRange.replace(" - ", "-"),
                            modifier = Modifier.weight(2.33f),
                            color = palette.textMuted,
                            fontSize = (8.2f * s).sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = FontFamily.Monospace,
                        )
                        Text(
                            text = slot.label,
                            modifier = Modifier.weight(9f),
                            color = if (isActive) palette.accentSecondary else palette.textPrimary,
                            fontSize = (9.5f * s).sp,
                            fontWeight = FontWeight.ExtraBold,
                            textAlign = TextAlign.Center,
                            letterSpacing = 0.8.sp,
                        )
                    }
                }
            }
        }
    }
}

// Lays out each slot of a class as a bordered surface showing its period, subject and teacher,
// with the active slot highlighted.
@Composable
private fun SingleClassScheduleList(
    slots: List<ScheduleSlot>,
    className: String,
    activeSlotId: String?,
    teachers: List<TeacherProfile>,
    palette: GartezaPalette,
    scale: Float,
    modifier: Modifier = Modifier
) {
    // Every slot is one row of equal weight, so with eight slots each takes an eighth of the list
    // height after the 4·scale gaps; the list does not scroll.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy((4f * scale).dp)
    ) {
        slots.forEach { slot ->
            val isActive = slot.id == activeSlotId
            // A missing assignment for the class leaves subject null, and the row then shows the
            // slot label, as breaks do.
            val assignmentCode = slot.assignments[className]
            val subject = if (assignmentCode != null) ScheduleEngine.resolveSubject(assignmentCode) else null
            val activeTeacherName = if (subject != null) {
                // Looks up the profile by the code carried in the resolved subject; when no
                // profile has that code, the row shows a generic label with the code appended
                // rather than leaving the name empty.
                teachers.find { it.teacherCode == subject.teacherCode }?.name ?: "Guru Kode ${subject.teacherCode}"
            } else null

            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                shape = RoundedCornerShape((9f * scale).dp),
                color = if (isActive) palette.accentPrimary.copy(alpha = 0.18f) else palette.cardSubtle,
                border = BorderStroke(
                    if (isActive) 1.5.dp else 0.7.dp,
                    if (isActive) palette.accentPrimary else palette.borderSubtle
                )
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = (10f * scale).dp, vertical = 0.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // Kategori waktu / Slot Type (Kiri)
                    Row(
                        modifier = Modifier.weight(0.32f),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // Numbered slots show their period; others show the first four letters of
                        // the slot type's constant name, so MORNING_ACTIVITY shows as "MORN".
                        Text(
                            text = if (slot.periodNumber != null) "Jam ${slot.periodNumber}" else slot.slotType.name.take(4),
                            modifier = Modifier.width((46f * scale).dp),
                            color = palette.accentPrimary,
                            fontSize = (10f * scale).sp,
                            fontWeight = FontWeight.ExtraBold
                        )
                        Text(
                            text = slot.timeRange,
                            color = palette.textMuted,
                            fontSize = (9.5f * scale).sp,
                            fontFamily = FontFamily.Monospace
                        )
                    }

                    // Konten Mapel & Guru
                    if (subject != null) {
                        // With a subject, the row splits into 0.32 for time, 0.36 for the subject
                        // and 0.32 for the teacher; without one, the label takes both of the last
                        // two shares as a single 0.68 block.
                        Text(
                            text = subject.fullName,
                            modifier = Modifier.weight(0.36f),
                            color = palette.textPrimary,
                            fontSize = (11f * scale).sp,
                            fontWeight = FontWeight.Bold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                        Text(
                            text = activeTeacherName ?: "",
                            modifier = Modifier.weight(0.32f),
                            color = palette.accentSecondary,
                            fontSize = (10f * scale).sp,
                            fontWeight = FontWeight.SemiBold,
                            textAlign = TextAlign.End,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    } else {
                        Text(
                            text = slot.label,
                            modifier = Modifier.weight(0.68f),
                            color = palette.accentSecondary,
                            fontSize = (10.5f * scale).sp,
                            fontWeight = FontWeight.ExtraBold
                        )
                    }
                }
            }
        }
    }
}

// Lays out the teacher card and the announcement card.
@Composable
private fun TeacherProfileColumn(
    state: GartezaTvUiState,
    palette: GartezaPalette,
    s: Float,
    loadTeacherBitmap: (TeacherProfile) -> Bitmap?,
    modifier: Modifier = Modifier
) {
    // The active teacher comes from state; this column only looks up that teacher's position to
    // build the badge.
    val teacher = state.activeTeacher
    // An empty teacher list in settings falls back to the defaults, so the card's badge always has
    // something to count.
    val teachers = state.settings.teachers.ifEmpty { SchoolScheduleData.defaultTeachers }
    // indexOfFirst gives -1 when the active teacher is not in the list; clamping to 0 treats the
    // first teacher as active.
    val activeIdx = teachers.indexOfFirst { it.id == teacher.id }.coerceAtLeast(0)
    // remember keyed on the teacher and the evaluation recomputes the activity text only when
    // either changes by equality, not on every recomposition of the column.
    val liveActivity = remember(teacher, state.evaluation) {
        ScheduleEngine.teacherLiveActivity(teacher, state.evaluation)
    }

    // Height splits 0.76 to 0.24 between the profile and announcement cards after the 10·s gap; a
    // 500dp column at s = 1 gives 372.4dp and 117.6dp.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy((10f * s).dp),
        horizontalAlignment = Alignment.Start
    ) {
        // TEACHER PROFILE CARD (Activity Icon inside dynamic space)
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .weight(0.76f),
            shape = RoundedCornerShape((18f * s).dp),
            color = palette.cardBg,
            border = BorderStroke(1.dp, palette.borderSubtle)
        ) {
            TeacherProfileCard(teacher, palette, state, activeIdx, teachers, liveActivity, s, loadTeacherBitmap)
        }

        // ANNOUNCEMENT CARD
        val announcements = state.settings.announcements
        // The index is clamped into range before the lookup: with three announcements an index of
        // 5 reads the third. An empty list clamps to 0, getOrNull returns null and the card stays
        // empty.
        val announcement = announcements.getOrNull(state.announcementIndex.coerceIn(0, maxOf(announcements.size - 1, 0)))
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .weight(0.24f),
            shape = RoundedCornerShape((16f * s).dp),
            color = palette.cardBg,
            border = BorderStroke(1.dp, palette.borderSubtle)
        ) {
            // AnimatedContent cross-fades whenever the target announcement differs by equality; an
            // equal announcement in a new position draws no transition.
            if (announcement != null) AnimatedContent(targetState = announcement, transitionSpec = { fadeIn() togetherWith fadeOut() }, label = "annAnim") { ann ->
                TeacherProfileAnnouncementItem(s, palette, this, ann)
            }
        }
    }
}

/**
 * Decorative card with a fixed icon, heading and description; it reads no schedule state, only the
 * modifier, palette and scale.
 */
@Composable
private fun SidebarSignalCard(modifier: Modifier, palette: GartezaPalette, s: Float) {
    Column(
        modifier = modifier
            .clip(RoundedCornerShape((16f * s).dp))
            .background(
                Brush.verticalGradient(
                    listOf(
                        palette.cardSubtle,
                        palette.cardBg.copy(alpha = 0.96f)
                    )
                )
            )
            .padding((16f * s).dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy((12f * s).dp)
    ) {
        Surface(
            shape = RoundedCornerShape((22f * s).dp),
            color = palette.cardBg,
            border = BorderStroke(1.dp, palette.accentPrimary.copy(alpha = 0.35f))
        ) {
            Icon(
                Icons.Rounded.NotificationsActive,
                null,
                tint = palette.accentPrimary,
                modifier = Modifier
                    .padding((10f * s).dp)
                    .size((24f * s).dp)
            )
        }
        Text(
            "Sinyal shared snapshot",
            color = palette.textPrimary,
            fontSize = (15f * s).sp,
            fontWeight = FontWeight.ExtraBold,
            lineHeight = (20f * s).sp
        )
        Text(
            "TV menjaga ritme audiens publik tetap stabil saat layar besar membaca snapshot, ruang, dan pengumuman.",
            color = palette.textMuted,
            fontSize = (11.5f * s).sp,
            lineHeight = (16f * s).sp
        )
    }
}

/**
 * Draws a teacher's photo in a rounded frame, or an initials placeholder when the bitmap is null,
 * and overlays the code badge at the bottom left. The caller decides the frame's size; both
 * callers pair it with aspectRatio 0.76.
 */
@Composable
private fun TeacherPhotoFrame(
    teacher: TeacherProfile,
    bitmap: Bitmap?,
    palette: GartezaPalette,
    s: Float,
    modifier: Modifier = Modifier
) {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape((14f * s).dp),
        color = palette.cardSubtle,
        border = BorderStroke(1.5f.dp, palette.accentPrimary.copy(alpha = 0.45f))
    ) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Crop fills the frame, and TopCenter keeps the top of the picture, so a tall photo
            // loses its lower part rather than its top.
            if (bitmap != null) {
                Image(
                    bitmap = bitmap.asImageBitmap(),
                    contentDescription = teacher.name,
                    modifier = Modifier.fillMaxSize(),
                    alignment = Alignment.TopCenter,
                    contentScale = ContentScale.Crop
                )
            } else {
                // Up to two initials from the name's words; "GW" when none start with a letter
                val initials = teacher.name.split(" ", ",", ".")
                    .filter { it.isNotBlank() && it.first().isLetter() }
                    .take(2)
                    .joinToString("") { it.first().uppercaseChar().toString() }
                    .ifBlank { "GW" }
                // For "alpha beta, m.a" the split gives alpha, beta, m and a, and the first two
                // yield "AB"; a name made only of digits and punctuation leaves nothing and falls
                // back to the default letters.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            Brush.verticalGradient(
                                listOf(
                                    palette.accentPrimary.copy(alpha = 0.28f),
                                    palette.accentSecondary.copy(alpha = 0.22f)
                                )
                            )
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
                        Text(text = initials, color = palette.textPrimary, fontSize = (28f * s).sp, fontWeight = FontWeight.ExtraBold)
                        // The caption under the initials is fixed text, identical for every
                        // teacher.
                        Text(text = "SMP HARAPAN", color = palette.textMuted, fontSize = (8.5f * s).sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
            // The badge is composed after the image or placeholder, so it lies on top, and only
            // for a non-blank code.
            if (teacher.teacherCode.isNotBlank()) {
                Surface(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding((6f * s).dp),
                    shape = RoundedCornerShape((6f * s).dp),
                    color = Color(0xCC060B18),
                    border = BorderStroke(1.dp, palette.accentSecondary.copy(alpha = 0.6f))
                ) {
                    TeacherPhotoFrameContent(teacher = teacher, scale = s)
                }
            }
        }
    }
}

/**
 * Places content inside a Box that carries the given modifier, with no animation of its own.
 */
@Composable
private fun AnimatedSubScreen(
    modifier: Modifier = Modifier,
    label: String,
    content: @Composable () -> Unit
) = Box(modifier = modifier) { content() }

/**
 * One label and value line of the biodata block. The fixed 54·s label width keeps the values of
 * consecutive rows aligned; a blank value prints as a dash, and values wrap to at most two lines
 * before an ellipsis.
 */
@Composable
private fun BioMetaRow(label: String, value: String, palette: GartezaPalette, s: Float) {
    Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
        Text(
            "$label:",
            modifier = Modifier.width((54f * s).dp),
            color = palette.textMuted,
            fontSize = (8.8f * s).sp,
            fontWeight = FontWeight.SemiBold,
        )
        Text(
            value.ifBlank { "-" },
            color = palette.textPrimary,
            fontSize = (9f * s).sp,
            fontWeight = FontWeight.Medium,
            lineHeight = (11.5f * s).sp,
            modifier = Modifier.weight(1f),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )
    }
}

/**
 * Part of the TV screen's main file. This section draws the teacher legend card:
 * a bordered surface listing the teachers who have a numeric code,
 * each shown with its code, name and subject summary.
 */
@Composable
private fun TeacherLegendCard(
    state: GartezaTvUiState,
    palette: GartezaPalette,
    s: Float,
    modifier: Modifier = Modifier,
) {
    // Keeps only teachers whose code parses as an integer, so codes such as "STAF" or "PIKET" drop
    // out while "07" stays. This reads settings.teachers directly, without the default list, so an
    // empty list leaves only the heading.
    val teachers = state.settings.teachers.filter { it.teacherCode.toIntOrNull() != null }
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape((18f * s).dp),
        color = palette.cardBg,
        border = BorderStroke(1.dp, palette.borderSubtle),
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding((12f * s).dp),
            verticalArrangement = Arrangement.spacedBy((4f * s).dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "KODE GURU & MAPEL",
                color = palette.accentPrimary,
                fontSize = (12f * s).sp,
                fontWeight = FontWeight.ExtraBold,
            )
            Spacer(Modifier.height((2f * s).dp))
            // Rows follow the list order and each takes its natural height; the column neither
            // weights nor scrolls them.
            teachers.forEach { profile ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape((6f * s).dp))
                        .background(palette.cardSubtle)
                        .padding(horizontal = (7f * s).dp, vertical = (3f * s).dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The fixed 20·s code column keeps the names of all rows starting at the same
                    // position.
                    Text(
                        text = profile.teacherCode,
                        modifier = Modifier.width((20f * s).dp),
                        color = palette.accentSecondary,
                        fontSize = (9.5f * s).sp,
                        fontWeight = FontWeight.ExtraBold,
                    )
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Text(
                            text = profile.name,
                            color = palette.textPrimary,
                            fontSize = (9.2f * s).sp,
                            fontWeight = FontWeight.Bold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                        Text(
                            text = profile.subjectsSummary,
                            color = palette.textMuted,
                            fontSize = (8f * s).sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                    }
                }
            }
        }
    }
}

// Full-screen spotlight for the active teacher: photo, name, live activity and bio details.
@Composable
private fun FullTeacherSpotlightView(
    state: GartezaTvUiState,
    palette: GartezaPalette,
    s: Float,
    loadTeacherBitmap: (TeacherProfile) -> Bitmap?
) {
    // The spotlight reads the same state.activeTeacher as the dashboard card, so both views always
    // show the same teacher.
    val teacher = state.activeTeacher
    // The photo is loaded inside remember, keyed on id, custom photo timestamp and asset, so
    // loading runs again only when one of those changes; editing the name alone keeps the loaded
    // bitmap.
    val bmp = remember(teacher.id, teacher.customPhotoUpdatedAt, teacher.photoAsset) { loadTeacherBitmap(teacher) }
    val liveActivity = remember(teacher, state.evaluation) {
        ScheduleEngine.teacherLiveActivity(teacher, state.evaluation)
    }
    
    Surface(
        modifier = Modifier.fillMaxSize(),
        shape = RoundedCornerShape((20f * s).dp),
        color = palette.cardBg,
        border = BorderStroke(1.dp, palette.borderSubtle)
    ) {
        Row(
            modifier = Modifier.fillMaxSize().padding((22f * s).dp),
            horizontalArrangement = Arrangement.spacedBy((24f * s).dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The frame takes 92% of the row height and its width follows from aspect 0.76, so a
            // 400dp-high row gives a 368dp by about 280dp frame.
            TeacherPhotoFrame(
                teacher = teacher,
                bitmap = bmp,
                palette = palette,
                s = s,
                modifier = Modifier.fillMaxHeight(0.92f).aspectRatio(0.76f)
            )
            
            // weight(1f) gives this column all width left after the photo and the 24·s gap.
            // SpaceBetween keeps the details at the top and the biography card at the bottom.
            Column(
                modifier = Modifier.weight(1f).fillMaxHeight(),
                verticalArrangement = Arrangement.SpaceBetween
            ) {
                Column(verticalArrangement = Arrangement.spacedBy((8f * s).dp)) {
                    Surface(
                        shape = RoundedCornerShape(50),
                        color = palette.accentSecondary.copy(alpha = 0.18f),
                        border = BorderStroke(1.dp, palette.accentSecondary.copy(alpha = 0.5f))
                    ) {
                        Row(
                            modifier = Modifier.padding(horizontal = (10f * s).dp, vertical = (6f * s).dp),
                            horizontalArrangement = Arrangement.spacedBy((8f * s).dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                imageVector = Icons.Default.MapsHomeWork,
                                contentDescription = null,
                                tint = palette.accentSecondary,
                                modifier = Modifier.size((16f * s).dp)
                            )
                            TeacherSpotlightCodeLine(teacher, palette, s)
                        }
                    }
                    
                    // The name is shown at 30·s with no line limit, so a long name wraps over
                    // several lines.
                    Text(
                        text = teacher.name,
                        color = palette.textPrimary,
                        fontSize = (30f * s).sp,
                        fontWeight = FontWeight.ExtraBold
                    )
                    Text(
                        text = liveActivity,
                        color = palette.accentEmerald,
                        fontSize = (14f * s).sp,
                        fontWeight = FontWeight.Bold
                    )
                    
                    Row(
                        horizontalArrangement = Arrangement.spacedBy((20f * s).dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        Column(
                            modifier = Modifier.weight(1f),
                            verticalArrangement = Arrangement.Top
                        ) {
                            // The spotlight enlarges its meta rows by passing 1.2·s, so at s = 1
                            // the label column is 64.8dp and the value text 10.8sp.
                            BioMetaRow("Mapel", teacher.subjectsSummary, palette = palette, s = 1.2f * s)
                            BioMetaRow("Kelas", teacher.classesTaught, palette = palette, s = 1.2f * s)
                        }
                        Column(
                            modifier = Modifier.weight(1f),
                            verticalArrangement = Arrangement.Top
                        ) {
                            BioMetaRow("Pendidikan", teacher.education, palette = palette, s = 1.2f * s)
                            // Unlike the dashboard card, which hides a blank or dash-only duty
                            // day, the spotlight always shows this row, with a dash when blank.
                            BioMetaRow("Piket", teacher.piketDay.ifBlank { "-" }, palette = palette, s = 1.2f * s)
                        }
                    }
                }
                
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape((16f * s).dp),
                    color = palette.cardSubtle,
                    border = BorderStroke(1.dp, palette.borderSubtle)
                ) {
                    TeacherSpotlightBody(s, palette, teacher)
                }
            }
        }
    }
}

// Full-screen announcement board: a row of up to four announcement cards,
// each with a badge, a title, a detail line and an icon.
@Composable
private fun FullAnnouncementBoard(state: GartezaTvUiState, palette: GartezaPalette, s: Float) {
    // Only the first four announcements are shown, each in an equal-width card; fewer
    // announcements give fewer, wider cards, and none leaves the area empty. Sizes here multiply
    // Dp and TextUnit by s, which gives the same values as the (n * s).dp form used elsewhere.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(12.dp * s)
    ) {
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.spacedBy(12.dp * s),
            verticalAlignment = Alignment.Top
        ) {
            state.settings.announcements.take(4).forEach { announcement ->
                Surface(
                    modifier = Modifier.weight(1f).fillMaxHeight(),
                    shape = RoundedCornerShape(18.dp * s),
                    color = palette.cardBg,
                    border = BorderStroke(1.dp, palette.borderSubtle)
                ) {
                    Column(
                        modifier = Modifier.fillMaxSize().padding(16.dp * s),
                        verticalArrangement = Arrangement.SpaceBetween
                    ) {
                        Column(verticalArrangement = Arrangement.spacedBy(8.dp * s)) {
                            Surface(
                                shape = RoundedCornerShape(50),
                                color = palette.accentSecondary.copy(alpha = 0.18f)
                            ) {
                                AnnouncementTagContent(
                                    ann = announcement,
                                    palette = palette,
                                    s = s
                                )
                            }
                            Text(
                                text = announcement.title,
                                color = palette.textPrimary,
                                fontSize = 17.sp * s,
                                fontWeight = FontWeight.ExtraBold
                            )
                            Text(
                                text = announcement.detail,
                                color = palette.textMuted,
                                fontSize = 13.sp * s,
                                lineHeight = 18.sp * s
                            )
                        }
                        // SpaceBetween in the card's column places this icon at the bottom, below
                        // the badge, title and detail.
                        Icon(
                            imageVector = Icons.Rounded.School,
                            contentDescription = null,
                            modifier = Modifier.size(28.dp * s),
                            tint = palette.accentPrimary.copy(alpha = 0.45f)
                        )
                    }
                }
            }
        }
    }
}

// Scrolling information bar at the foot of the screen: the configured texts are
// joined into a single marquee line, with a fallback line when all are blank.
@Composable
private fun ScrollingInfoBar(
    state: GartezaTvUiState,
    palette: GartezaPalette,
    s: Float,
) {
    val texts = state.settings.scrollingTexts
    // Recomputed only when the text list changes. Blank entries are dropped before joining, and
    // when nothing remains a built-in fallback line is used, so the bar always has text.
    val combinedText = remember(texts) {
        texts
            .filter { it.isNotBlank() }
            .joinToString(separator = "     ✦     ")
            .ifBlank { "SMP NUSANTARA CONTOH • Tahun Pelajaran 2026 - 2027 • www.sekolah-contoh.example" }
    }

    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp * s),
        color = palette.cardBg,
        border = BorderStroke(1.dp, palette.borderSubtle),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp * s, vertical = 7.dp * s),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The badge on the left keeps its place while only the text beside it scrolls.
            Surface(
                shape = RoundedCornerShape(8.dp * s),
                color = palette.accentPrimary,
            ) {
                ScrollingInfoBarContent(palette, s)
            }
            Spacer(Modifier.width(12.dp * s))
            // basicMarquee animates only when the line is wider than its space; iterations =
            // Int.MAX_VALUE keeps it looping, and the velocity scales with s, so 48dp per second
            // at s = 1 becomes 72dp per second at s = 1.5.
            Text(
                text = combinedText,
                modifier = Modifier
                    .weight(1f)
                    .basicMarquee(
                        iterations = Int.MAX_VALUE,
                        velocity = 48.dp * s
                    ),
                color = palette.textPrimary,
                fontSize = 12.5.sp * s,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
            )
        }
    }
}

/**
 * Modal control panel. Each chip or button sends one RemoteCommand through onCommand, except the
 * update button, which calls onCheckOrInstallUpdate, and the close button, which calls onClose.
 * Selections and labels are read from state; the only thing remembered here is the focus
 * requester.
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
    // Remembered so the same requester survives recompositions and stays attached to the close
    // button.
    val firstFocus = remember { FocusRequester() }
    // Give the close button initial focus so the remote can operate the menu right away.
    LaunchedEffect(Unit) {
        // Any exception from requestFocus is caught, so a failed focus request does not crash the
        // overlay; the menu then simply opens without initial focus.
        runCatching { firstFocus.requestFocus() }
    }

    // The full-screen layer at 72% black dims the cards and centres the panel, which spans 76% of
    // the width.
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
                        // Shows the address, HTTP port and PIN that a phone needs to reach the TV
                        // for editing schedules and teacher data.
                        Text("Hubungkan HP ke IP ${state.localIpAddress}:${ProtocolConstants.TV_HTTP_PORT} • PIN ${state.remotePin} untuk edit jadwal, biodata & foto guru", color = palette.textMuted, fontSize = (11f * s).sp)
                    }
                    // focusRequester ties this button to firstFocus, the requester that the
                    // LaunchedEffect above focuses when the overlay opens.
                    OutlinedButton(onClick = onClose, modifier = Modifier.focusRequester(firstFocus)) {
                        Text("Tutup (BACK)")
                    }
                }

                // Each mode chip is selected only while it matches the current displayMode
                // setting, so exactly one chip is highlighted at a time.
                Text("Mode Tampilan TV", color = palette.accentPrimary, fontWeight = FontWeight.Bold, fontSize = (s * 12f).sp)
                FlowRow(horizontalArrangement = Arrangement.spacedBy((8f * s).dp), verticalArrangement = Arrangement.spacedBy((6f * s).dp)) {
                    // The command carries the enum constant's name as a string, so renaming a
                    // DisplayMode constant changes what gets sent.
                    listOf(
                        DisplayMode.AUTO_DASHBOARD to "Monitor Langsung",
                        DisplayMode.SCHEDULE_FOCUS to "Grid Kelas",
                        DisplayMode.ANNOUNCEMENT_BOARD to "Papan Informasi",
                        DisplayMode.TEACHER_SPOTLIGHT to "Profil Guru"
                    ).forEach { (mode, label) ->
                        FilterChip(
                            selected = state.settings.displayMode == mode,
                            onClick = { onCommand(RemoteCommand(CommandAction.SET_DISPLAY_MODE, mode.name)) },
                            label = { Text("TV: $label", fontSize = (10f * s).sp) }
                        )
                    }
                }

                Text("Kontrol Profil Guru", color = palette.accentSecondary, fontWeight = FontWeight.Bold, fontSize = (s * 12f).sp)
                FlowRow(horizontalArrangement = Arrangement.spacedBy((8f * s).dp)) {
                    // The jump is relative: PREV steps back one profile and NEXT steps forward.
                    OutlinedButton(onClick = { onCommand(RemoteCommand(CommandAction.PREV_TEACHER)) }) { Text("« Profil Sebelumnya") }
                    OutlinedButton(onClick = { onCommand(RemoteCommand(CommandAction.NEXT_TEACHER)) }) { Text("Profil Selanjutnya »") }
                    // The label follows the autoRotateTeachers setting, offering to stop while
                    // rotation is on and to start while it is off; the command itself only
                    // toggles.
                    OutlinedButton(onClick = { onCommand(RemoteCommand(CommandAction.TOGGLE_AUTO_ROTATE)) }) { Text(if (state.settings.autoRotateTeachers) "Hentikan Auto-Play" else "Mulai Auto-Play") }
                }

                Text("Hari & Tema Tampilan", color = palette.accentEmerald, fontWeight = FontWeight.Bold, fontSize = (s * 12f).sp)
                FlowRow(horizontalArrangement = Arrangement.spacedBy((8f * s).dp), verticalArrangement = Arrangement.spacedBy((6f * s).dp)) {
                    // values() lists every day in declaration order; each chip sends that day's
                    // constant name as the override value, and the chips are not marked as
                    // selected.
                    DayOfWeekId.values().forEach { day ->
                        FilterChip(selected = false, onClick = { onCommand(RemoteCommand(CommandAction.SET_DAY_OVERRIDE, day.name)) }, label = { Text("Pratinjau ${day.labelId}") })
                    }
                    // "AUTO" is not a DayOfWeekId constant; it is sent as a separate string value that
                    // sits alongside the day names.
                    OutlinedButton(onClick = { onCommand(RemoteCommand(CommandAction.SET_DAY_OVERRIDE, "AUTO")) }) { Text("Otomatis (Sesuai kalender)") }
                }

                FlowRow(horizontalArrangement = Arrangement.spacedBy((8f * s).dp)) {
                    // Disabled while downloading so repeated presses cannot start a
                    // second run of the same step.
                    OutlinedButton(
                        onClick = onCheckOrInstallUpdate,
                        enabled = !state.updateState.downloading
                    ) {
                        // Order matters: downloading comes first because the button is
                        // disabled in that state, and readyToInstall is tested before
                        // updateAvailable so a finished download offers installation rather than
                        // another download.
                        val label = when {
                            // The progress value is printed as is, so a progress of 42 shows
                            // "Mengunduh… 42%".
                            state.updateState.downloading -> "Mengunduh… ${state.updateState.downloadProgress}%"
                            state.updateState.readyToInstall -> "Pasang Pembaruan"
                            state.updateState.updateAvailable -> "Unduh Pembaruan"
                            else -> "Periksa Pembaruan"
                        }
                        Text(label)
                    }
                }
                // A status message, when present, is printed below the update button; null leaves
                // the line out.
                state.updateState.statusMessage?.let {
                    Text(it, color = palette.accentPrimary, fontSize = (s * 10f).sp)
                }
            }
        }
    }
}

/**
 * Wraps the profile in AnimatedContent keyed on the teacher, so a change of active teacher
 * cross-fades between the old and new card. The index, count and live activity come from this call
 * for both the leaving and the entering copy; only the teacher differs between them.
 */
@Composable
private fun TeacherProfileCard(
    teacher: TeacherProfile,
    palette: GartezaPalette,
    state: GartezaTvUiState,
    activeIdx: Int,
    teachers: List<TeacherProfile>,
    liveActivity: String,
    scale: Float,
    loadTeacherBitmap: (TeacherProfile) -> Bitmap?,
) {
    AnimatedContent(
        targetState = teacher,
        transitionSpec = { fadeIn() togetherWith fadeOut() },
        label = "teacherCardAnim",
    ) { animatedTeacher ->
        TeacherProfileDetail(
            teacher = animatedTeacher,
            palette = palette,
            state = state,
            activeIdx = activeIdx,
            teachers = teachers,
            liveActivity = liveActivity,
            scale = scale,
            loadTeacherBitmap = loadTeacherBitmap,
        )
    }
}

/**
 * Renders one teacher's profile card. Every size is multiplied by scale, so a scale of 1.5 turns
 * the 12dp outer padding into 18dp.
 *
 * The receiver and parameter match the content block shape of AnimatedContent, which is
 * AnimatedContentScope.(T) -> Unit.
 */
@Composable
private fun AnimatedContentScope.TeacherProfileDetail(
    scale: Float,
    loadTeacherBitmap: (TeacherProfile) -> Bitmap?,
    palette: GartezaPalette,
    state: GartezaTvUiState,
    activeIdx: Int,
    teachers: List<TeacherProfile>,
    liveActivity: String,
    teacher: TeacherProfile
) {
        // Reload the photo only when the teacher or their photo changes
        val bmp = remember(teacher.id, teacher.customPhotoUpdatedAt, teacher.photoAsset) { loadTeacherBitmap(teacher) }
        // The card splits vertically into a header row, then 0.54 of the remaining height for the
        // photo and details and 0.46 for the biography panel.
        Column(
            modifier = Modifier.fillMaxSize().padding((12f * scale).dp),
            verticalArrangement = Arrangement.spacedBy((9f * scale).dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                    Icon(
                        imageVector = Icons.Rounded.Person, 
                        contentDescription = null, 
                        modifier = Modifier.size((16f * scale).dp), 
                        tint = palette.accentSecondary
                    )
                    Spacer(modifier = Modifier.width((5f * scale).dp))
                    Text(
                        text = "BIODATA GURU & STAF", 
                        color = palette.textPrimary, 
                        fontSize = (12f * scale).sp, 
                        fontWeight = FontWeight.ExtraBold, 
                        letterSpacing = 0.6.sp
                    )
                }
                Surface(
                    shape = RoundedCornerShape(50),
                    color = palette.accentPrimary.copy(alpha = 0.16f)
                ) {
                    // The badge shows the position in the list and either the pin marker or the
                    // countdown, computed by LiveActivityChip.
                    LiveActivityChip(state, activeIdx, teachers, palette, scale)
                }
            }

            Row(
                modifier = Modifier.fillMaxWidth().weight(0.54f),
                horizontalArrangement = Arrangement.spacedBy((12f * scale).dp),
                verticalAlignment = Alignment.Top
            ) {
                // fillMaxHeight with aspectRatio 0.76 sizes the photo from the row height, so a
                // 200dp row gives a frame about 152dp wide, and the details column takes the rest
                // after the 12·scale gap.
                TeacherPhotoFrame(
                    teacher = teacher, 
                    bitmap = bmp, 
                    palette = palette, 
                    s = scale, 
                    modifier = Modifier.fillMaxHeight().aspectRatio(0.76f)
                )
                
                Column(
                    modifier = Modifier.weight(1f).fillMaxHeight(),
                    verticalArrangement = Arrangement.SpaceBetween,
                    horizontalAlignment = Alignment.Start
                ) {
                    Column(verticalArrangement = Arrangement.spacedBy((4f * scale).dp), horizontalAlignment = Alignment.Start) {
                        Surface(
                            shape = RoundedCornerShape((6f * scale).dp),
                            color = palette.accentSecondary.copy(alpha = 0.18f),
                            border = BorderStroke(1.dp, palette.accentSecondary.copy(alpha = 0.45f))
                        ) {
                            TeacherAccentChip(teacher, palette, scale)
                        }
                        Text(
                            text = teacher.name,
                            color = palette.textPrimary,
                            fontSize = (16.5f * scale).sp,
                            fontWeight = FontWeight.ExtraBold,
                            lineHeight = (20f * scale).sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2
                        )
                        Surface(
                            shape = RoundedCornerShape((8f * scale).dp),
                            color = palette.accentEmerald.copy(alpha = 0.14f),
                            border = BorderStroke(1.dp, palette.accentEmerald.copy(alpha = 0.35f))
                        ) {
                            TeacherLiveChip(palette, scale, liveActivity)
                        }
                    }
                    
                    Column(verticalArrangement = Arrangement.spacedBy((2.5f * scale).dp), horizontalAlignment = Alignment.Start) {
                        BioMetaRow("Mapel", teacher.subjectsSummary, palette, scale)
                        BioMetaRow("Kelas", teacher.classesTaught, palette, scale)
                        BioMetaRow("Pendidikan", teacher.education, palette, scale)
                        // The duty row is hidden when the day is blank or a single dash; otherwise
                        // the day is shown after a fixed prefix word.
                        if (teacher.piketDay.isNotBlank() && teacher.piketDay != "-") {
                            BioMetaRow("Piket", "Hari ${teacher.piketDay}", palette, scale)
                        }
                    }
                }
            }

            Surface(
                modifier = Modifier.fillMaxWidth().weight(0.46f),
                shape = RoundedCornerShape((13f * scale).dp),
                color = palette.cardSubtle,
                border = BorderStroke(1.dp, palette.borderSubtle)
            ) {
                TeacherProfileBody(teacher, palette, scale)
            }
        }
}

/**
 * Builds the position badge: a pinned teacher shows PIN with the position, otherwise the position
 * followed by state.teacherSecondsRemaining with an s suffix. activeIdx is 0-based, so index 2 of
 * ten teachers reads "3/10".
 */
@Composable
private fun LiveActivityChip(
    state: GartezaTvUiState,
    activeIdx: Int,
    teachers: List<TeacherProfile>,
    palette: GartezaPalette,
    s: Float,
) {
        val badgeTxt = if (state.settings.pinnedTeacherId != null) {
            "PIN • ${activeIdx + 1}/${teachers.size}"
        } else {
            "${activeIdx + 1}/${teachers.size} • ${state.teacherSecondsRemaining}s"
        }

        Text(
            text = badgeTxt,
            modifier = Modifier.padding(horizontal = (8 * s).dp, vertical = (2 * s).dp),
            color = palette.accentPrimary,
            fontSize = (9.5f * s).sp,
            fontWeight = FontWeight.Bold,
        )
}

/**
 * Prefixes the role with the code when one is set, as in "KODE 07 • role"; a blank code shows only
 * the role title, on one line with an ellipsis.
 */
@Composable
private fun TeacherAccentChip(
    teacher: TeacherProfile,
    palette: GartezaPalette,
    s: Float,
) {
        val roleText = if (teacher.teacherCode.isNotBlank()) {
            "KODE ${teacher.teacherCode} • ${teacher.roleTitle}"
        } else {
            teacher.roleTitle
        }

        Text(
            text = roleText,
            modifier = Modifier.padding(horizontal = (7 * s).dp, vertical = (2 * s).dp),
            color = palette.accentSecondary,
            fontSize = (9f * s).sp,
            fontWeight = FontWeight.ExtraBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
}

/**
 * Live activity chip on the dashboard card; the text may wrap to two lines before an ellipsis.
 */
@Composable
private fun TeacherLiveChip(
    palette: GartezaPalette,
    s: Float,
    liveActivity: String,
) {
        Text(
            text = liveActivity,
            modifier = Modifier.padding(horizontal = (8 * s).dp, vertical = (4 * s).dp),
            color = palette.accentEmerald,
            fontSize = (9.5f * s).sp,
            fontWeight = FontWeight.Bold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )
}

/**
 * Biography panel: SpaceBetween keeps the heading and up to four lines of biography at the top and
 * the motto, when non-blank, at the bottom in curly quotes.
 */
@Composable
private fun TeacherProfileBody(
    teacher: TeacherProfile,
    palette: GartezaPalette,
    scale: Float,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding((10 * scale).dp),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start,
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy((4 * scale).dp),
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy((5 * scale).dp),
            ) {
                Icon(
                    imageVector = Icons.Rounded.AutoAwesome,
                    contentDescription = null,
                    modifier = Modifier.size((13 * scale).dp),
                    tint = palette.accentPrimary,
                )
                Text(
                    text = "PROFIL BIOGRAFI",
                    color = palette.accentPrimary,
                    fontSize = (10 * scale).sp,
                    fontWeight = FontWeight.ExtraBold,
                    letterSpacing = 0.8.sp,
                )
            }
            Text(
                text = teacher.biography,
                color = palette.textPrimary,
                fontSize = (10.5f * scale).sp,
                lineHeight = (14.5f * scale).sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 4,
            )
        }

        if (teacher.motto.isNotBlank()) {
            Text(
                text = "“${teacher.motto}”",
                color = palette.accentSecondary,
                fontSize = (9.8f * scale).sp,
                fontStyle = FontStyle.Italic,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
        }
    }
}

/**
 * "STAF" and "PIKET" are shown as they are; any other code gets the KODE prefix, so "07" reads
 * "KODE 07". The text colour is a fixed literal rather than a palette field, so the badge looks
 * the same on every theme.
 */
@Composable
private fun TeacherPhotoFrameContent(teacher: TeacherProfile, scale: Float) {
  Text(
    text = if (teacher.teacherCode == "STAF" || teacher.teacherCode == "PIKET") teacher.teacherCode else "KODE ${teacher.teacherCode}",
    modifier = Modifier.padding(horizontal = (6f * scale).dp, vertical = (2f * scale).dp),
    color = Color(0xFFFBBF24),
    fontSize = (8.5f * scale).sp,
    fontWeight = FontWeight.ExtraBold,
  )
}

/**
 * Body of the dashboard's small announcement card: a heading with the tag pill at the top, then
 * the title on one line and the detail on up to two lines at the bottom.
 */
@Composable
private fun TeacherProfileAnnouncementItem(
    s: Float,
    palette: GartezaPalette,
    scope: AnimatedContentScope,
    ann: SchoolAnnouncement
) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = (12 * s).dp, vertical = (9 * s).dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Rounded.Campaign, null, modifier = Modifier.size((15 * s).dp), tint = palette.accentPrimary)
                    Spacer(Modifier.width((5 * s).dp))
                    Text("INFO & AGENDA SEKOLAH", color = palette.textPrimary, fontSize = (11 * s).sp, fontWeight = FontWeight.ExtraBold)
                }
                Surface(shape = RoundedCornerShape(50), color = palette.accentSecondary.copy(alpha = 0.16f)) {
                    AnnouncementTag(ann, palette, s)
                }
            }
            Column {
                Text(
                    ann.title,
                    color = palette.accentPrimary,
                    fontSize = (12 * s).sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Text(
                    ann.detail,
                    color = palette.textMuted,
                    fontSize = (10 * s).sp,
                    lineHeight = (13.5f * s).sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
}

/**
 * Tag pill text for the small dashboard card; AnnouncementTagContent draws the same tag larger on
 * the full board.
 */
@Composable
private fun AnnouncementTag(ann: SchoolAnnouncement, palette: GartezaPalette, scale: Float) {
    Text(
        text = ann.tag,
        modifier = Modifier
            .padding(horizontal = (8 * scale).dp, vertical = (2 * scale).dp),
        color = palette.accentSecondary,
        fontSize = (8.8f * scale).sp,
        fontWeight = FontWeight.ExtraBold,
    )
}

/**
 * Larger tag pill used on the full announcement board, with wider padding and a 10·s font.
 */
@Composable
private fun AnnouncementTagContent(ann: SchoolAnnouncement, palette: GartezaPalette, s: Float) {
    Text(
        text = ann.tag,
        color = palette.accentSecondary,
        modifier = Modifier.padding(horizontal = (10f * s).dp, vertical = (4f * s).dp),
        fontSize = (10f * s).sp,
        fontWeight = FontWeight.ExtraBold
    )
}

/**
 * Status panel: the dot is the emerald accent while a slot is active and the secondary accent
 * otherwise, next to the headline; the remaining minutes and progress bar appear only with an
 * active slot.
 */
@Composable
private fun ScheduleBoardCardContent(
  scale: Float,
  evaluation: LiveScheduleEvaluation,
  palette: GartezaPalette,
) {
  Column(
    modifier = Modifier.padding(horizontal = (10f * scale).dp, vertical = (6f * scale).dp),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
  ) {
    Row(
      modifier = Modifier.fillMaxWidth(),
      horizontalArrangement = Arrangement.SpaceBetween,
      verticalAlignment = Alignment.CenterVertically,
    ) {
      Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
        // Status dot
        Box(
          modifier = Modifier
            .size((7f * scale).dp)
            .clip(CircleShape)
            .background(if (evaluation.activeSlot != null) palette.accentEmerald else palette.accentSecondary),
        )
        Spacer(Modifier.width((6f * scale).dp))
        Text(
          evaluation.statusHeadline, 
          color = palette.textPrimary, 
          fontSize = (10.5f * scale).sp,
          fontWeight = FontWeight.Bold, 
          maxLines = 1,
          overflow = TextOverflow.Ellipsis
        )
      }
      if (evaluation.activeSlot != null) {
        Text(
          "Sisa ${evaluation.remainingMinutes} mnt", 
          color = palette.accentSecondary, 
          fontSize = (10f * scale).sp, 
          fontWeight = FontWeight.Bold
        )
      }
    }
    if (evaluation.activeSlot != null) {
      Spacer(Modifier.height((4f * scale).dp))
      // The lambda form of progress is remembered per evaluation; coerceIn keeps the bar within
      // its track, so a progress of 1.2 draws as full and -0.1 as empty.
      val progressVal = remember(evaluation) { { evaluation.progress.coerceIn(0f, 1f) } }
      LinearProgressIndicator(
        progress = progressVal,
        modifier = Modifier.fillMaxWidth().height((4f * scale).dp).clip(RoundedCornerShape(50)),
        color = palette.accentPrimary,
        trackColor = palette.borderSubtle,
        strokeCap = StrokeCap.Round,
      )
    }
  }
}

/**
 * Brand title drawn inside the header pill next to the status dot, in the primary accent with wide
 * letter spacing.
 */
@Composable
private fun SchoolBrandTitle(settings: SchoolSettings, palette: GartezaPalette, s: Float) {
    Text(
        text = settings.brandTitle,
        color = palette.accentPrimary,
        modifier = Modifier.padding(horizontal = (7f * s).dp, vertical = (2f * s).dp),
        fontSize = (10f * s).sp,
        fontWeight = FontWeight.ExtraBold,
        letterSpacing = 1.sp
    )
}

/**
 * ContentScale.Fit keeps the whole logo visible inside the padded tile, scaling it down rather
 * than cropping.
 */
@Composable
private fun SchoolLogoImage(s: Float) {
    Image(
        painter = painterResource(id = R.drawable.logo_garteza),
        contentDescription = "Logo Sekolah Contoh",
        modifier = Modifier
            .fillMaxSize()
            .padding((3f * s).dp),
        contentScale = ContentScale.Fit
    )
}

/**
 * The text colour flips on isLight so it contrasts with the accentPrimary fill behind it: white
 * under the light theme and a fixed dark colour under the others.
 */
@Composable
private fun ScrollingInfoBarContent(palette: GartezaPalette, scale: Float) {
  Text(
    text = "INFO GARTEZA",
    modifier = Modifier.padding(horizontal = (10f * scale).dp, vertical = (4f * scale).dp),
    color = if (palette.isLight) Color.White else Color(0xFF06101E),
    fontSize = (10f * scale).sp,
    fontWeight = FontWeight.ExtraBold,
    letterSpacing = 0.8.sp,
  )
}

/**
 * Spotlight biography panel: larger type than the dashboard panel and no line limit on the
 * biography; the motto is added only when non-blank.
 */
@Composable
private fun TeacherSpotlightBody(s: Float, palette: GartezaPalette, teacher: TeacherProfile) {
    Column(
        modifier = Modifier.padding((16f * s).dp),
        verticalArrangement = Arrangement.spacedBy((8f * s).dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            "PROFIL BIOGRAFI",
            color = palette.accentPrimary,
            fontSize = (12f * s).sp,
            fontWeight = FontWeight.ExtraBold,
            letterSpacing = 1.sp
        )
        Text(
            text = teacher.biography,
            color = palette.textPrimary,
            fontSize = (14.5f * s).sp,
            lineHeight = (21f * s).sp
        )
        if (teacher.motto.isNotBlank()) {
            Text(
                text = "“${teacher.motto}”",
                color = palette.accentSecondary,
                fontSize = (13f * s).sp,
                fontStyle = FontStyle.Italic,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}

/**
 * Builds the same code and role text as TeacherAccentChip, at spotlight size and without the
 * one-line limit.
 */
@Composable
private fun TeacherSpotlightCodeLine(teacher: TeacherProfile, palette: GartezaPalette, s: Float) {
    val code = teacher.teacherCode
    Text(
        text = if (code.isNotBlank()) "KODE $code • ${teacher.roleTitle}" else teacher.roleTitle,
        color = palette.accentSecondary,
        modifier = Modifier.padding(horizontal = (12f * s).dp, vertical = (4f * s).dp),
        fontSize = (12f * s).sp,
        fontWeight = FontWeight.ExtraBold
    )
}

/**
 * Class chip text for the schedule header, prefixing the selected class name with a fixed word.
 */
@Composable
private fun ScheduleBoardClassChip(className: String, palette: GartezaPalette, s: Float) {
    Text(
        text = "KELAS $className",
        modifier = Modifier.padding(horizontal = (8f * s).dp, vertical = (2f * s).dp),
        color = palette.accentSecondary,
        fontSize = (9.5f * s).sp,
        fontWeight = FontWeight.ExtraBold,
    )
}

@Composable
private fun ScheduleBoardDayLabel(id: DayOfWeekId, isActive: Boolean, palette: GartezaPalette, s: Float) {
    // The active tab sits on the accent fill, so it takes the same text colour as the INFO badge.
    Text(
        text = id.shortLabel,
        modifier = Modifier.padding(horizontal = (7f * s).dp, vertical = (3f * s).dp),
        color = if (!isActive) palette.textMuted else if (palette.isLight) Color.White else Color(0xFF06101E),
        fontSize = (9f * s).sp,
        fontWeight = FontWeight.ExtraBold,
    )
}
