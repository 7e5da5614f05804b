/*
 * Shows group members as rows with an avatar and a name, inflated from group_mem_item and reused
 * through a ViewHolder stored in the view's tag. A null user list counts as empty. getItem and
 * getItemId return null and 0 for every position, so members are read from users by position. Each
 * avatar comes from the AvatarImageLoader singleton, keyed by the member's uid and ucid.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.mobile.cc.R;
import com.calvovex.adapter.group.StGpUserDetails;

import app.avatar.AvatarImageLoader;

import java.util.List;

public class GroupMemberAdapter extends BaseAdapter {
	public Context Context;
	public List<StGpUserDetails> users;

	public GroupMemberAdapter(Context Context,
			List<StGpUserDetails> users) {
		this.Context = Context;

		this.users = users;
	}

	public int getCount() {
		return users == null ? 0 : users.size();
	}

	public Object getItem(int i) {
		return null;
	}

	public long getItemId(int i) {
		return 0;
	}

	public View getView(int i, View view, ViewGroup viewgroup) {
		ViewHolder holder = null;
		// findViewById runs only when a row is first inflated; a recycled row supplies its cached
		// holder through getTag().
		if (view == null) {
			view = LayoutInflater.from(Context).inflate(R.layout.group_mem_item,
					null);
			holder = new ViewHolder();
			holder.avatar = (RoundedImageView) view.findViewById(R.id.avatar);
			holder.name = (TextView) view.findViewById(R.id.name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final StGpUserDetails item = users.get(i);
		
		holder.name.setText(item.uname);
		// A recycled row still holds the previous member's views, so the name and avatar are set
		// again on every bind.
		AvatarImageLoader.getInstance().loadAvatarCacheFirst(Context, item.uid,
				item.ucid, holder.avatar, null);
		return view;
	}

	public class ViewHolder {
		public RoundedImageView avatar;
		public TextView name;
	}

}
