package com.garteza.tv

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class TvStartTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun startShowsDashboardAndServesLiveStatus() {
        compose.onNodeWithText("EXAMPLE JUNIOR HIGH SCHOOL").assertExists()
        compose.onNodeWithText("JADWAL PELAJARAN").assertExists()
        compose.onNodeWithText("BIODATA GURU & STAF").assertExists()
        val status = awaitTvApi()
        assertEquals(200, status.code)
        assertTrue(status.text, status.text.contains("\"schoolName\":\"EXAMPLE JUNIOR HIGH SCHOOL\""))
    }
}
