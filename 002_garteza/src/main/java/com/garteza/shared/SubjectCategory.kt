/*
 * Defines seven subject categories; SubjectMeta stores one in its colorKey field.
 */
package com.garteza.shared

enum class SubjectCategory {
    MATH, SCIENCE, LANGUAGE, SOCIAL_CIVICS, RELIGION, TECH_ARTS, SPORTS_BK
}
