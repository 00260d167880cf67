/*
 * A six-slot password entry. An EditText takes the typed characters while six slot images are
 * shown or hidden to match how many characters it holds. A TextWatcher records the length before
 * each edit, toggles only the images between the old and new length, and then reports both lengths
 * to an optional listener. setPixMatch sets the width of the lines and the slot row to the screen
 * width less 20 dp, and makes the row one sixth of that width tall. clearEditPassword hides every
 * image and empties the text.
 */
package com.minefen.landlord.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.minefen.landlord.R;
import com.minefen.landlord.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class ViewPassword extends FrameLayout {

	private EditText edit;
	/**
	 * Text length after the latest edit, written in onTextChanged and read in afterTextChanged.
	 */
	private int currentLength=0;
	/**
	 * Text length before the latest edit, written in beforeTextChanged.
	 */
	private int preLength=0;
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private ImageView img4;
	private ImageView img5;
	private ImageView img6;
	/**
	 * Slot images in order: image i is visible when the text has more than i characters. With six
	 * entries, the watcher relies on the text never exceeding six characters.
	 */
	private List<ImageView> imgList=new ArrayList<ImageView>();
	private LinearLayout passwordFL;
	
	public interface TextSizeChangedListener{
		void textLenthChanged(int preLength,int curentLength);
	}
	
	/**
	 * Optional listener; while null, edits are not reported.
	 */
	private TextSizeChangedListener textLenthChanged;
	
	public ViewPassword(Context context) {
		this(context, null);
	}
	public ViewPassword(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ViewPassword(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.view_password, this);
		edit=(EditText)findViewById(R.id.password_edit_text);

		img1=(ImageView) findViewById(R.id.password_img1);
		img2=(ImageView) findViewById(R.id.password_img2);
		img3=(ImageView) findViewById(R.id.password_img3);
		img4=(ImageView) findViewById(R.id.password_img4);
		img5=(ImageView) findViewById(R.id.password_img5);
		img6=(ImageView) findViewById(R.id.password_img6);
		imgList.add(img1);
		imgList.add(img2);
		imgList.add(img3);
		imgList.add(img4);
		imgList.add(img5);
		imgList.add(img6);
		
		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				currentLength=s.length();
				// Going from 2 to 4 characters shows images 2 and 3; going from 4 to 1 hides
				// images 1, 2 and 3; equal lengths change nothing.
				if(preLength<currentLength){
					for(int i=preLength;i<currentLength;i++){
						imgList.get(i).setVisibility(View.VISIBLE);
					}
				}else{
					if(currentLength>=0){
						for(int i=currentLength;i<preLength;i++){
							imgList.get(i).setVisibility(View.INVISIBLE);
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// This runs before onTextChanged for the same edit, so preLength still holds the
				// old length when the images are toggled.
				preLength=s.length();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// afterTextChanged runs last, so the listener receives both lengths of the
				// finished edit.
				if(textLenthChanged!=null){
					textLenthChanged.textLenthChanged(preLength, currentLength);
				}
			}
		});
		
	}

	/**
	 * 设置尺寸
	 */
	public void setPixMatch(Activity mActivity) {
		DisplayMetrics displayMetrics = new DisplayMetrics();   
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int screenWidth = displayMetrics.widthPixels;  
		// Shared pixel width for the top line, the bottom line and the slot row.
		screenWidth-=DisplayUtil.dip2px(mActivity, 20);
		int p=DisplayUtil.dip2px(mActivity, 0.8f);
		passwordFL=(LinearLayout) findViewById(R.id.password_root);
		View topLineV=findViewById(R.id.password_top_line);
		View bottomLineV=findViewById(R.id.password_bottom_line);
		// These casts resolve to FrameLayout.LayoutParams, so both lines and the row must sit
		// directly inside a FrameLayout.
		LayoutParams topParam=(LayoutParams) topLineV.getLayoutParams();
		LayoutParams bottomParam=(LayoutParams) bottomLineV.getLayoutParams();
		topParam.width=screenWidth;
		bottomParam.width=screenWidth;
		topLineV.setLayoutParams(topParam);
		bottomLineV.setLayoutParams(bottomParam);
		LayoutParams param = (LayoutParams) passwordFL.getLayoutParams();
		// Height is one sixth of the width: a 1020 px row is 170 px tall.
		param.height = screenWidth/6;
		param.width=screenWidth;
		passwordFL.setLayoutParams(param);
		// Adds 0.8 dp of padding above and below the slots.
		passwordFL.setPadding(0, p, 0, p);
	}
	
	public EditText getPasswordEditText(){
		return edit;
	}
	
	public String getPassword(){
		return edit.getText().toString();
	}
	
	public void clearEditPassword(){
		for (ImageView imageV : imgList) {
			imageV.setVisibility(View.INVISIBLE);
		}
		// This also fires the watcher, which reports the drop from the old length to 0 to the
		// listener; the images are already hidden by then.
		edit.setText(""); 
	}
	
	public void setTextSizeChangedListener(TextSizeChangedListener listener){
		this.textLenthChanged=listener;
	}
}
