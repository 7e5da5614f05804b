/*
 * Reusable text-entry screen whose title, length limit and counter depend on the int "type" extra.
 * Type 256 caps input at 64 characters and type 258 caps it at 140 and adds a hint. Type 257 and
 * any other value set only a title. afterTextChanged refreshes the "n/limit" counter for the two
 * limited types. Tapping the OK button returns the text to the caller in a "data" extra with
 * RESULT_OK.
 */
package com.mobile.cc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cc.baselibrary.activity.SwipBackBaseActivity;
import com.mobile.cc.R;
import com.mobile.widget.SystemTitle;

public class CommInputActivity extends SwipBackBaseActivity implements TextWatcher {
    public SystemTitle  titleBar;
    public EditText inputEditText;
    public TextView limitText;
    public int inputType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_input_activity);
        // With no extras, inputType keeps its default of 0 and initViews falls into the default
        // title branch.
        if(getIntent().getExtras()!=null){
            Bundle extras = getIntent().getExtras();
            // getInt returns 0 when the key is missing, which also leads to the default branch.
            inputType = extras.getInt("type");
        }
        // Must run after inputType is read, because both the switch and afterTextChanged depend on
        // it.
        initViews();
    }

    public final void initViews() {
        initTitleBar();
        inputEditText = (EditText)findViewById(R.id.edit_input);
        limitText = (TextView)findViewById(R.id.txt_limit);
        inputEditText.addTextChangedListener(this);

        switch (inputType) {
            case 256:
                titleBar.setTitle(getString(R.string.input_group_name));
                InputFilter[] nameFilters = new InputFilter[1];
                nameFilters[0] = new InputFilter.LengthFilter(64);
                inputEditText.setFilters(nameFilters);
                // The counter starts at "0/64" because the field is empty; afterTextChanged keeps
                // it current afterward.
                limitText.setText("0/64");
                break;

            case 257:
                titleBar.setTitle(getString(R.string.input_group_notice));
                // No filter or counter update here, so the limit text keeps whatever the layout
                // gives it.
                break;

            case 258:
                titleBar.setTitle(getString(R.string.sign));
                InputFilter[] inputFilters = new InputFilter[1];
                inputFilters[0] = new InputFilter.LengthFilter(140);
                inputEditText.setFilters(inputFilters);
                inputEditText.setHint(R.string.input_sign);
                limitText.setText("0/140");
                break;

            default:
                titleBar.setTitle(getString(R.string.inputting));
                break;
        }
    }

    public final void initTitleBar(){
        titleBar = (SystemTitle)findViewById(R.id.system_title);
        titleBar.setLeftButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        },true);
        titleBar.setTitleTextColor(getResources().getColor(R.color.nv_txt_color));

        titleBar.setRightButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = inputEditText.getText().toString();
                // Empty input is ignored and the screen stays open. The text is not trimmed, so
                // whitespace-only input is returned.
                if(!TextUtils.isEmpty(input)){
                    Bundle bundle = new Bundle();
                    bundle.putString("data", input);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The length is counted in UTF-16 chars, the same unit LengthFilter uses, so the counter
        // never exceeds the cap. For example, typing "abc" with type 258 shows "3/140".
        if(inputType==258){
            limitText.setText(s.toString().length()+"/140");
        } else if(inputType==256) {
            limitText.setText(s.toString().length()+"/64");
        }
    }
}
