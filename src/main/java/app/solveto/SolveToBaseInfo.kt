/*
 * Holds a flat record of twenty-four mutable properties and gives it value semantics. Its
 * hand-written equals, hashCode and toString each cover every property, so two instances holding
 * the same values compare, hash and print alike.
 */
package app.solveto

/**
 * Every property is a var, so equality and hash change when a field is reassigned; an instance
 * held as a HashMap key or HashSet element must not be mutated while stored there.
 */
class SolveToBaseInfo(
    var gid: String,
    var cid: String,
    var name: String,
    var topic: String,
    var pyhead: String,
    var pinyin: String,
    var auth: Int,
    var type: Int,
    var maxnum: Int,
    var curnum: Int,
    var status: Int,
    var rxflag: Int,
    var createtime: Long,
    var updatetime: Long,
    var audio: Int,
    var share: Int,
    var note: Int,
    var speak: Int,
    var cmd: Int,
    var valid: Long,
    var sMsgId: String?,
    var iRole: Int,
    var iRvc: Int,
    var cname: Int
) {
    /**
     * Compares property by property in declaration order and stops at the first mismatch; the
     * is-check rejects null and any other type.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SolveToBaseInfo) return false

        if (gid != other.gid) return false
        if (cid != other.cid) return false
        if (name != other.name) return false
        if (topic != other.topic) return false
        if (pyhead != other.pyhead) return false
        if (pinyin != other.pinyin) return false
        if (auth != other.auth) return false
        if (type != other.type) return false
        if (maxnum != other.maxnum) return false
        if (curnum != other.curnum) return false
        if (status != other.status) return false
        if (rxflag != other.rxflag) return false
        if (createtime != other.createtime) return false
        if (updatetime != other.updatetime) return false
        if (audio != other.audio) return false
        if (share != other.share) return false
        if (note != other.note) return false
        if (speak != other.speak) return false
        if (cmd != other.cmd) return false
        if (valid != other.valid) return false
        // sMsgId is the only nullable property: two nulls compare equal, while null against a
        // string does not.
        if (sMsgId != other.sMsgId) return false
        if (iRole != other.iRole) return false
        if (iRvc != other.iRvc) return false
        return cname == other.cname
    }

    /**
     * Folds each property in with the multiply-by-31 scheme over the same properties equals
     * compares, so equal objects hash equally; e.g. gid hashing to 1 and cid to 2 give 31 * 1 + 2
     * = 33 after two steps, and Int overflow wraps silently.
     */
    override fun hashCode(): Int {
        var result = gid.hashCode()
        result = 31 * result + cid.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + topic.hashCode()
        result = 31 * result + pyhead.hashCode()
        result = 31 * result + pinyin.hashCode()
        result = 31 * result + auth
        result = 31 * result + type
        result = 31 * result + maxnum
        result = 31 * result + curnum
        result = 31 * result + status
        result = 31 * result + rxflag
        // Long properties go through Long.hashCode, which folds the high and low 32 bits together.
        result = 31 * result + createtime.hashCode()
        result = 31 * result + updatetime.hashCode()
        result = 31 * result + audio
        result = 31 * result + share
        result = 31 * result + note
        result = 31 * result + speak
        result = 31 * result + cmd
        result = 31 * result + valid.hashCode()
        // A null sMsgId contributes 0.
        result = 31 * result + (sMsgId?.hashCode() ?: 0)
        result = 31 * result + iRole
        result = 31 * result + iRvc
        result = 31 * result + cname
        return result
    }

    override fun toString(): String {
        return "SolveToBaseInfo(gid=$gid, cid=$cid, name=$name, topic=$topic, pyhead=$pyhead," +
                " pinyin=$pinyin, auth=$auth, type=$type, maxnum=$maxnum, curnum=$curnum, status=$status, rxflag=$rxflag" +
                ", createtime=$createtime, updatetime=$updatetime, audio=$audio, share=$share, note=$note, speak=$speak, " +
                "cmd=$cmd, valid=$valid, sMsgId=$sMsgId, iRole=$iRole, iRvc=$iRvc, cname=$cname)"
    }
}
