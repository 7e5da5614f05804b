/*
 * Holds a flat record of fourteen mutable properties with hand-written equals, hashCode and
 * toString. All three cover every property, so instances with the same values compare and hash
 * alike.
 */
package app.solveto

/**
 * Every parameter has a default, so Kotlin also gives the JVM a no-argument constructor; as every
 * property is a var, an instance must not change while it serves as a hash key.
 */
class SolveToUserInfo2(
    var gid: String = "",
    var gcid: String = "",
    var uid: String = "",
    var ucid: String = "",
    var uname: String = "",
    var type: Int = 0,
    var createtime: Long = 0,
    var updatetime: Long = 0,
    var status: Int = 0,
    var sort: Int = 0,
    var audio: Int = 0,
    var share: Int = 0,
    var note: Int = 0,
    var speak: Int = 0
) {
    /**
     * Checks identity, then type, then each property in declaration order, stopping at the first
     * difference; no property is nullable, so each compares directly.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SolveToUserInfo2) return false

        if (gid != other.gid) return false
        if (gcid != other.gcid) return false
        if (uid != other.uid) return false
        if (ucid != other.ucid) return false
        if (uname != other.uname) return false
        if (type != other.type) return false
        if (createtime != other.createtime) return false
        if (updatetime != other.updatetime) return false
        if (status != other.status) return false
        if (sort != other.sort) return false
        if (audio != other.audio) return false
        if (share != other.share) return false
        if (note != other.note) return false
        return speak == other.speak
    }

    /**
     * Uses the same 31-multiplier fold over exactly the fields equals compares: Long timestamps
     * pass through Long.hashCode and Int properties are added directly, e.g. a running result of
     * 10 and type 3 give 31 * 10 + 3 = 313.
     */
    override fun hashCode(): Int {
        var result = gid.hashCode()
        result = 31 * result + gcid.hashCode()
        result = 31 * result + uid.hashCode()
        result = 31 * result + ucid.hashCode()
        result = 31 * result + uname.hashCode()
        result = 31 * result + type
        result = 31 * result + createtime.hashCode()
        result = 31 * result + updatetime.hashCode()
        result = 31 * result + status
        result = 31 * result + sort
        result = 31 * result + audio
        result = 31 * result + share
        result = 31 * result + note
        result = 31 * result + speak
        return result
    }

    override fun toString(): String {
        // The printed label is "SolveToUserInfo", without the class name's trailing 2.
        return "SolveToUserInfo(gid=$gid, gcid=$gcid, uid=$uid, ucid=$ucid, uname=$uname, " +
                "type=$type, createtime=$createtime, updatetime=$updatetime, status=$status, sort=$sort, " +
                "audio=$audio, share=$share, note=$note, speak=$speak)"
    }
}
