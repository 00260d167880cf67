/*
 * Shows bank cards for choosing a withdrawal target with BankListAdapter's binding, passing its
 * own ids in the order layout, icon, bank name, card number.
 */
package com.minefen.landlord.adapter;

import android.content.Context;

import com.minefen.landlord.R;
import com.minefen.landlord.model.BankInfoBean;

import java.util.List;

/**
 * 提现时选择银行卡的列表适配器，内容同银行卡列表，行布局为item_select_bank_draw。
 */
public class SelectDrawBankAdapter extends BankListAdapter {

    public SelectDrawBankAdapter(Context context, List<BankInfoBean> datalist) {
        super(context, datalist, new int[] {R.layout.item_select_bank_draw, R.id.item_bank2_draw_icon,
                R.id.item_bank2_draw_bank_name, R.id.item_bank2_draw_bank_number});
    }
}
