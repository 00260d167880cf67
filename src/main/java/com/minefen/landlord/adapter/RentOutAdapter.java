/*
 * Binds RentOutInfo entries to rows that show room number, tenant name and avatar. The layout id
 * is a constructor argument, so RenterAdapter can swap the row layout and keep this binding.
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
import com.minefen.landlord.activity.bean.RentOutInfo;
import com.minefen.landlord.utils.imagecache.ImageLoad;

import java.util.List;

/**
 * 已出租房间列表适配器：房间名、租客名、租客头像。
 */
public class RentOutAdapter extends BaseAdapter {

    private Context context;
    private List<RentOutInfo> datalist;
    private int layoutId;

    public RentOutAdapter(Context context, List<RentOutInfo> datalist) {
        this(context, datalist, R.layout.item_rent_out);
    }

    /**
     * Any layout passed here must contain tv_house_num, user_name and user_photo, since getView
     * looks them up by these fixed ids; a missing one leaves a null holder field and binding
     * throws.
     */
    protected RentOutAdapter(Context context, List<RentOutInfo> datalist, int layoutId) {
        this.context = context;
        this.datalist = datalist;
        this.layoutId = layoutId;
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(layoutId, null);
            holder.roomTV = (TextView) convertView.findViewById(R.id.tv_house_num);
            holder.nameTV = (TextView) convertView.findViewById(R.id.user_name);
            holder.photoIV = (ImageView) convertView.findViewById(R.id.user_photo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RentOutInfo info = datalist.get(position);
        holder.roomTV.setText(info.roomNum);
        holder.nameTV.setText(info.name);
        // Resetting to the default avatar first keeps a recycled row from showing the previous
        // tenant's photo. It also gives rows with a null or blank iconUrl the default, since
        // ImageLoad returns without touching the view for those.
        holder.photoIV.setImageResource(R.drawable.default_avatar);
        ImageLoad.loadBitmap(context, info.iconUrl, holder.photoIV);
        return convertView;
    }

    static class ViewHolder {
        private TextView roomTV;
        private TextView nameTV;
        private ImageView photoIV;
    }
}
