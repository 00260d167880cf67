/*
 * Lists bank cards, each row showing a fixed card icon, the bank name and the account formatted by
 * FormatUtils.setBankStyleText. The row layout and view ids come from a four-element array, so a
 * subclass such as SelectDrawBankAdapter reuses the same binding with its own layout.
 */
package com.minefen.landlord.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minefen.landlord.R;
import com.minefen.landlord.model.BankInfoBean;
import com.minefen.landlord.utils.FormatUtils;

import java.util.List;

/**
 * 银行卡列表适配器：卡图标、银行名、分组显示的卡号。
 */
public class BankListAdapter extends BaseAdapter {

    private Context context;
    private List<BankInfoBean> datalist;
    /** 行布局、图标、银行名、卡号的资源id */
    private int[] rowIds;

    public BankListAdapter(Context context, List<BankInfoBean> datalist) {
        // Supplies the ids for the plain bank list row.
        this(context, datalist, new int[] {R.layout.item_bank_list, R.id.item_bank_list_icon,
                R.id.item_bank_list_bank_name, R.id.item_bank_list_bank_number});
    }

    /**
     * The array order is fixed: index 0 is the layout, then the icon, bank name and card number
     * view ids. An array shorter than four throws on the first inflate.
     */
    protected BankListAdapter(Context context, List<BankInfoBean> datalist, int[] rowIds) {
        this.context = context;
        this.datalist = datalist;
        this.rowIds = rowIds;
    }

    @Override
    public int getCount() {
        return datalist.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the BankInfoBean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(rowIds[0], null);
            holder.iconIV = (ImageView) convertView.findViewById(rowIds[1]);
            holder.bankNameTV = (TextView) convertView.findViewById(rowIds[2]);
            holder.bankNumberTV = (TextView) convertView.findViewById(rowIds[3]);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BankInfoBean bean = datalist.get(position);
        // Every bank shows the same drawable; the number shown comes from account, not
        // full_account.
        holder.iconIV.setImageResource(R.drawable.me_list_card_icon);
        holder.bankNameTV.setText(bean.getBank_name());
        holder.bankNumberTV.setText(FormatUtils.setBankStyleText(bean.getAccount()));
        return convertView;
    }

    static class ViewHolder {
        private ImageView iconIV;
        private TextView bankNameTV;
        private TextView bankNumberTV;
    }
}
