/*
 * Launches the main activity under Robolectric on a portrait phone screen and checks the start
 * screen: the header, one known control on each tab, and the banner for connecting without an IP.
 * The init block comes before the rule, so the manifest property is set before the activity
 * starts.
 */
package com.garteza.mobile

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi")
class MobileStartTest {
    init {
        // the start's update check must not leave this machine
        System.setProperty("garteza.manifestUrl", "http://127.0.0.1:9/version.json")
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startShowsRemoteWithTabsAndBanner() {
        rule.onNodeWithTag("header").assertIsDisplayed()
        mapOf(
            "Kontrol" to "Sinkron Waktu",
            "Info" to "Simpan Konfigurasi Lokal TV",
            "Guru" to "Simpan Biodata",
            "APK" to "Pasang GartezaTV ke TV",
            "TV" to "Hubungkan"
        ).forEach { (tab, content) ->
            rule.onNodeWithTag("tab_$tab").performClick()
            // On the Guru tab the save button is looked for only after the first teacher's Edit is
            // opened.
            if (tab == "Guru") rule.onAllNodesWithText("Edit")[0].performClick()
            rule.onNodeWithText(content).assertExists()
        }
        // connecting without an IP answers with the banner
        rule.onNodeWithText("Hubungkan").performClick()
        // The map keeps insertion order, so the TV tab is still open here and its IP field is
        // still empty.
        rule.onNodeWithText("Masukkan IP Address TV terlebih dahulu").assertIsDisplayed()
    }
}
