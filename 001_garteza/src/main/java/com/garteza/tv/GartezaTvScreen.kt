package com.garteza.tv

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// School header card: the badge, the school name and address, the pill indicators,
// the menu button and the clock and date.
@Composable
private fun ModernSchoolHeader(
    state: GartezaTvUiState,
    palette: GartezaPalette,
    scale: Float,
    isNarrow: Boolean,
    onOpenMenu: () -> Unit
) {
    val settings = state.settings
    
    // Every size in this card is multiplied by scale; at scale 1.5 the corner radius is 24dp.
    // Border widths stay fixed at 1dp or 1.5dp.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape((16 * scale).dp),
        color = palette.cardBg,
        border = BorderStroke(1.dp, palette.borderSubtle)
    ) {
        // SpaceBetween places the info block at the start and the clock at the end. Since the info
        // block is weighted, it absorbs the free width.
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
                    // The 36-unit logo sits centred in the 44-unit tile, leaving 4 units of white
                    // margin on each side at any scale.
                    Box(contentAlignment = Alignment.Center) {
                        Image(
                            painter = painterResource(id = R.drawable.school_logo),
                            contentDescription = "School Logo",
                            modifier = Modifier.size((36 * scale).dp),
                            contentScale = ContentScale.Fit
                        )
                    }
                }
                
                Spacer(modifier = Modifier.width((10 * scale).dp))
                
                // The text column takes whatever width the logo and spacer leave. Long names and
                // addresses are cut with an ellipsis on one line rather than pushing the clock
                // out.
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
                                // The abbreviation is not ellipsized, so its pill grows with the
                                // text.
                                Text(
                                    text = settings.schoolLabelAbbr,
                                    color = palette.accentPrimary,
                                    fontSize = (9.5f * scale).sp,
                                    fontWeight = FontWeight.Black,
                                    letterSpacing = (1f * scale).sp
                                )
                            }
                        }
                        // The academic year is held to one line and ellipsized so a long value
                        // cannot wrap the label row.
                        Text(
                            text = settings.academicYear,
                            color = palette.accentSecondary,
                            fontSize = (10.5f * scale).sp,
                            fontWeight = FontWeight.Bold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                    // The school name is held to a single line so the header height does not grow
                    // with long names.
                    Text(
                        text = settings.schoolName,
                        color = palette.textPrimary,
                        fontSize = (18 * scale).sp,
                        fontWeight = FontWeight.ExtraBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    // The address and contact line is dropped on narrow screens, leaving only the
                    // label row and the school name.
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
                // The pills and the menu button are composed only when the screen is not narrow.
                // On narrow screens this header has no control that calls onOpenMenu.
                Row(
                    horizontalArrangement = Arrangement.spacedBy((8 * scale).dp),
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.padding(horizontal = (10 * scale).dp, vertical = 0.dp)
                ) {
                    // Location pill
                    Surface(
                        shape = RoundedCornerShape(50),
                        color = palette.accentSecondary.copy(alpha = 0.14f),
                        border = BorderStroke(1.dp, palette.accentSecondary.copy(alpha = 0.4f))
                    ) {
                        Row(
                            modifier = Modifier.padding(horizontal = (8 * scale).dp, vertical = (4 * scale).dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy((4 * scale).dp)
                        ) {
                            // Formatting with Locale.US keeps a dot as the decimal separator
                            // whatever the device locale, with four decimals, so -6.2 shows as
                            // "LAT: -6.2000". A null latitude shows "LAT: -" instead.
                            Text(
                                text = if (state.latitude != null) "LAT: ${String.format(java.util.Locale.US, "%.4f", state.latitude ?: 0.0)}" else "LAT: -",
                                color = palette.textPrimary,
                                fontSize = (9f * scale).sp
                            )
                        }
                    }
                    
                    // Green Ellipse / Status Pill
                    Surface(
                        shape = RoundedCornerShape(50),
                        color = palette.accentEmerald.copy(alpha = 0.14f),
                        border = BorderStroke(1.dp, palette.accentEmerald.copy(alpha = 0.35f))
                    ) {
                        // Uppercasing with a fixed locale keeps the result the same on every
                        // device rather than following the device default. A null status stays
                        // null here.
                        val locStatus = state.locationUpdateStatus?.uppercase(java.util.Locale.KOREAN)
                        Row(
                            modifier = Modifier.padding(horizontal = (12 * scale).dp, vertical = (4 * scale).dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy((6 * scale).dp)
                        ) {
                            Box(
                                modifier = Modifier
                                    .size((7 * scale).dp)
                                    .clip(CircleShape)
                                    .background(palette.accentEmerald)
                            )
                            // A null or blank status shows the pin emoji, so the pill always has
                            // something beside its dot.
                            if (!locStatus.isNullOrBlank()) {
                                Text(
                                    text = locStatus,
                                    color = palette.accentEmerald,
                                    fontSize = (9.5f * scale).sp,
                                    fontWeight = FontWeight.Black,
                                    letterSpacing = (0.5f * scale).sp
                                )
                            } else {
                                Text(
                                    text = "📍",
                                    fontSize = (10f * scale).sp
                                )
                            }
                        }
                    }
                    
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
                            // The icon comes from the platform's own drawables, not the app's
                            // resources.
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
                // Monospace gives every digit the same width, so the clock column keeps its width
                // as the time changes and the weighted block to its left does not shift.
                Text(
                    text = state.currentTimeText,
                    color = palette.accentPrimary,
                    fontSize = (24 * scale).sp,
                    fontWeight = FontWeight.ExtraBold,
                    fontFamily = FontFamily.Monospace
                )
                // If the date text is blank, the day label from the evaluated schedule is shown,
                // so this line is never left empty.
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
