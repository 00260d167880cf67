/*
 * Shows a fixed list of bank names and returns the one the user taps to the activity that started
 * it for a result. initWidget sets up the layout, wires the back arrow to finish, and binds
 * MyAdapter, which reads the shared bankList for both the row count and the row text. A tap reads
 * the same list by position, puts the name into the result under WITCH_ITEM with RESULT_OK, and
 * closes the screen, so list order decides which name each row returns.
 */
package com.minefen.landlord.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;
import com.minefen.landlord.view.ViewTitle;

import java.util.ArrayList;

public class KandsBankListActivity extends BaseActivity
{

    /** 保存所选项的key值 **/
    public static final String WITCH_ITEM = "which_item";

    private ViewTitle titleVT;
    private ListView dataLV;
    private MyAdapter adapter;

    // 数据
    private ArrayList<String> bankList = new ArrayList<String>()
    {
        {
            // Double-brace initialiser: an anonymous ArrayList subclass filled at construction, so
            // rows appear in this order and position 0 is the first entry.
            add("中国工商银行");
            add("招商银行");
            add("中国建设银行");
            add("中国农业银行");
            add("交通银行");
            add("浦发银行");
            add("广发银行");
            add("中信银行");
            add("中国光大银行");
            add("兴业银行");
            add("平安银行");
            add("中国民生银行");
            add("杭州银行");
            add("上海银行");
            add("宁波银行");
            add("中国邮政储蓄银行");
        }
    };

    @Override
    protected void initWidget()
    {
        setContentView(R.layout.activity_kands_bank_list);
        titleVT = (ViewTitle) findViewById(R.id.kands_bank_list_title);
        titleVT.setTitleText("选择银行");
        titleVT.setTitleLeftClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        dataLV = (ListView) findViewById(R.id.kands_bank_list_lv);

        dataLV.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent data = new Intent();
                data.putExtra(WITCH_ITEM, bankList.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });

        // The adapter is created once per activity instance and reused if initWidget runs again.
        if (adapter == null)
        {
            adapter = new MyAdapter(this);
        }
        dataLV.setAdapter(adapter);
    }

    @Override
    protected void widgetClick(View v)
    {

    }

    @Override
    protected void loadData()
    {

    }

    /**
     * A non-static inner class, so it reads the outer bankList directly; getCount and getView both
     * index that list, so every position ListView passes in is one of its 16 entries.
     */
    private class MyAdapter extends BaseAdapter
    {
        private Context mContext;

        public MyAdapter(Context context)
        {
            mContext = context;
        }

        @Override
        public int getCount()
        {
            return bankList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Reuses a recycled row view when ListView supplies one and inflates the row layout
            // only when it does not; the text is set either way, since a recycled row still shows
            // its old bank name.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_kands_of_bank, null);
            }
            TextView bankNameTV = (TextView) convertView.findViewById(R.id.item_kands_bank_list);
            bankNameTV.setText(bankList.get(position));
            return convertView;
        }
    }
}
