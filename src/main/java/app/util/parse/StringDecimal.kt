/*
 * Parses "a/b" as a float ratio, so "1/4" gives 0.25; other text goes through toFloat.
 */
package app.util.parse

fun String.str2decimal(): Float {
    return if (this.contains("/")) {
        val nums = this.split("/")
        // A zero numerator or denominator yields 0f without dividing.
        if (nums[0].toInt() == 0 || nums[1].toInt() == 0) {
            0f
        } else {
            nums[0].toInt() / nums[1].toFloat()
        }
    } else {
        this.toFloat()
    }
}

@JvmName("str2decimalOf")
fun str2decimal(text: String) = text.str2decimal()
