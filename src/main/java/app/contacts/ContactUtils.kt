/*
 * Checks and cleans phone numbers for the contact list. normalizePhoneNumber strips spaces, turns
 * a leading plus into 00 and removes Chinese country prefixes. It then validates the rest with
 * isValidPhoneNumber and returns an empty string when validation fails. isDuplicate and
 * getContactCount read lists held by the RosterManager singleton.
 */
package app.contacts

import android.text.TextUtils
import android.widget.Toast
import com.cc.baselibrary.BaseApplication
import com.mobile.cc.R
import com.mobile.cc.managers.RosterManager
import java.util.regex.Pattern

/**
 * Compares number by exact string equality against each local contact. On the first match it shows
 * at most one toast and returns true, so a formatted and an unformatted form of the same number do
 * not count as equal.
 */
fun isDuplicate(number: String?, needToast: Boolean = true): Boolean {
    val contactLocals = RosterManager.getInstance().localContacts
    contactLocals.forEach { contact ->
        if (contact.number == number) {
            if (needToast) {
                Toast.makeText(
                    BaseApplication.application,
                    BaseApplication.application.getString(R.string.duplicate_personnel),
                    Toast.LENGTH_SHORT
                ).show()
            }
            return true
        }
    }
    return false
}

/**
 * 处理手机号：去掉空格，"+" 换成 "00"，去掉中国区号前缀，
 * 号码不合法时返回空串
 */
fun normalizePhoneNumber(number: String?): String? {
    // Null or empty input is returned unchanged rather than as an empty string.
    if (TextUtils.isEmpty(number)) return number
    var phone = number!!.replace(" ", "")
    if (phone.startsWith("+")) {
        // For example, "+86 138 0013 8000" becomes "+8613800138000", then "008613800138000". It
        // takes the 0086 branch, and "13800138000" passes the domestic mobile check.
        phone = phone.replaceFirst("+", "00")
    }
    if (phone.startsWith("00")) {
        if (phone.startsWith("0086")) {
            phone = phone.substring(4, phone.length).trim('-')
            phone = if (isValidPhoneNumber(false, phone)) {
                phone
            } else {
                ""
            }
        } else if (isValidPhoneNumber(true, phone)) {
            return phone
        } else {
            return ""
        }
    } else if (phone.startsWith("086")) {
        phone = phone.replaceFirst("086", "")
        phone = if (isValidPhoneNumber(false, phone)) {
            phone
        } else {
            ""
        }
    } else if (phone.startsWith("86")) {
        phone = phone.replaceFirst("86", "")
        phone = if (isValidPhoneNumber(false, phone)) {
            phone
        } else {
            ""
        }
    } else {
        phone = if (isValidPhoneNumber(false, phone)) {
            phone
        } else {
            ""
        }
    }
    return phone
}

fun isValidPhoneNumber(international: Boolean, number: String?): Boolean {
    if (TextUtils.isEmpty(number)) {
        return false
    }
    val inputRestrictedNumber =
        Pattern.compile("^\\d{1,20}-?\\d{0,8}$") // 国外的手机号，和国内的虚拟转接号，可能带“-”分机号信息
    val inputNumber =
        Pattern.compile("(^0?(13|14|15|17|18|19)[0-9]{9}$)|(^0?(13|14|15|17|18|19)[0-9]{9}[-]?\\d+$)") //手机号，允许带分机号
    val inputFixedNumber = Pattern.compile(
        "(^[0-9][0-9]{9}\\d{1,4}$)|(^([0-9]{3,4})?[0][0-9]{7}$)|(^[2-3]\\d{7}$)|(^0\\d{2,4}-?\\d+[-]\\d+$)|(95040\\d+)"
    )
    return if (international) {
        // International numbers must be digits with an optional hyphen part and 7 to 20 characters
        // long, so "12345" fails on length.
        inputRestrictedNumber.matcher(number).matches() && number!!.length < 21 && number.length > 6
    } else {
        if (inputNumber.matcher(number).matches() || inputFixedNumber.matcher(number).matches()) {
            true
        } else {
            false
        }
    }
}

fun getContactCount(): Int {
    var totalContacts = 0
    // Adds the size of the map at selectedUsers[0] to the number of local contacts, so
    // selectedUsers must have an entry at index 0.
    val groupSize = RosterManager.getInstance().selectedUsers[0]!!.values.size
    totalContacts += groupSize
    totalContacts += RosterManager.getInstance().localContacts.size
    return totalContacts
}
