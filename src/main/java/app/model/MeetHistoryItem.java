/*
 * Wraps one MeetHistoryBean, given to the constructor, in a public field.
 */
package app.model;

import com.mobile.cc.database.bean.MeetHistoryBean;

public class MeetHistoryItem {
	public MeetHistoryBean meetHistory;
	
	public MeetHistoryItem(MeetHistoryBean meetHistory) {
		this.meetHistory = meetHistory;
	}
}
