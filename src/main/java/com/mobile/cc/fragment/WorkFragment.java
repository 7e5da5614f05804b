/*
 * Builds a segmented row of tab buttons from fixed titles inside work_radioGroup. initTabTitles
 * must run before initTabs, which reads the title count. With one title, the single button gets a
 * one-piece background and starts selected. Otherwise the buttons share the width equally, get
 * left, middle or right backgrounds, and the first starts selected. A click clears selection on
 * every child and then selects the clicked one.
 */
package com.mobile.cc.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cc.R;

import java.util.ArrayList;

public class WorkFragment extends BaseFragment{
    /**
     * List order is the left-to-right tab order, and its size picks the layout branch in initTabs.
     */
    public ArrayList<String> tabTitles;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_work;
    }

    @Override
    public void initData() {
        initTabTitles();
        initTabs();
    }

    public final void initTabTitles() {
        tabTitles = new ArrayList<>();
        tabTitles.add("日程");
        tabTitles.add("任务");
        tabTitles.add("备忘");
    }

    public final void initTabs() {
        final LinearLayout radioGroupLayout = (LinearLayout) rootView.findViewById(R.id.work_radioGroup);
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        int count = tabTitles.size();

        if (count==1){
            View radioButton = layoutInflater.inflate(R.layout.tab_radio_item, null);
            TextView txtView = radioButton.findViewById(R.id.tab_txt);
            txtView.setText(tabTitles.get(0));

            radioButton.setBackgroundResource(R.drawable.tab_single_bg);
            // 设置选中
            radioButton.findViewById(R.id.tab_txt).setSelected(true);
            radioGroupLayout.addView(radioButton);
            radioButton.setTag(tabTitles.get(0));
        }else {
            // The weight sum equals the count and each button has weight 1, so with 3 titles each
            // tab takes a third of the row.
            radioGroupLayout.setWeightSum(count);
            for (int i = 0; i < count; i++) {
                final View radioButton = layoutInflater.inflate(R.layout.tab_radio_item, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 1;

                radioButton.setLayoutParams(layoutParams);
                TextView txtView = radioButton.findViewById(R.id.tab_txt);
                txtView.setText(tabTitles.get(i));
                radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every child is cleared, so exactly one tab, with its text, stays
                        // selected after any click.
                        for (int i=0; i<radioGroupLayout.getChildCount(); i++){
                            radioGroupLayout.getChildAt(i).setSelected(false);
                            radioGroupLayout.getChildAt(i).findViewById(R.id.tab_txt).setSelected(false);
                        }
                        v.findViewById(R.id.tab_txt).setSelected(true);
                        v.setSelected(true);
                    }
                });
                // Index 0 gets the left background and the last index the right one. With 2 titles
                // there is no middle tab, and with 3 only index 1 is middle.
                if (i == 0) {
                    radioButton.setBackgroundResource(R.drawable.radio_left_bg_selector);
                    radioButton.findViewById(R.id.tab_txt).setSelected(true);
                    radioButton.setSelected(true);
                } else if (i == tabTitles.size() - 1) {
                    radioButton.findViewById(R.id.tab_txt).setSelected(false);
                    radioButton.setBackgroundResource(R.drawable.radio_right_bg_selector);
                } else {
                    radioButton.findViewById(R.id.tab_txt).setSelected(false);
                    radioButton.setBackgroundResource(R.drawable.radio_mid_bg_selector);
                }
                radioGroupLayout.addView(radioButton);
            }
        }
    }
}
