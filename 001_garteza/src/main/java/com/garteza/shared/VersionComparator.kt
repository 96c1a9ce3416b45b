package com.garteza.shared

object VersionComparator {
    /**
     * A release is newer when its versionCode is higher; with equal codes, the dotted versionName
     * decides, part by part as numbers ("1.0.10" is newer than "1.0.9").
     */
    fun isNewerRelease(remote: AppReleaseInfo, localCode: Long, localName: String): Boolean {
        if (remote.versionCode.toLong() != localCode) return remote.versionCode > localCode
        return compareNames(remote.versionName, localName) > 0
    }

    private fun compareNames(a: String, b: String): Int {
        val left = a.trim().removePrefix("v").split('.', '-')
        val right = b.trim().removePrefix("v").split('.', '-')
        for (i in 0 until maxOf(left.size, right.size)) {
            val l = left.getOrNull(i)?.toIntOrNull() ?: 0
            val r = right.getOrNull(i)?.toIntOrNull() ?: 0
            if (l != r) return l.compareTo(r)
        }
        return 0
    }
}
