/*
 * Reuses RentOutAdapter's binding and only swaps the row layout, which must contain the same three
 * view ids.
 */
package com.minefen.landlord.adapter;

import android.content.Context;

import com.minefen.landlord.R;
import com.minefen.landlord.activity.bean.RentOutInfo;

import java.util.List;

/**
 * 搜索结果中的租客列表适配器，内容同已出租房间列表，行布局为item_tenant。
 */
public class RenterAdapter extends RentOutAdapter {

    public RenterAdapter(Context context, List<RentOutInfo> datalist) {
        super(context, datalist, R.layout.item_tenant);
    }
}
