/*
 * Converts ARGB pixels into an NV21 byte frame. A full-resolution Y plane comes first, followed by
 * interleaved V/U bytes sampled once per 2x2 block, using integer BT.601 limited-range
 * coefficients.
 */
package app.im.util

import android.graphics.Bitmap

/**
 * ARGB 位图转 NV21
 */
object YuvConverter {
    fun bitmapToNv21(src: Bitmap?, width: Int, height: Int): ByteArray? {
        if (src != null) {
            // A missing bitmap, or one smaller than the requested size, yields null instead of a
            // partial frame.
            if (src.width < width || src.height < height) {
                return null
            }
        } else return null

        val argb = IntArray(width * height)
        // Copies the top-left width×height region, with a stride equal to width.
        src.getPixels(argb, 0, width, 0, 0, width, height)
        return argbToNv21(argb, width, height)
    }

    fun argbToNv21(argb: IntArray, width: Int, height: Int): ByteArray {
        val frameSize = width * height
        var yIndex = 0
        var uvIndex = frameSize
        var index = 0

        // Holds width*height luma bytes plus half that again for chroma; for 4×2 that is 8 Y bytes
        // and 4 VU bytes.
        val nv21 = ByteArray(width * height * 3 / 2)
        for (j in 0 until height) {
            for (i in 0 until width) {
                // The infix and and shr are applied left to right, so the mask is applied before
                // the shift, and alpha is dropped.
                val R = argb[index] and 0xff0000 shr 16
                val G = argb[index] and 0xff00 shr 8
                val B = argb[index] and 0xff shr 0

                // White (255,255,255) gives (56100+128)>>8 = 219, plus 16, which is 235.
                val Y = (66 * R + 129 * G + 25 * B + 128 shr 8) + 16
                val U = (-38 * R - 74 * G + 112 * B + 128 shr 8) + 128
                val V = (112 * R - 94 * G - 18 * B + 128 shr 8) + 128

                nv21[yIndex++] = (if (Y < 0) 0 else if (Y > 255) 255 else Y).toByte()
                // Writes V before U, as NV21 requires, on even rows and even indexes; the size
                // check keeps the pair inside the array.
                if (j % 2 == 0 && index % 2 == 0 && uvIndex < nv21.size - 1) {
                    nv21[uvIndex++] = (if (V < 0) 0 else if (V > 255) 255 else V).toByte()
                    nv21[uvIndex++] = (if (U < 0) 0 else if (U > 255) 255 else U).toByte()
                }
                index++
            }
        }

        return nv21
    }
}
