/*
 * Reads phone-number rows from the Android contacts provider into one shared list of SortModel
 * entries, tags each entry with a section letter and pinyin spellings, and searches that list.
 * loadContacts fills the contacts field under that list's own lock, and filterContacts reads the
 * same field, so a search only finds what the latest load put there. getSortLetter and
 * buildSortToken are the static helpers loadContacts uses to derive those tags from the display
 * name. loadContactAvatar separately fills an ImageView with a contact's photo, keyed by the id
 * that loadContacts stores.
 */
package app.message;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.ImageView;

import com.mobile.cc.R;
import com.mobile.cc.model.SortModel;
import com.mobile.cc.model.SortToken;

import app.avatar.PinyinUtil;
import app.avatar.SortModelComparator;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ContactManager {

    public static volatile ContactManager instance = null;
    /**
     * Shared result list: loadContacts clears and refills this same object rather than replacing
     * it, so a reference handed out earlier sees the new contents.
     */
    public ArrayList<SortModel> contacts = new ArrayList<>();


    private ContactManager() {
    }

    /**
     * Double-checked locking on the class; the volatile field makes the constructed instance
     * visible to threads that skip the lock.
     */
    public static ContactManager getInstance() {
        if (instance == null) {
            synchronized (ContactManager.class) {
                if (instance == null) {
                    instance = new ContactManager();
                }
            }
        }
        return instance;
    }

    public void clearContacts() {
        contacts.clear();
    }

    /**
     * 获取通讯录中的联系人
     */
    public ArrayList<SortModel> loadContacts(Context context) {
        // Locks the list itself so that two concurrent loads cannot interleave their clear and add
        // steps on it.
        synchronized (contacts) {
            clearContacts();
            Cursor cursor = null;
            try {
                // 获取手机联系人
                ContentResolver cr = context.getApplicationContext().getContentResolver();

                // Queries phone data rows, not contacts, so a contact with two numbers yields two
                // entries that share the same CONTACT_ID.
                cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[]{
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                                ContactsContract.CommonDataKinds.Phone._ID,
                                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                                ContactsContract.CommonDataKinds.Phone.NUMBER,
                                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY

                        },
                        null,
                        null,
                        ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED ASC");

                // No cursor or no rows returns null rather than an empty list, so callers must
                // handle both null and an empty list.
                if (cursor == null || cursor.getCount() == 0) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    return null;
                }
                // 联系人号码
                int PHONES_NUMBER_INDEX = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                // 联系人名称
                int PHONES_DISPLAY_NAME_INDEX = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int SORT_KEY_INDEX = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);
                int CONTACT_ID_INDEX = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);

                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String id = cursor.getString(CONTACT_ID_INDEX);
                        // 获取联系人号码
                        String phoneNumber = cursor.getString(PHONES_NUMBER_INDEX);
                        // Rows without a number are dropped, so a contact whose numbers are all
                        // empty never appears.
                        if (TextUtils.isEmpty(phoneNumber)) {
                            continue;
                        }
                        // 获取联系人名称
                        String contactName = cursor.getString(PHONES_DISPLAY_NAME_INDEX);
                        String sortKey = cursor.getString(SORT_KEY_INDEX);
                        // The section letter comes from the display name's pinyin, not from
                        // sortKey; see getSortLetter.
                        String chatName = getSortLetter(contactName);
                        SortModel sortModel = new SortModel(contactName, phoneNumber, sortKey, null);
                        sortModel.id = id;
                        sortModel.sortLetters = chatName;
                        sortModel.sortToken = buildSortToken(contactName);
                        contacts.add(sortModel);

                    }
                }
                // 关闭Cursor
                cursor.close();
                // The final order is SortModelComparator's, replacing the provider's sort-key
                // order that the query asked for.
                Collections.sort(contacts, new SortModelComparator());
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
            }
            return contacts;
        }

    }

    /**
     * Returns a new list each call. An empty string matches every entry that has a name and a
     * number, because it fails the number pattern and every string contains "". filterStr must be
     * non-null.
     */
    public List<SortModel> filterContacts(String filterStr) {
        List<SortModel> filterDateList = new ArrayList<>();
        if (contacts == null || contacts.size() == 0) {
            return filterDateList;
        }

        // Number mode applies when the input starts with a digit, '/' or '+'. Dashes and spaces
        // are stripped from the query only, so "138-00" becomes "13800" and is matched against
        // simpleNumber, while the name is still checked against the raw input.
        if (filterStr.matches("^([0-9]|[/+]).*")) {
            String simpleStr = filterStr.replaceAll("\\-|\\s", "");
            for (SortModel sortModel : contacts) {
                // Entries missing a number or a name are never returned in either mode.
                if (sortModel.number == null || sortModel.name == null) {
                    continue;
                }
                if ((sortModel.simpleNumber.contains(simpleStr) || sortModel.name.contains(filterStr))
                        && !filterDateList.contains(sortModel)) {
                    filterDateList.add(sortModel);
                }
            }
        } else {
            for (SortModel sortModel : contacts) {
                if (sortModel.number == null || sortModel.name == null) {
                    continue;
                }
                // Text mode is a case-insensitive substring match on the name, on the sort key
                // with its spaces removed, on the pinyin initials or on the full pinyin. For
                // example "zs" matches any entry whose initials contain "zs".
                if ((sortModel.name.toLowerCase(Locale.CHINESE).contains(filterStr.toLowerCase(Locale.CHINESE)) ||
                        sortModel.sortKey.toLowerCase(Locale.CHINESE).replace(" ", "").contains(filterStr.toLowerCase(Locale.CHINESE)) ||
                        sortModel.sortToken.simpleSpell.toLowerCase(Locale.CHINESE).contains(filterStr.toLowerCase(Locale.CHINESE)) ||
                        sortModel.sortToken.wholeSpell.toLowerCase(Locale.CHINESE).contains(filterStr.toLowerCase(Locale.CHINESE))) &&
                        !filterDateList.contains(sortModel)) {
                    filterDateList.add(sortModel);
                }
            }
        }

        return filterDateList;
    }

    /**
     * Returns "#" for a null name, or when the first pinyin character, upper-cased, is not A to Z.
     * A pinyin starting with 'l' gives "L"; one starting with '3' gives "#".
     */
    public static String getSortLetter(String name) {
        String letter = "#";
        if (null == name) {
            return letter;
        }
        // 汉字转换成拼音
        String pinyin = PinyinUtil.getPinyin(name);
        String sortString = "";
        if (!TextUtils.isEmpty(pinyin)) {
            sortString = pinyin.substring(0, 1).toUpperCase(Locale.CHINESE);
        }
        // 正则表达式，判断首字母是否是英文字母
        if (sortString.matches("[A-Z]")) {
            letter = sortString.toUpperCase(Locale.CHINESE);
        }
        return letter;
    }

    /**
     * Fills the initials and the full pinyin only for a non-empty string; for null or empty input
     * the token keeps whatever new SortToken() sets.
     */
    public static SortToken buildSortToken(String chineseStr) {
        SortToken sortToken = new SortToken();
        if (null != chineseStr && chineseStr.length() > 0) {
            sortToken.simpleSpell = PinyinUtil.getPinyinInitials(chineseStr);
            sortToken.wholeSpell = PinyinUtil.getPinyin(chineseStr);
        }
        return sortToken;
    }

    /**
     * 加载联系人头像
     */
    public static void loadContactAvatar(Context context, ImageView iv, String id) {
        ContentResolver cr = context.getContentResolver();
        // id must parse as a long, such as the CONTACT_ID that loadContacts stores, or
        // Long.parseLong throws.
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(id));
        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr, uri);
        Bitmap contactPhoto;
        try {
            contactPhoto = BitmapFactory.decodeStream(input);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Falls back to the default avatar resource whenever decoding yields no bitmap. The view
        // is set directly, so the caller must be on a thread allowed to touch the ImageView, and
        // the provider read runs on that same thread.
        if (contactPhoto != null) {
            iv.setImageBitmap(contactPhoto);
        } else {
            iv.setImageResource(R.drawable.icon_default_avatar);
        }
    }
}
