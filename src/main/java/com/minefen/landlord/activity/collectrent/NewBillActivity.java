/*
 * Builds and sends a new rent bill for one tenant relation. On start it binds the form views and
 * reads the relation id and an optional bill item from the intent extras. When the bill item is
 * absent, it is fetched from the server by relation id. setData then shows each positive charge,
 * sums the charges into total, and derives the billing period from the rent day; a shared date
 * popup lets the user change that period. Typing an extra amount refreshes the shown total.
 * Confirming in the send dialog posts the bill with that total and the period in seconds, then
 * returns to MainActivity.
 */
package com.minefen.landlord.activity.collectrent;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;
import com.minefen.landlord.activity.MainActivity;
import com.minefen.landlord.model.BillItemBean;
import com.minefen.landlord.model.RelationsBean;
import com.minefen.landlord.model.ResponseData;
import com.minefen.landlord.net.AllRequestInterface;
import com.minefen.landlord.net.AsynHttpClient;
import com.minefen.landlord.utils.FormatUtils;
import com.minefen.landlord.view.ViewTitle;
import com.minefen.landlord.view.dialog.DateSelectorPop;
import com.minefen.landlord.view.dialog.SendBillDialog;

/**
 * 新建账单的界面
 */
public class NewBillActivity extends BaseActivity
{
    // 签约页面的客户id
    private String relationId;

    // 头部控件
    private ViewTitle viewTitle;

    // 账单详细
    private LinearLayout detailExpandLL;
    // 详细明细的箭头
    private ImageView arrowImg;

    // 实收金额
    private TextView totalNumberTV;
    // 其他金额
    private EditText otherET;
    // 时间起止
    private TextView timeStartTV;
    private TextView timeEndTV;

    // 账目明细
    private RelativeLayout rentRL;
    private RelativeLayout waterRL;
    private RelativeLayout eleRL;
    private RelativeLayout manageRL;
    private RelativeLayout wlanRL;
    private RelativeLayout televitionRL;
    private RelativeLayout parkingRL;
    private RelativeLayout gasRL;
    /**
     * setData shows each row only when its charge is above zero. The water and electricity rows
     * also open BillDetailActivity when tapped.
     */
    private RelativeLayout otherRL;

    // 详细数字明细
    private TextView rentNumberTV;

    // 水费
    private TextView waterPriceTV;
    private TextView waterNumberTV;

    // 电费
    private TextView elePriceTV;
    private TextView eleNumberTV;

    // 其他
    private TextView otherNumberTV;

    // 物业费
    private TextView managerTV;
    // 宽带费
    private TextView wlanTV;
    // 有限电视费
    private TextView televitionTV;
    // 停车费
    private TextView parkingTV;
    // 煤气费
    private TextView gasTV;

    // 请求数据
    private AllRequestInterface requestService;

    // 总金额
    private double total = 0;
    // 账单数据，所有需要的数据都在其中，新建关系时调用
    private BillItemBean billItemBean;

    /**
     * Created on first need, by timeStart2End or by a start or end tap, and reused for both dates.
     * isStartTime tells its confirm listener which date it is setting.
     */
    private DateSelectorPop dateSelectorPop;// 时间选择弹出框
    /**
     * Created on the first tap of the finish button and reused afterwards.
     */
    private SendBillDialog sendBillDialog;// 确认发送提示对话框

    /**
     * Default period end, 30 days after launch. The L suffix keeps the product, 2,592,000,000 ms,
     * from overflowing int. It stays in use only if no rent day is set and the user picks no date.
     */
    private long endTime = System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000;// 结束日期
    /**
     * Default period start, which timeStart2End or the date popup replaces. Both bounds are
     * milliseconds and are sent divided by 1000.
     */
    private long startTime = System.currentTimeMillis();// 开始日期
    /**
     * Set just before the popup is shown and read when it is confirmed.
     */
    private boolean isStartTime = true;// 标记是开始还是结束日期

    /**
     * Used only by sendNewBill. It is separate from requestService, which loads the relation, and
     * each is created on first use.
     */
    private AllRequestInterface allRequestInterface;

