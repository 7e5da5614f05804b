/*
 * Two-step password screen. The user enters a mobile number, gets a six-digit code generated on
 * the device and shown in a toast, and enters it to reveal the new-password section. The title's
 * right button moves to that section, either straight away when no number is typed or after
 * checking the code, and afterTextChanged relabels it as skip or next step. A 30-second
 * CountDownTimer locks the get-code button and clears the code when it ends, and onDestroy cancels
 * the timer. Submitting a non-empty new password finishes with RESULT_OK.
 */
package com.mobile.cc.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cc.baselibrary.activity.SwipBackBaseActivity;
import com.cc.baselibrary.util.LogUtil;
import com.mobile.cc.R;
import com.mobile.widget.SystemTitle;

import app.core.util.ToastUtil;

import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 找回修改密码
 */

public class ModifyPswActivity extends SwipBackBaseActivity implements View.OnClickListener, TextWatcher {
    public View verifyLayout;
    public View newPswLayout;
    public View stepButton;
    public TextView verifyButton;
    public EditText mobileEdit;
    public EditText verifyEdit;
    public EditText newPswEdit;
    /**
     * Last generated code; it is 0 before any request and after the countdown ends.
     */
    public int verifyCode;
    public SystemTitle systemTitle;
    /**
     * Kept so onDestroy can cancel a running countdown, whose callbacks touch verifyButton.
     */
    private CountDownTimer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_psw_layout);
        initViews();
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    public final void initViews(){
        initTitleBar();
        verifyLayout = findViewById(R.id.ll_verify_num);
        newPswLayout = findViewById(R.id.ll_input_new_psw);
        stepButton = findViewById(R.id.btn_step_in);
        verifyButton = findViewById(R.id.btn_get_verify);
        mobileEdit = findViewById(R.id.edit_input_mobile_num);
        verifyEdit = findViewById(R.id.edit_input_verify);
        newPswEdit = findViewById(R.id.edit_new_psw);

        // Flag 8 is Paint.UNDERLINE_TEXT_FLAG. setFlags replaces the paint's other flags rather
        // than adding to them.
        verifyButton.getPaint().setFlags(8);
        verifyButton.setOnClickListener(this);
        stepButton.setOnClickListener(this);
        // Watching the number field lets afterTextChanged switch the right button's label.
        mobileEdit.addTextChangedListener(this);
    }

    public final void initTitleBar(){
        systemTitle = findViewById(R.id.system_title);
        systemTitle.setTitleText(getString(R.string.modify_psw));
        systemTitle.setLeftButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        systemTitle.setRightButton(getString(R.string.skip), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mobileEdit.getText().toString();
                // An empty number skips verification entirely and shows the new-password section.
                if (TextUtils.isEmpty(mobile)) {
                    verifyLayout.setVisibility(View.GONE);
                    newPswLayout.setVisibility(View.VISIBLE);
                    systemTitle.hideRightButton();
                    return;
                }

                String verifyNum = verifyEdit.getText().toString();
                if (TextUtils.isEmpty(verifyNum)) {
                    showToast(R.string.input_verify_num);
                    return;
                }
                // The match is exact string equality with the generated code, so surrounding
                // spaces fail.
                if (!isVerifyCodeMatch(verifyNum)) {
                    showToast(R.string.verify_num_error);
                    return;
                }

                verifyLayout.setVisibility(View.GONE);
                newPswLayout.setVisibility(View.VISIBLE);
                systemTitle.hideRightButton();


            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_get_verify) {
            String mobileNum = mobileEdit.getText().toString();
            // A number such as 1381234567, one digit short, fails the pattern, so no code is
            // generated.
            if (TextUtils.isEmpty(mobileNum) || !isValidMobile(mobileNum)) {
                showToast(R.string.input_mobile);
                return;
            }
            sendVerifyCode(mobileNum);
            // The button stays unclickable until 100 ms after the countdown finishes. Showing 29
            // at once matches the first tick.
            verifyButton.setClickable(false);
            verifyButton.setText(String.format(getString(R.string.re_get_verify_num), 29));

            // The timer runs 30000 ms with 1000 ms ticks. The first tick has about 29999 ms left,
            // shown as 29 by integer division, and onFinish then shows 0.
            timer = new CountDownTimer(30000, 1000) {
                @Override
                public void onTick(long l) {
                    verifyButton.setText(String.format(getString(R.string.re_get_verify_num), l / 1000));

                }

                @Override
                public void onFinish() {
                    verifyButton.setText(String.format(getString(R.string.re_get_verify_num), 0));
                    // The short delay leaves 0 on screen before the label resets. Clearing
                    // verifyCode means the expired code no longer matches.
                    verifyButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            verifyButton.setClickable(true);
                            verifyButton.setText(R.string.get_verify_num);
                            verifyCode = 0;
                        }
                    }, 100);
                }
            };

            timer.start();
        } else if (v.getId() == R.id.btn_step_in) {
            String newPsw = newPswEdit.getText().toString();
            // Only emptiness is checked before returning RESULT_OK.
            if (TextUtils.isEmpty(newPsw)) {
                showToast(R.string.psw_no_none);
                return;
            }
            this.setResult(RESULT_OK);
            finish();
        }
    }
    public final void sendVerifyCode(String mobileNum){
        SecureRandom rand = new SecureRandom();
        // nextInt(899999) yields 0 to 899998, so the code runs from 100000 to 999998 and always
        // has six digits.
        verifyCode = rand.nextInt(899999) + 100000;
        LogUtil.d(getTag(),"verify code generated");
        // The code itself appears in the toast; the log line above stays generic.
        ToastUtil.getInstance(this).showText(getString(R.string.verify_sended)+" :　"+verifyCode);
    }

    public final boolean isValidMobile(String mobileNum){
        // Accepts eleven digits: 13 plus any digit, 15 plus a digit other than 4, or 18 plus 0 or
        // 5 to 9, then eight more digits. For example, 13812345678 matches, while 15412345678 and
        // 14812345678 do not.
        Pattern pattern = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
        Matcher matcher = pattern.matcher(mobileNum);
        return matcher.matches();
    }

    public final boolean isVerifyCodeMatch(String enterCode){
        return String.valueOf(verifyCode).equals(enterCode);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Labels the right button "skip" while the number field is empty and "next step" once
        // anything is typed.
        if (TextUtils.isEmpty(editable.toString())) {
            systemTitle.setRightText(getString(R.string.skip));
        } else {
            systemTitle.setRightText(getString(R.string.next_step));
        }
    }
}
