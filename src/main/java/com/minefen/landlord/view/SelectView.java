/*
 * Two-option selector, each option with an icon, a label and a check image. setImageSelectRes
 * stores the checked and unchecked images and marks item 1 selected. Clicks on either row then
 * swap the check images and update selectedItem, which whichIsChecked returns.
 */
package com.minefen.landlord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minefen.landlord.R;

/**
 * 提供两个选择项目，支持图片显示
 */

public class SelectView extends LinearLayout implements View.OnClickListener {

    private int ImageRes_selected;
    private int ImageRes_unselected;

    private ImageView item1Icon;
    private ImageView item2Icon;

    private TextView text1TV;
    private TextView text2TV;

    private ImageView check1RB;
    private ImageView check2RB;
    private LinearLayout item1RL;
    private LinearLayout item2RL;

    /**
     * Stays -1 until setImageSelectRes or a click sets it to 1 or 2.
     */
    private int selectedItem = -1;


    public SelectView(Context context) {
        this(context, null);
    }

    public SelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        View view = inflate(context, R.layout.view_select, this);

        item1RL = (LinearLayout) view.findViewById(R.id.select_number1);
        // The icons are looked up on this instead of view. Both give the same result, because
        // inflating with this as the root returns this.
        item1Icon = (ImageView) findViewById(R.id.select_number1_icon);
        text1TV = (TextView) view.findViewById(R.id.select_number1_text);
        check1RB = (ImageView) view
                .findViewById(R.id.select_number1_check);
        item2RL = (LinearLayout) view.findViewById(R.id.select_number2);
        item2Icon = (ImageView) findViewById(R.id.select_number2_icon);
        text2TV = (TextView) view.findViewById(R.id.select_number2_text);
        check2RB = (ImageView) view
                .findViewById(R.id.select_number2_check);



        item1RL.setOnClickListener(this);
        item2RL.setOnClickListener(this);


    }

    /**
     * Call this before the user can click. Until then both stored ids are 0, and a click would
     * pass 0 to setImageResource.
     */
    public void setImageSelectRes(int selected, int unselected) {
        this.ImageRes_selected = selected;
        this.ImageRes_unselected = unselected;
        selectedItem = 1;
        check1RB.setImageResource(ImageRes_selected);
        check2RB.setImageResource(ImageRes_unselected);
    }

    public void setItemIconRes(int icon1, int icon2) {
        item1Icon.setImageResource(icon1);
        item2Icon.setImageResource(icon2);
    }

    public void setItemText(String text1, String text2) {
        text1TV.setText(text1);
        text2TV.setText(text2);
    }

    /**
     * Returns -1 if nothing has been chosen yet, otherwise 1 or 2 for the first or second item.
     */
    public int whichIsChecked() {
        return selectedItem;
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked row's id. Each case updates selectedItem and both check images
        // together, so exactly one item shows as checked.
        switch (v.getId()) {
            case R.id.select_number1:
                selectedItem = 1;
                check1RB.setImageResource(ImageRes_selected);
                check2RB.setImageResource(ImageRes_unselected);
                break;
            case R.id.select_number2:
                selectedItem = 2;
                check1RB.setImageResource(ImageRes_unselected);
                check2RB.setImageResource(ImageRes_selected);
                break;

            default:
                break;
        }
    }

}