    /**
     * Binds every view and wires the click and text listeners, then takes relation_id and the
     * serialized bill_item_info from the intent extras. A passed bill item goes straight to
     * setData. Without one, the bill is loaded from the server first, so until that reply arrives
     * billItemBean is null and the water and electricity taps and the send step do nothing.
     */
    @Override
    protected void initWidget()
    {
        setContentView(R.layout.activity_new_bill);

        viewTitle = (ViewTitle) findViewById(R.id.activity_new_bill_title);

        viewTitle.setTitleText("新建账单");
        viewTitle.setTitleLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // 明细
        findViewById(R.id.bill_new_detail).setOnClickListener(this);
        detailExpandLL = (LinearLayout) findViewById(R.id.bill_new_detail_expand);
        arrowImg = (ImageView) findViewById(R.id.bill_new_detail_arrow);

        // 完成
        findViewById(R.id.new_bill_finish).setOnClickListener(this);

        totalNumberTV = (TextView) findViewById(R.id.bill_new_actual_new_number);

        otherET = (EditText) findViewById(R.id.new_bill_other_edit);

        // Recomputes the shown total on every keystroke as total plus the typed amount. The typed
        // amount is never written into billItemBean; it reaches the sent bill only because
        // sendNewBill reads the total back from totalNumberTV.
        otherET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                String other = s.toString().trim();
                // Example: with total 1500.0 and "50" typed, the label reads 1550.0. Unlike the
                // label setData writes, this sum is not passed through getDiceNumber. Clearing the
                // field falls back to total alone, which is still 0 if the server reply has not
                // arrived yet.
                if (other.length() > 0)
                    totalNumberTV.setText(new Double(FormatUtils.getDiceNumber(other, 2)).doubleValue() + total
                            + "");
                else
                    totalNumberTV.setText(total + "");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        timeStartTV = (TextView) findViewById(R.id.activity_new_bill_time_start);
        timeEndTV = (TextView) findViewById(R.id.activity_new_bill_time_end);
        timeStartTV.setOnClickListener(this);
        timeEndTV.setOnClickListener(this);

        rentNumberTV = (TextView) findViewById(R.id.bill_new_detail_rent_number);

        waterPriceTV = (TextView) findViewById(R.id.bill_new_detail_water_price);
        waterNumberTV = (TextView) findViewById(R.id.bill_new_detail_water_number);

        elePriceTV = (TextView) findViewById(R.id.bill_new_detail_ele_price);
        eleNumberTV = (TextView) findViewById(R.id.bill_new_detail_ele_number);

        otherNumberTV = (TextView) findViewById(R.id.bill_new_detail_other_number);

        managerTV = (TextView) findViewById(R.id.bill_new_detail_manger_number);
        wlanTV = (TextView) findViewById(R.id.bill_new_detail_wlan_number);
        televitionTV = (TextView) findViewById(R.id.bill_new_detail_televition_number);
        parkingTV = (TextView) findViewById(R.id.bill_new_detail_parking_number);
        gasTV = (TextView) findViewById(R.id.bill_new_detail_gas_number);

        rentRL = (RelativeLayout) findViewById(R.id.bill_new_detail_rent);
        waterRL = (RelativeLayout) findViewById(R.id.bill_new_detail_water);
        eleRL = (RelativeLayout) findViewById(R.id.bill_new_detail_ele);
        manageRL = (RelativeLayout) findViewById(R.id.bill_new_detail_manger);
        wlanRL = (RelativeLayout) findViewById(R.id.bill_new_detail_wlan);
        televitionRL = (RelativeLayout) findViewById(R.id.bill_new_detail_televition);
        parkingRL = (RelativeLayout) findViewById(R.id.bill_new_detail_parking);
        gasRL = (RelativeLayout) findViewById(R.id.bill_new_detail_gas);
        otherRL = (RelativeLayout) findViewById(R.id.bill_new_detail_other);

        // 点击水费，查看详细
        waterRL.setOnClickListener(this);
        // 点击电费，查看详细
        eleRL.setOnClickListener(this);

        // 获取传来的签约客户关系id
        relationId = getIntent().getExtras().getString("relation_id");
        // 账单信息
        billItemBean = (BillItemBean) getIntent().getExtras().getSerializable("bill_item_info");

        // 如果是从我的住户模块进入
        if (billItemBean != null)
            setData(billItemBean);
        else
            getBillItemBean();

    }

