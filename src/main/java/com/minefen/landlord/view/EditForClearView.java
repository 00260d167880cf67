/*
 * Edit box with a clear icon. A built-in TextWatcher shows the icon while there is text and hides
 * it when the text is empty. Tapping the icon empties the box, and that change fires the watcher,
 * which hides the icon again.
 */
package com.minefen.landlord.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.minefen.landlord.R;

public class EditForClearView extends FrameLayout {


    /**
     * Field initializers run after super() and before this body, so defaultTextWatcher is already
     * non-null when initView registers it.
     */
    public EditForClearView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public EditForClearView(Context context) {
        this(context,null);
    }

    public EditForClearView(Context context,AttributeSet attrs) {
        this(context, attrs,0);
    }

    private EditText editET;
    private ImageView clearIV;


    private void initView(Context context){
        // The inflate call attaches the layout to this view, and both children are looked up from
        // it.
        View view=inflate(context, R.layout.view_edit_clear,this);
        editET = (EditText) view.findViewById(R.id.edit_text);
        clearIV = (ImageView) view.findViewById(R.id.edit_clear);

        clearIV.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                editET.setText("");
            }
        });
        // Until the first text change, the icon keeps the visibility the layout gives it. setText
        // also fires this watcher.
        editET.addTextChangedListener(defaultTextWatcher);
    }

    public String getText(){
        return editET.getText().toString();
    }

    public void setText(String str){
        editET.setText(str);
    }

    public void setHint(String hintStr){
        editET.setHint(hintStr);
    }

    public void setInputStyle(int inputMethod){
        editET.setInputType(inputMethod);
    }

    /**
     * Any length above 0 shows the icon, and a length of 0 hides it.
     */
    private TextWatcher defaultTextWatcher =new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(s.length()>0){
                setClearIVShow(true);
            }else{
                setClearIVShow(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * Adds the caller's watcher as a second listener. The default watcher is still registered, so
     * the icon keeps toggling. Only the field reference changes.
     */
    public void setEditWatch(TextWatcher watcher){//设置编辑框输入回调
        defaultTextWatcher=watcher;
        editET.addTextChangedListener(defaultTextWatcher);
    }

    /**
     * INVISIBLE keeps the icon's space, so the edit box does not shift when the icon hides.
     */
    public void setClearIVShow(boolean flags){//设置清除按钮是否显示
        if(flags)
            clearIV.setVisibility(VISIBLE);
        else
            clearIV.setVisibility(INVISIBLE);
    }

}
