package app.client.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cc.R;
import com.mobile.cc.model.SortModel;

import java.util.List;

/**
 * Phone contacts sorted by letter; the first contact of each letter shows the letter above it.
 */
public class ContactAdapter extends BaseAdapter {
    public Context context;
    public List<SortModel> list;

    public ContactAdapter(Context context, List<SortModel> list) {
        this.context = context;
        this.list = list;
    }

    public void updateList(List<SortModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SortModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Position of the first contact whose letter starts with the given character, or -1.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < list.size(); i++) {
            String letters = list.get(i).sortLetters;
            if (letters != null && letters.length() > 0 && Character.toUpperCase(letters.charAt(0)) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.contact_local_item, parent, false);
        }
        SortModel model = list.get(position);
        TextView letter = convertView.findViewById(R.id.tv_letter);
        boolean first = model.sortLetters != null && model.sortLetters.length() > 0
                && getPositionForSection(Character.toUpperCase(model.sortLetters.charAt(0))) == position;
        letter.setVisibility(first ? View.VISIBLE : View.GONE);
        letter.setText(model.sortLetters);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(model.name);
        ((TextView) convertView.findViewById(R.id.tv_number)).setText(model.number);
        return convertView;
    }
}
