/*
 * Renders a school-identity and rotation settings form inside a parent column, then saves it
 * through the view model. Each text field and the switch reads and writes a MutableState held by
 * the caller, so edits stay in those holders until the button is pressed. On click, the current
 * holder values are folded into a copy of the given settings, with defaults and range limits
 * applied, and passed to saveEditableSettings. Fields the form does not touch keep their values
 * from settings.
 */
package com.garteza.mobile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.School
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garteza.shared.SchoolSettings

/**
 * Declared on ColumnScope, so it can only be called from inside a Column content block. The
 * settings parameter is the base object whose other fields survive the save unchanged.
 */
@Composable
fun ColumnScope.InfoAndScrollingTabColumn(
    brandTitle: MutableState<String>,
    schoolName: MutableState<String>,
    schoolAddress: MutableState<String>,
    academicYear: MutableState<String>,
    webEmail: MutableState<String>,
    rotateSec: MutableState<String>,
    viewModel: MobileViewModel,
    settings: SchoolSettings,
    autoStart: MutableState<Boolean>
) {
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Rounded.School, null, tint = SkyAccent)
            Spacer(Modifier.width(8.dp))
            Text("Identitas Sekolah & Rotasi TV", color = SkyAccent, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        }
        OutlinedTextField(brandTitle.value, { brandTitle.value = it }, label = { Text("Label Instalasi") }, modifier = Modifier.fillMaxWidth(), singleLine = true)
        OutlinedTextField(schoolName.value, { schoolName.value = it }, label = { Text("Nama Lengkap Sekolah") }, modifier = Modifier.fillMaxWidth(), singleLine = true)
        // Only the address field allows multiple lines.
        OutlinedTextField(schoolAddress.value, { schoolAddress.value = it }, label = { Text("Alamat Sekolah") }, modifier = Modifier.fillMaxWidth(), singleLine = false)
        OutlinedTextField(academicYear.value, { academicYear.value = it }, label = { Text("Tahun Ajaran") }, modifier = Modifier.fillMaxWidth(), singleLine = true)
        OutlinedTextField(webEmail.value, { webEmail.value = it }, label = { Text("Web / Email") }, modifier = Modifier.fillMaxWidth(), singleLine = true)
        // Non-digits are dropped as they are typed, so "1a5" becomes "15" and a minus sign can
        // never be entered. An empty string is still allowed and is handled at save time.
        OutlinedTextField(
            value = rotateSec.value,
            onValueChange = { rotateSec.value = it.filter(Char::isDigit) },
            label = { Text("Waktu Rotasi Iklan Pengumuman (Detik)") },
            modifier = Modifier.fillMaxWidth(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true
        )

        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Text("Auto-Start Saat TV Dinyalakan", color = Color.White, fontSize = 13.5.sp)
            // Toggling updates only the holder; nothing is persisted until the button below is
            // clicked.
            Switch(autoStart.value, { autoStart.value = it })
        }

        // Names use ifBlank, so a name with content is stored as typed, including any surrounding
        // spaces, while address, year and web/email are stored even when blank. For rotation, "3"
        // becomes 5 and "300" becomes 120. An empty field, or a digit string too long for Int,
        // makes toIntOrNull return null, which gives 12.
        Button(
            onClick = {
                viewModel.saveEditableSettings(settings.copy(
                    // Blank names fall back to defaults; rotation is clamped to 5..120 seconds
                    brandTitle = brandTitle.value.ifBlank { "GARTEZA TV" },
                    schoolName = schoolName.value.ifBlank { "SMP GARTEZA JAKARTA" },
                    schoolAddress = schoolAddress.value,
                    academicYear = academicYear.value,
                    websiteAndEmail = webEmail.value,
                    teacherRotateSeconds = rotateSec.value.toIntOrNull()?.coerceIn(5, 120) ?: 12,
                    autoStartOnBoot = autoStart.value
                ))
            },
            modifier = Modifier.fillMaxWidth(), colors = ButtonDefaults.buttonColors(containerColor = SkyAccent, contentColor = NightBg)
        ) { Text("Simpan Konfigurasi Lokal TV") }
    }
}
