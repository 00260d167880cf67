package com.minefen.landlord.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minefen.landlord.R;
import com.minefen.landlord.view.EditBillView;
import com.minefen.landlord.view.switchbutton.SwitchButton;

/**
 * Dialog with a single input field, an optional switch row, and sure/cancel buttons. Both buttons
 * go to the caller's listener, which must dismiss.
 */
public class EditBillDialog extends Dialog {

	private EditBillView editEBV;
	private TextView titleTV;
	private SwitchButton switchBT;
	private LinearLayout addOneLL;
	
	public EditBillDialog(Context context, View.OnClickListener listener){
		super(context, R.style.MyDialog);
		View editB= LayoutInflater.from(context).inflate(R.layout.dialog_edit_bill, null);
		setContentView(editB);
		setCanceledOnTouchOutside(false);
		
		editEBV=(EditBillView)editB.findViewById(R.id.edit_bill_edit);
		titleTV=(TextView)editB.findViewById(R.id.edit_bill_title);
		switchBT=(SwitchButton)editB.findViewById(R.id.edit_bill_add_one);
		addOneLL=(LinearLayout)editB.findViewById(R.id.edit_bill_add_one_lable);
		
		editB.findViewById(R.id.edit_bill_sure).setOnClickListener(listener);
		editB.findViewById(R.id.edit_bill_cancle).setOnClickListener(listener);
	}

	/**
	 * This method is used to 设置开关是否显示
	 */
	public void setSwitchButtonShow(boolean isShow){
		// Hides the whole label row, not just the switch.
		if(isShow){
			addOneLL.setVisibility(View.VISIBLE);
		}else{
			addOneLL.setVisibility(View.GONE);
		}
	}
	
	/**
	 * This method is used to 获取开关状态
	 * @return true：开启；false：关闭
	 */
	public boolean getSwitchButtonStatus(){
		// Reads the switch even while its row is hidden, so the caller should ignore the value
		// when the row is not shown.
		return switchBT.isChecked();
	}
	
	/**
	 * This method is used to 设置标题
	 */
	public void setDialogTitle(String title){
		titleTV.setText(title);
	}
	
	/**
	 * This method is used to 清空编辑框的值
	 */
	public void clearEditText(){
		// Sets the field to an empty string rather than null.
		editEBV.setEditText("");
	}
	
	/**
	 * This method is used to 设置编辑框的Hint
	 * @param hintText
	 */
	public void setEditHint(String hintText){
		editEBV.setEditHint(hintText);
	}
	/**
	 * Returns the EditText itself, while getText returns its current content as a String.
	 */
	public EditText getEditText(){
		return editEBV.getEditET();
	}
	
	/**
	 * This method is used to 获取输入框的值
	 * @return
	 */
	public String getText(){
		return editEBV.getEditText();
	}
	
	/**
	 * This method is used to 设置单位
	 */
	public void setEditUnit(String unit){
		editEBV.setTextUnit(unit);
	}
	
	/**
	 * This method is used to 设置Edit的类型
	 */
	public void setEditType(int type){
		// The type value is passed through unchanged to EditBillView, which interprets it.
		editEBV.setEditType(type);
	}
	
}
