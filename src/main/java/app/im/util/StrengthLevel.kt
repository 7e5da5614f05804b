/*
 * Scores a raw strength from 0 to 32999 as 0 to 90, by looking up its thousands bucket in a table.
 */
package app.im.util

val strengthLevels = arrayListOf(
    0, 1, 2, 3, 4, 4, 5, 5, 5, 5,
    6, 6, 6, 6, 6, 7, 7, 7, 7, 8,
    8, 8, 9, 9, 9, 9, 9, 9, 9, 9,
    9, 9, 9
)

fun getStrengthScore(strength: Int) = strengthLevels[strength / 1000] * 10
