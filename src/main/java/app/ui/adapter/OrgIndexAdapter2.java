/*
 * Lists IRosterBase entries as single text rows, each inflated from org_index_item, filling the
 * parent's width and taking its height from the org_item_h dimension. The inflated root is cast to
 * TextView, so that layout's root must be a TextView. A new row is inflated on every call, and
 * convertView is discarded.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cc.R;
import com.calvovex.adapter.roster.IRosterBase;

import java.util.List;

public class OrgIndexAdapter2 extends BaseAdapter {
	public Context Context;
	public List<IRosterBase> items;

	public OrgIndexAdapter2(Context Context,List<IRosterBase> data) {
		this.Context = Context;
		this.items = data;
	}

	public int getCount() {
		// A null list counts as empty, so nothing is indexed.
		return items != null ? items.size():0;
	}

	public Object getItem(int i) {
		return items.get(i);
	}

	public long getItemId(int i) {
		return 0;
	}

	public View getView(int i, View view, ViewGroup viewgroup) {
		view = LayoutInflater.from(Context).inflate(
				R.layout.org_index_item, null);
		// Inflating with a null parent drops the layout's own root layout_* attributes, so the
		// size is set here in code.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				Context.getResources().getDimensionPixelSize(R.dimen.org_item_h));
		view.setLayoutParams(params);
		((TextView)view).setText(items.get(i).GetName());
		return view;
	}

}