    /**
     * 获取账单信息和住户信息
     */
    private void getBillItemBean()
    {
        if (requestService == null)
        {
            requestService = new AllRequestInterface();
        }
        // Looks up the relation by relationId. On success it reads data.relation into a
        // RelationsBean and keeps its detail as billItemBean before showing it. A network failure
        // only shows a toast.
        requestService.getSingleRelationInfo(relationId, new AsynHttpClient.onResponseRequest() {

            @Override
            public void successed(String resuccessedMessage)
            {
                ResponseData responseData = JSONObject
                        .parseObject(resuccessedMessage, ResponseData.class);
                // Any status other than "1" leaves the bill rows unfilled and shows no message.
                if (responseData.getStatus().equals("1"))
                {
                    String json = responseData.getData();
                    JSONObject jsonObject = JSONObject.parseObject(json);
                    // 签约关系
                    String relationStr = jsonObject.getString("relation");
                    RelationsBean relationsBean = JSONObject.parseObject(relationStr,
                            RelationsBean.class);

                    // 顺便把账单信息利用起来
                    billItemBean = relationsBean.getDetail();
                    // setData adds onto total, so showing a second bill on the same screen would
                    // add the two sums together. Here it runs once, in place of the intent path.
                    setData(relationsBean.getDetail());
                }
            }

            @Override
            public void failed(String failedMessage)
            {
                Toast.makeText(NewBillActivity.this, "网络错误，请检查网络连接", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * 为控件设置数据
     * 
     * @param detail
     */
    private void setData(BillItemBean detail)
    {
        // 房租租金
        if (Double.valueOf(detail.getRents()) > 0)
        {
            // Each charge above zero is added to total and its row is shown; zero or negative
            // charges hide the row. total is only ever added to, starting at 0. Example: rent 1200
            // and water 35.5, with everything else zero, give total 1235.5, shown as getDiceNumber
            // formats it.
            total += Double.valueOf(detail.getRents());
            rentNumberTV.setText(detail.getRents() + "");
            rentRL.setVisibility(View.VISIBLE);
        }
        else
        {
            rentRL.setVisibility(View.GONE);
        }
        // 水费
        if (detail.getWater() != null && Double.valueOf(detail.getWater().getTotal()) > 0)
        {
            // Water, like electricity below, is null-checked before use. Its row shows the period
            // total given by the bean, not a price times usage computed here.
            total += Double.valueOf(detail.getWater().getTotal());
            String waterYuan = detail.getWater().getPrice() + "元/吨";
            // add_one wins over read_type. Otherwise read_type "add" appends an extra amount and
            // "min" a minimum, each with read_value formatted by getDiceNumber; any other value
            // appends nothing. Example: price 3 with read_type "min" gives "(3元/吨,保底", then the
            // formatted read_value, then "吨)".
            if (detail.getWater().isAdd_one())
            {
                // 如果设置加一吨
                waterYuan += ",多加1.00吨";
            }
            else if (detail.getWater().getRead_type() != null
                    && detail.getWater().getRead_type().equals("add"))
            {
                waterYuan += ",多加"
                        + FormatUtils.getDiceNumber(detail.getWater().getRead_value(), 2) + "吨";
            }
            else if (detail.getWater().getRead_type() != null
                    && detail.getWater().getRead_type().equals("min"))
            {
                waterYuan += ",保底" + FormatUtils.getDiceNumber(detail.getWater().getRead_value(), 2)
                        + "吨";
            }
            waterPriceTV.setText("(" + waterYuan + ")");

            waterNumberTV.setText(detail.getWater().getTotal() + "");
            waterRL.setVisibility(View.VISIBLE);
        }
        else
        {
            waterRL.setVisibility(View.GONE);
        }
        // 电费
        if (detail.getElectricity() != null && Double.valueOf(detail.getElectricity().getTotal()) > 0)
        {
            total += Double.valueOf(detail.getElectricity().getTotal());
            String eleDu = detail.getElectricity().getPrice() + "元/度";
            // Same order of checks as water, with 度 as the unit.
            if (detail.getElectricity().isAdd_one())
            {
                // 如果设置加一度
                eleDu += ",多加1.00度";
            }
            else if (detail.getElectricity().getRead_type() != null
                    && detail.getElectricity().getRead_type().equals("add"))
            {
                eleDu += ",多加"
                        + FormatUtils.getDiceNumber(detail.getElectricity().getRead_value(), 2) + "度";
            }
            else if (detail.getElectricity().getRead_type() != null
                    && detail.getElectricity().getRead_type().equals("min"))
            {
                eleDu += ",保底"
                        + FormatUtils.getDiceNumber(detail.getElectricity().getRead_value(), 2) + "度";
            }
            elePriceTV.setText("(" + eleDu + ")");
            eleNumberTV.setText(detail.getElectricity().getTotal() + "");
            eleRL.setVisibility(View.VISIBLE);
        }
        else
        {
            eleRL.setVisibility(View.GONE);
        }
        // 物业费
        if (Double.valueOf(detail.getManagement()) > 0)
        {
            total += Double.valueOf(detail.getManagement());
            managerTV.setText(detail.getManagement() + "");
            manageRL.setVisibility(View.VISIBLE);
        }
        else
        {
            manageRL.setVisibility(View.GONE);
        }
        // 宽带费
        if (Double.valueOf(detail.getBroadband()) > 0)
        {
            total += Double.valueOf(detail.getBroadband());
            wlanTV.setText(detail.getBroadband() + "");
            wlanRL.setVisibility(View.VISIBLE);
        }
        else
        {
            wlanRL.setVisibility(View.GONE);
        }
        // 有限电视费
        if (Double.valueOf(detail.getTelevision()) > 0)
        {
            total += Double.valueOf(detail.getTelevision());
            televitionTV.setText(detail.getTelevision() + "");
            televitionRL.setVisibility(View.VISIBLE);
        }
        else
        {
            televitionRL.setVisibility(View.GONE);
        }
        // 停车费
        if (Double.valueOf(detail.getParking()) > 0)
        {
            total += Double.valueOf(detail.getParking());
            parkingTV.setText(detail.getParking() + "");
            parkingRL.setVisibility(View.VISIBLE);
        }
        else
        {
            parkingRL.setVisibility(View.GONE);
        }
        // 煤气费
        if (Double.valueOf(detail.getGas()) > 0)
        {
            total += Double.valueOf(detail.getGas());
            gasTV.setText(detail.getGas() + "");
            gasRL.setVisibility(View.VISIBLE);
        }
        else
        {
            gasRL.setVisibility(View.GONE);
        }
        // 其他
        if (Double.valueOf(detail.getOther()) > 0)
        {
            // The other charge is shown here but, unlike the charges above, is not added to total.
            otherNumberTV.setText(detail.getOther() + "");
            otherRL.setVisibility(View.VISIBLE);
        }
        else
        {
            otherRL.setVisibility(View.GONE);
        }
        // 总计
        totalNumberTV.setText(FormatUtils.getDiceNumber(total + "", 2));

        // 账单周期
        if (detail.getTrade_date() != null)
        {
            // trade_date is the rent day of the month as a string. Without it the period keeps its
            // defaults and the date labels are not filled, so sendNewBill titles the bill with the
            // current month.
            timeStart2End(Integer.valueOf(detail.getTrade_date()));
        }
        else
        {
            Toast.makeText(this, "请设置收租日期", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 通过收租日期算出本期周期
     * 
     * @param tradeDate 收租日期：1-31号
     * 
     */
    private void timeStart2End(int tradeDate)
    {
        // timeStart2End starts the period on this month's rent day, clamped to the month's last
        // day, and ends it the day before the same rent day next month. FormatUtils month strings
        // are 1-based while getDateMonthOfDay and getDateTime take 0-based months, hence each -1.
        if (dateSelectorPop == null)
        {
            dateSelectorPop = new DateSelectorPop(NewBillActivity.this, dateSelectorClickListener);
        }

        long today = System.currentTimeMillis();
        // 获取本月天数
        String month = FormatUtils.getDateMonth(today + "");
        String year = FormatUtils.getDateYear(today + "");
        // Example: rent day 31 in April, which has 30 days, starts the period on April 30.
        int monthDay = FormatUtils.getDateMonthOfDay(Integer.valueOf(year), Integer.valueOf(month) - 1);
        // 判断收租日是否大于本月天数
        if (tradeDate > monthDay)
        {
            // 开始时间设置为本月最后一天
            startTime = FormatUtils.getDateTime(Integer.valueOf(year), Integer.valueOf(month) - 1,
                    Integer.valueOf(monthDay));
            timeStartTV.setText(FormatUtils.getDateMonthDay(startTime + ""));

            // setBinderDay is called again in the end-time branches below, so the value the popup
            // keeps is the one set there.
            dateSelectorPop.setBinderDay(monthDay);
        }
        else
        {
            // 开始时间设置为本月收租日
            startTime = FormatUtils.getDateTime(Integer.valueOf(year), Integer.valueOf(month) - 1,
                    Integer.valueOf(tradeDate));
            timeStartTV.setText(FormatUtils.getDateMonthDay(startTime + ""));

            dateSelectorPop.setBinderDay(tradeDate);
        }

        // 结束时间，与开始时间为同一个日期但跨1个月
        if (Integer.valueOf(month) == 12)
        {
            // 跨1年
            endTime = FormatUtils.getDateTime(Integer.valueOf(year) + 1, 0,
                    Integer.valueOf(tradeDate)) - 24 * 60 * 60 * 1000;

            // The subtracted day is 86,400,000 ms, which fits in int, so unlike the 30-day default
            // it needs no L suffix. In December the end uses January of next year, which has 31
            // days, so no clamping is needed: rent day 20 ends on January 19.
            timeEndTV.setText(FormatUtils.getDateMonthDay(endTime + ""));
            dateSelectorPop.setBinderDay(tradeDate);
        }
        else
        {
            // Example: rent day 15 in March gives a period from March 15 to April 14.
            int nextMonth = Integer.valueOf(month) + 1;
            // 判断下个月最大天数
            int monthDay01 = FormatUtils.getDateMonthOfDay(Integer.valueOf(year),
                    nextMonth - 1);

            String nextMonthStr = nextMonth + "";
            if (nextMonth < 10)
                nextMonthStr = "0" + nextMonthStr;
            // 判断收租日是否大于下个月天数
            if (tradeDate > monthDay01)
            {
                // 跨1个月
                endTime = FormatUtils
                        .getDateTime(Integer.valueOf(year), nextMonth - 1, Integer.valueOf(monthDay01))
                        - 24 * 60 * 60 * 1000;

                // When the rent day is past next month's length, the end is that month's last day
                // minus one. Rent day 31 in January therefore ends on February 27 in a 28-day
                // February, and the popup keeps 28.
                timeEndTV.setText(FormatUtils.getDateMonthDay(endTime + ""));
                dateSelectorPop.setBinderDay(monthDay01);
            }
            else
            {
                // 跨1个月
                endTime = FormatUtils.getDateTime(Integer.valueOf(year), nextMonth - 1,
                        Integer.valueOf(tradeDate)) - 24 * 60 * 60 * 1000;

                timeEndTV.setText(FormatUtils.getDateMonthDay(endTime + ""));
                dateSelectorPop.setBinderDay(tradeDate);
            }
        }

    }

    // 弹出框工具确认监听
    private View.OnClickListener dateSelectorClickListener = new View.OnClickListener() {

        // Confirm handler of the date popup, created with the activity so it exists before any
        // popup does. Picking a start also resets the end to the day before the same date next
        // month. Picking an end changes only the end, shown with getDateString rather than
        // getDateMonthDay.
        @Override
        public void onClick(View v)
        {
            dateSelectorPop.dismiss();
            if (isStartTime)
            {
                startTime = dateSelectorPop.getDateMills();
                timeStartTV.setText(FormatUtils.getDateMonthDay(startTime + ""));

                // 跨1个月
                endTime = dateSelectorPop.getDateNextMonthMills() - 24 * 60 * 60 * 1000;
                timeEndTV.setText(FormatUtils.getDateMonthDay(endTime + ""));
            } 
            else
            {
                endTime = dateSelectorPop.getDateMills();
                timeEndTV.setText(dateSelectorPop.getDateString());
            }
        }
    };

    /**
     * 发送账单
     */
    private void sendNewBill()
    {
        // Does nothing while billItemBean is null. The title month defaults to the current month
        // and is replaced by the first two characters of the shown start date once that label has
        // text.
        if (allRequestInterface == null)
            allRequestInterface = new AllRequestInterface();

        if (billItemBean != null)
        {
            // 账单标题，以账单月份
            String monthStr = FormatUtils.getDateMonth(System.currentTimeMillis() + "");
            if (!timeStartTV.getText().toString().trim().equals(""))
                monthStr = timeStartTV.getText().toString().trim().substring(0, 2);

            // The total comes from the label, so it includes the typed other amount. Period bounds
            // are sent as whole seconds by integer division, e.g. 86,399,999 ms becomes "86399".
            billItemBean.setTotal(Double.valueOf(FormatUtils.getDiceNumber(totalNumberTV.getText()
                                            .toString().trim(), 2)));
            allRequestInterface.addNewBill(monthStr + "月账单", billItemBean, System.currentTimeMillis() + "",
                    startTime / 1000 + "", endTime / 1000 + "", relationId,
                    new AsynHttpClient.onResponseRequest() {

                        @Override
                        public void successed(String resuccessedMessage)
                        {
                            ResponseData responseData = JSONObject.parseObject(resuccessedMessage,
                                    ResponseData.class);
                            // Status "1" means the bill was sent. CLEAR_TOP brings an existing
                            // MainActivity forward and closes the activities above it, then this
                            // screen finishes. Other statuses show the server's message and keep
                            // the form.
                            if (responseData.getStatus().equals("1"))
                            {
                                // 发送成功
                                Intent intent = new Intent(NewBillActivity.this, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                            else
                            {
                                Toast.makeText(NewBillActivity.this, responseData.getMessage(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void failed(String failedMessage)
                        {
                            Toast.makeText(NewBillActivity.this, "网络错误，请检查网络连接",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    @Override
    protected void loadData()
    {}

    /**
     * Click handler for the views registered with this activity in initWidget, told apart by id.
     */
    @Override
    protected void widgetClick(View v)
    {
        if (R.id.new_bill_finish == v.getId())
        {
            if (sendBillDialog == null)
            {
                // Both dialog buttons dismiss it. Only send_bill_sure sends, so any other button
                // just cancels.
                sendBillDialog = new SendBillDialog(NewBillActivity.this, new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        sendBillDialog.dismiss();
                        if (v.getId() == R.id.send_bill_sure)
                        {
                            sendNewBill();
                        }
                    }
                });
            }
            sendBillDialog.show();
        }
        else if (R.id.activity_new_bill_time_start == v.getId())
        {
            // The flag is set before showing because the shared confirm listener reads it to
            // decide which date to replace.
            isStartTime = true;
            if (dateSelectorPop == null)
            {
                dateSelectorPop = new DateSelectorPop(NewBillActivity.this, dateSelectorClickListener);
            }
            dateSelectorPop.showAtLocation((View) findViewById(R.id.activity_new_bill),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        else if (R.id.activity_new_bill_time_end == v.getId())
        {
            isStartTime = false;
            if (dateSelectorPop == null)
            {
                dateSelectorPop = new DateSelectorPop(NewBillActivity.this, dateSelectorClickListener);
            }
            dateSelectorPop.showAtLocation((View) findViewById(R.id.activity_new_bill),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        else if (R.id.bill_new_detail == v.getId())
        {
            // Toggles the breakdown list. arrow_top marks the collapsed state and
            // rant_bill_down_icon the expanded one.
            if (detailExpandLL.getVisibility() == View.VISIBLE)
            {
                detailExpandLL.setVisibility(View.GONE);
                arrowImg.setImageResource(R.drawable.arrow_top);
            }
            else
            {
                detailExpandLL.setVisibility(View.VISIBLE);
                arrowImg.setImageResource(R.drawable.rant_bill_down_icon);
            }
        }
        else if (R.id.bill_new_detail_water == v.getId())
        {
            // Opens BillDetailActivity with is_water true and the water object under
            // water_electicity. The tap is ignored until billItemBean is loaded.
            if (billItemBean != null)
            {
                Intent intent = new Intent(NewBillActivity.this, BillDetailActivity.class);
                intent.putExtra("is_water", true);
                intent.putExtra("water_electicity", billItemBean.getWater());
                startActivity(intent);
            }
        }
        else if (R.id.bill_new_detail_ele == v.getId())
        {
            // Same as the water row, with is_water false and the electricity object.
            if (billItemBean != null)
            {
                Intent intent = new Intent(NewBillActivity.this, BillDetailActivity.class);
                intent.putExtra("is_water", false);
                intent.putExtra("water_electicity", billItemBean.getElectricity());
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean flag = false;
        // Back first closes an open date popup and consumes the key. Only when no popup is showing
        // does the default back handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK && dateSelectorPop != null
                && dateSelectorPop.isShowing())
        {
            dateSelectorPop.dismiss();
            flag = true;
        }
        else
        {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

}
