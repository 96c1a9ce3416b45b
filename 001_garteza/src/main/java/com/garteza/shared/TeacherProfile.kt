/*
 * Serializable record of one teacher's profile; only id and name are required, and the other
 * fields take defaults.
 */
package com.garteza.shared

import kotlinx.serialization.Serializable

/**
 * Fields with defaults are optional when decoding, so missing keys get these values.
 */
@Serializable
data class TeacherProfile(
    val id: String,
    val teacherCode: String = "",
    val name: String,
    val roleTitle: String = "Guru Mata Pelajaran",
    val subjectsSummary: String = "",
    val classesTaught: String = "",
    val education: String = "S1 Pendidikan",
    val piketDay: String = "",
    val motto: String = "",
    val biography: String = "",
    val photoAsset: String = "",
    val customPhotoUpdatedAt: Long = 0,
)
