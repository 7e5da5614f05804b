/*
 * Formats a millisecond duration as HH:MM:SS, or as MM:SS when it is under one hour.
 */
package app.core.util

fun formatFileDuration(
    duration: Long
): String {
    var hours = ""

    var minutes = "00"

    var second = "00"

    val msPerHour = 60 * 60 * 1000

    val msPerMinute = 60 * 1000

    val msPerSecond = 1000

    var remainDuration = duration

    // Each unit is taken off the remainder before the next: 3,725,000 ms gives hour 1, the 125,000
    // left gives minute 2, then 5 seconds remain, so the result is "01:02:05".
    if (remainDuration - msPerHour >= 0) {
        val hour = (remainDuration / msPerHour).toInt()
        remainDuration -= (hour * msPerHour).toLong()
        if (hour < 10) {
            hours = "0$hour"
        } else {
            hours = hour.toString()
        }
    }

    if (remainDuration - msPerMinute >= 0) {
        val minute = remainDuration / msPerMinute
        remainDuration -= (minute * msPerMinute)
        if (minute < 10) {
            minutes = "0$minute"
        } else {
            minutes = minute.toString()
        }
    }

    // Milliseconds left over below one second are dropped, and negative input stays "00:00".
    if (remainDuration - msPerSecond >= 0) {
        val sec = remainDuration / msPerSecond
        if (sec < 10) {
            second = "0$sec"
        } else {
            second = sec.toString()
        }
    }

    if (hours.isNotEmpty())
        return "$hours:$minutes:$second"
    return "$minutes:$second"
}
