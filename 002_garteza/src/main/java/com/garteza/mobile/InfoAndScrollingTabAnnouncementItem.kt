/*
 * Draws one announcement as a row: a column on the left with the tag-prefixed title over the
 * detail text, and a delete button on the right. Pressing delete copies settings.announcements,
 * drops the entry at index and hands the shortened list to the view model. The caller must pass an
 * index that matches ann's position in that list.
 */
package com.garteza.mobile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.garteza.shared.SchoolAnnouncement
import com.garteza.shared.SchoolSettings

/**
 * ann only supplies what is displayed, while settings and index alone decide what is removed, so a
 * mismatched index deletes a different announcement than the one shown.
 */
@Composable
fun InfoAndScrollingTabAnnouncementItem(
    ann: SchoolAnnouncement,
    settings: SchoolSettings,
    index: Int,
    viewModel: MobileViewModel
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // weight(1f) gives the column all the width the icon button leaves free, so long text
        // wraps rather than pushing the button out of the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A tag of "PPDB" and a title of "Jadwal" render as "[PPDB] Jadwal".
            Text(
                text = "[${ann.tag}] ${ann.title}",
                color = EmeraldAccent,
                fontWeight = FontWeight.Bold,
                fontSize = 12.5.sp
            )
            Text(text = ann.detail, color = Color(0xFFCBD5E1), fontSize = 12.sp)
        }
        // Copies settings.announcements as of the last composition and passes the whole shortened
        // list to the view model; an index outside that list makes removeAt throw.
        IconButton(onClick = {
            val remaining = settings.announcements.toMutableList()
            remaining.removeAt(index)
            viewModel.updateAnnouncements(remaining)
        }) {
            // The icon has no visible label, so this description is what screen readers announce
            // for the button.
            Icon(Icons.Rounded.Delete, contentDescription = "Hapus pengumuman")
        }
    }
}
