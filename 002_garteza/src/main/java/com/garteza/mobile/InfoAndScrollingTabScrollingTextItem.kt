/*
 * Draws one scrolling-text entry as a row, with the text filling the width and a delete button at
 * the end. Removal works the same way as in the announcement item: the list is copied, the entry
 * at index is dropped and the rest goes to the view model.
 */
package com.garteza.mobile

import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.garteza.shared.SchoolSettings

/**
 * The text parameter is only displayed; index alone picks the entry to remove. With scrollingTexts
 * ["A", "B"], index 1 removes "B" whatever text shows.
 */
@Composable
fun InfoAndScrollingTabScrollingTextItem(
    text: String,
    settings: SchoolSettings,
    index: Int,
    viewModel: MobileViewModel
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The weight sits on the Text itself, so it takes the leftover width and keeps the button
        // at the right edge.
        Text(text = text, color = Color.White, fontSize = 12.5.sp, modifier = Modifier.weight(1f))
        // Deletes by position rather than by value, so duplicate texts go one at a time; index must
        // lie inside settings.scrollingTexts or removeAt throws.
        IconButton(onClick = {
            val remaining = settings.scrollingTexts.toMutableList()
            remaining.removeAt(index)
            viewModel.updateScrollingTexts(remaining)
        }) { Icon(Icons.Rounded.Delete, contentDescription = "Hapus berita") }
    }
}
