/*
 * String helpers for binary conversion, shortening with a trailing " ... " marker, and spacing
 * room ids.
 */
package app.core.util

fun String.binaryToDecimal(): String {
    return this.toInt(2).toString()
}

/**
 * Negative values give their 32-bit two's-complement form; 5 gives 29 zeros followed by 101.
 */
fun Int.to32BitBinary(): String {
    val binaryString = Integer.toBinaryString(this)

    // Pad with leading zeros if needed
    val desiredLength = 32
    return binaryString.padStart(desiredLength, '0')
}

fun String.truncate(maxLength: Int): String {
    return if (this.length > maxLength) {
        this.substring(0, maxLength) + " ... "
    } else {
        this
    }
}

fun String.abbreviateName(): String {
    return if (this.length > 3) {
        this.substring(0, 3) + " ... "
    } else {
        this
    }
}

/**
 * "1234567890" becomes "123 456 7890"; characters after the tenth are dropped.
 */
fun String.formatRoomId(): String {
    if (this.length < 10) {
        return this
    }

    val head = this.substring(0, 3)
    val middle = this.substring(3, 6)
    val tail = this.substring(6, 10)

    return "$head $middle $tail"
}
