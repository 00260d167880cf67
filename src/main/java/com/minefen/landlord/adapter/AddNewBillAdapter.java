/*
 * Builds one list row per fee name in datalist and keeps what the user types into each row's
 * amount box in editMap, keyed by row position. Recycled row views are refilled from that map, and
 * every user edit is passed to the listener set with setEditTextChanged, together with the whole
 * map and the row that changed.
 */
package com.minefen.landlord.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.minefen.landlord.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新建账单费用项适配器：每行一个费用名和金额输入框，输入变化时记下位置对应的金额并回调。
 */
public class AddNewBillAdapter extends BaseAdapter {

    /**
     * Receives the adapter's live editMap itself, not a copy, plus the position of the row whose
     * text changed.
     */
    public interface EditTextChanged {
        void textChanged(Map<Integer, String> edit_mapString, int item);
    }

    private Context context;
    private List<String> datalist;
    /**
     * Maps row position to typed text; rows never edited have no entry.
     */
    private Map<Integer, String> editMap = new HashMap<Integer, String>();
    private EditTextChanged editTextChanged;

    public AddNewBillAdapter(Context context, List<String> datalist) {
        this.context = context;
        this.datalist = datalist;
    }

    public void setEditTextChanged(EditTextChanged editTextChanged) {
        this.editTextChanged = editTextChanged;
    }

    @Override
    public int getCount() {
        return datalist.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_add_new_bill, null);
            holder.labelTV = (TextView) convertView.findViewById(R.id.item_add_new_bill_tv);
            holder.amountET = (EditText) convertView.findViewById(R.id.item_add_new_bill_et);
            // Attached once per inflated view; it reads holder.position when the text changes, so
            // it follows whichever row the view is currently reused for.
            holder.amountET.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // A position of -1 marks the refill done in getView; skipping it keeps that
                    // refill from being stored under the previous row's key and from firing the
                    // listener.
                    if (holder.position < 0) return;
                    editMap.put(holder.position, s.toString());
                    if (editTextChanged != null) editTextChanged.textChanged(editMap, holder.position);
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.labelTV.setText(datalist.get(position));
        // Cleared before setText so the watcher ignores this programmatic change, then set after
        // so later typing is stored for this row. Example: a view moved from row 0 to row 5 would
        // otherwise store row 5's text under key 0.
        holder.position = -1;
        String amount = editMap.get(position);
        // Rows never edited get an empty box rather than the recycled view's old text.
        holder.amountET.setText(amount == null ? "" : amount);
        holder.position = position;
        return convertView;
    }

    static class ViewHolder {
        private TextView labelTV;
        private EditText amountET;
        /**
         * Starts at -1 so the watcher ignores any change before the first bind.
         */
        private int position = -1;
    }
}
