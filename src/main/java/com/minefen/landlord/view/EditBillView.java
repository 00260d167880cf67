/*
 * Compound input row inflated into this FrameLayout. It holds an edit box, a delete icon that
 * empties it and a unit label. Callers set text, hint, unit and input type through thin wrappers,
 * or reach the EditText directly via getEditET.
 */
package com.minefen.landlord.view;

import android.content.Context;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.minefen.landlord.R;

public class EditBillView extends FrameLayout {

    private EditText editET;
    private TextView contentTV;
    private ImageView deleteIV;

    /**
     * Both shorter constructors chain to the three-argument one, so inflation and the delete
     * listener are set up once whichever is used.
     */
    public EditBillView(Context context) {
        this(context, null);
    }

    public EditBillView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditBillView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The inflate call uses this as the root and attaches to it, so the returned view is this
        // layout itself.
        View mView = LayoutInflater.from(context).inflate(R.layout.view_edit_bill, this);
        editET = (EditText) mView.findViewById(R.id.view_edit_bill_edit);
        deleteIV = (ImageView) mView.findViewById(R.id.view_edit_bill_delete);
        contentTV = (TextView) mView.findViewById(R.id.view_edit_bill_unit);

        deleteIV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                editET.setText("");
            }
        });
    }

    public void setEditText(String str) {
        editET.setText(str);
    }

    public void setEditHint(String str) {
        editET.setHint(str);
    }

    public String getEditText() {
        return editET.getText().toString();
    }

    public void setTextUnit(String unitStr) {
        contentTV.setText(unitStr);
    }

    /**
     * Exposes the inner EditText for callers that need listeners or settings the wrappers don't
     * offer.
     */
    public EditText getEditET() {
        return editET;
    }

    public void setEditType(int type) {
        editET.setInputType(type);
        // Only an exact match with the decimal flag value installs the listener. A combined value
        // such as TYPE_CLASS_NUMBER|TYPE_NUMBER_FLAG_DECIMAL does not. DigitsKeyListener(false,
        // true) accepts digits and a decimal point but no sign. It replaces the key listener that
        // setInputType just set.
        if (type == InputType.TYPE_NUMBER_FLAG_DECIMAL) {
            editET.setKeyListener(new DigitsKeyListener(false, true));
        }
    }
}
