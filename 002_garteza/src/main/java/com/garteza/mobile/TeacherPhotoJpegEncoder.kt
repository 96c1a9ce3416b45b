/*
 * Wraps a content URI so that invoking it returns the view model's JPEG compression of that image,
 * or null.
 */
package com.garteza.mobile

import android.net.Uri

import kotlinx.coroutines.CoroutineScope

internal class TeacherPhotoJpegEncoder(
    private val viewModel: MobileViewModel,
    private val uri: Uri,
) {
    suspend operator fun invoke(scope: CoroutineScope): ByteArray? =
        viewModel.compressImageUriToJpeg(uri)
}
