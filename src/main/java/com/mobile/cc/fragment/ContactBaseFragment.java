/*
 * Adds a search box to a page: typing shows or hides a clear button and forwards the whole current
 * text to the subclass through onSearchTextChanged, and tapping the search background focuses the
 * field and toggles the keyboard. initData wires this up through initSearchView, which subclasses
 * may override.
 */
package com.mobile.cc.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.mobile.cc.R;

public abstract class ContactBaseFragment extends BaseFragment implements TextWatcher {

    public EditText searchEditText;
    public ImageView clearButton;

    @Override
    public void initData() {

        initSearchView();

    }

    public void initSearchView() {

        searchEditText = (EditText) rootView.findViewById(R.id.et_search);
        searchEditText.addTextChangedListener(this);

        rootView.findViewById(R.id.search_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.requestFocus();
                toggleKeyboard();
            }
        });
        clearButton = (ImageView) rootView.findViewById(R.id.ivClearText);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires afterTextChanged with an empty string, which hides this button
                // and tells the subclass the search is empty.
                searchEditText.setText("");
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String txt = s.toString();
        if ("".equals(txt)) {
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift as
            // it appears and hides.
            clearButton.setVisibility(View.INVISIBLE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
        onSearchTextChanged(txt);
    }

    public abstract void onSearchTextChanged(String txt);

}
