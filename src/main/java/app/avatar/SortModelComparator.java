/*
 * Orders SortModel items by sortLetters: "@" sorts first, "#" sorts last, and all others follow
 * String.compareTo.
 */
package app.avatar;

import com.mobile.cc.model.SortModel;

import java.util.Comparator;

public class SortModelComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel lhs, SortModel rhs) {
		if (lhs.sortLetters.equals(rhs.sortLetters)) {
			return 0;
		} else if (lhs.sortLetters.equals("@") || rhs.sortLetters.equals("#")) {
			return -1;
		} else if (lhs.sortLetters.equals("#") || rhs.sortLetters.equals("@")) {
			return 1;
		} else {
			return lhs.sortLetters.compareTo(rhs.sortLetters);
		}
	}

}
