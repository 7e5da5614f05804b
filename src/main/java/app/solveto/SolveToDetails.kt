/*
 * Pairs one SolveToBaseInfo with an optional list of SolveToUserInfo2 entries and compares, hashes
 * and prints them together.
 */
package app.solveto

class SolveToDetails(var solveToBaseInfo: SolveToBaseInfo, var groupUserInfo: List<SolveToUserInfo2>?) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SolveToDetails) return false

        if (solveToBaseInfo != other.solveToBaseInfo) return false
        // Lists compare element by element in order through SolveToUserInfo2.equals; null equals
        // only null.
        return groupUserInfo == other.groupUserInfo
    }

    override fun hashCode(): Int {
        var result = solveToBaseInfo.hashCode()
        result = 31 * result + (groupUserInfo?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SolveToDetails(solveToBaseInfo=$solveToBaseInfo, groupUserInfo=$groupUserInfo)"
    }

}
