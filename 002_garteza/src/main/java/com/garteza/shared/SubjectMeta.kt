/*
 * Immutable subject record of codes and names, with its category held as colorKey.
 */
package com.garteza.shared

data class SubjectMeta(
    val cellCode: String,
    val shortName: String,
    val fullName: String,
    val teacherCode: String,
    val colorKey: SubjectCategory
)
