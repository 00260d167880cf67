/*
 * Shows the details of one paid bill. loadData fetches the order by relationId and orderId, parses
 * it into an OrderInfoBean and hands it to setData, which fills the fee rows and the payment
 * information. initWidget must run before loadData, because it binds every view and reads both ids
 * from the launching Intent. Each fee row is hidden unless its amount is above zero, and
 * widgetClick toggles the two collapsible sections. orderInfoBean stays null until a successful
 * response, and the water and electricity rows open BillDetailActivity only once it is set.
 */
package com.minefen.landlord.activity.collectrent;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;
import com.minefen.landlord.model.BillItemBean;
import com.minefen.landlord.model.OrderInfoBean;
import com.minefen.landlord.model.ResponseData;
import com.minefen.landlord.net.AllRequestInterface;
import com.minefen.landlord.net.AsynHttpClient;
import com.minefen.landlord.utils.FormatUtils;

//已缴费的账单详情
public class BillPayedActivity extends BaseActivity{

	private ImageView iv_left_image;
	private TextView tv_middle_text;

	/**
	 * Clickable headers of the two collapsible sections; the matching _expand layouts hold each
	 * section's content, and the _arrow images show whether it is open or closed.
	 */
	private LinearLayout bill_payed_infomation;
	private LinearLayout bill_payed_detail;
	private LinearLayout bill_payed_infomation_expand;
	private LinearLayout bill_payed_detail_expand;
	private ImageView bill_payed_infomation_arrow;
	private ImageView bill_payed_detail_arrow;
	private TextView timeStartTV;
	private TextView timeEndTV;

	/**
	 * Container rows, one per fee; setData makes each VISIBLE or GONE depending on whether its
	 * amount is positive.
	 */
	private RelativeLayout rentRL;
	private RelativeLayout waterRL;
	private RelativeLayout eleRL;
	private RelativeLayout manageRL;
	private RelativeLayout wlanRL;
	private RelativeLayout televitionRL;
	private RelativeLayout parkingRL;
	private RelativeLayout gasRL;
	private RelativeLayout otherRL;

	// account detail
	private TextView billNumberTV;			//账单号
	private TextView billTimeTV;			//账单日期
	private TextView billPayStyleTV;		//支付方式
	private TextView billPayTimeTV;			//缴费时间
	private TextView billTenantTV;			//缴费人
	private TextView billTenantNumberTV;    //缴费人手机号

	private TextView totalNumberTV;    //实付金额
	private TextView rentNumberTV;
	private TextView waterPriceTV;
	private TextView waterNumberTV;
	private TextView elePriceTV;
	private TextView eleNumberTV;
	private TextView otherNumberTV;
	private TextView managerTV;
	private TextView wlanTV;
	private TextView televitionTV;
	private TextView parkingTV;
	private TextView gasTV;


	/**
	 * Created lazily in loadData and reused on later loads.
	 */
	private AllRequestInterface allRequestInterface;

	/**
	 * Order parsed from the last successful response; null before that, which widgetClick checks
	 * before opening a breakdown page.
	 */
	private OrderInfoBean orderInfoBean;
	private String orderId;
	private String relationId;

	@Override
	protected void initWidget() {
		setContentView(R.layout.activity_payed);

		timeStartTV = (TextView)findViewById(R.id.bill_payed_time_start);
		timeEndTV = (TextView)findViewById(R.id.bill_payed_time_end);

		bill_payed_infomation = (LinearLayout)findViewById(R.id.bill_payed_infomation);
		bill_payed_infomation.setOnClickListener(this);

		bill_payed_detail = (LinearLayout)findViewById(R.id.bill_payed_detail);
		bill_payed_detail.setOnClickListener(this);

		bill_payed_infomation_expand = (LinearLayout)findViewById(R.id.bill_payed_infomation_expand);
		bill_payed_detail_expand = (LinearLayout)findViewById(R.id.bill_payed_detail_expand);

		bill_payed_infomation_arrow = (ImageView)findViewById(R.id.bill_payed_infomation_arrow);
		bill_payed_detail_arrow = (ImageView)findViewById(R.id.bill_payed_detail_arrow);

		billNumberTV = (TextView)findViewById(R.id.bill_payed_infomation_bill_number);
		billTimeTV = (TextView)findViewById(R.id.bill_payed_infomation_bill_time);
		billPayStyleTV = (TextView)findViewById(R.id.bill_payed_infomation_pay_style);
		billPayTimeTV = (TextView)findViewById(R.id.bill_payed_infomation_pay_time);
		billTenantTV = (TextView)findViewById(R.id.bill_payed_infomation_tenant);
		billTenantNumberTV = (TextView)findViewById(R.id.bill_payed_infomation_phone_number);

		totalNumberTV = (TextView)findViewById(R.id.bill_payed_actual_payed_number);
		rentNumberTV = (TextView)findViewById(R.id.bill_payed_detail_rent_number);
		waterPriceTV = (TextView)findViewById(R.id.bill_payed_detail_water_price);
		waterNumberTV = (TextView)findViewById(R.id.bill_payed_detail_water_number);
		elePriceTV = (TextView)findViewById(R.id.bill_payed_detail_ele_price);
		eleNumberTV = (TextView)findViewById(R.id.bill_payed_detail_ele_number);
		otherNumberTV = (TextView)findViewById(R.id.bill_payed_detail_other_number);
		managerTV = (TextView)findViewById(R.id.bill_payed_detail_manger_number);
		wlanTV = (TextView)findViewById(R.id.bill_payed_detail_wlan_number);
		televitionTV = (TextView)findViewById(R.id.bill_payed_detail_televition_number);
		parkingTV = (TextView)findViewById(R.id.bill_payed_detail_parking_number);
		gasTV = (TextView)findViewById(R.id.bill_payed_detail_gas_number);

		rentRL = (RelativeLayout)findViewById(R.id.bill_payed_detail_rent);
		waterRL = (RelativeLayout)findViewById(R.id.bill_payed_detail_water);
		eleRL = (RelativeLayout)findViewById(R.id.bill_payed_detail_ele);
		manageRL = (RelativeLayout)findViewById(R.id.bill_payed_detail_manger);
		wlanRL = (RelativeLayout)findViewById(R.id.bill_payed_detail_wlan);
		televitionRL = (RelativeLayout)findViewById(R.id.bill_payed_detail_televition);
		parkingRL = (RelativeLayout)findViewById(R.id.bill_payed_detail_parking);
		gasRL = (RelativeLayout)findViewById(R.id.bill_payed_detail_gas);
		otherRL = (RelativeLayout)findViewById(R.id.bill_payed_detail_other);

		// The headers and the water and electricity rows register this activity as their click
		// listener; these are the ids that widgetClick switches on.
		findViewById(R.id.bill_payed_detail_ele).setOnClickListener(this);
		findViewById(R.id.bill_payed_detail_water).setOnClickListener(this);
		findViewById(R.id.bill_payed_infomation).setOnClickListener(this);

		initTitleBar();
		// Requires the launching Intent to carry extras, or getExtras() yields null here; a
		// missing key leaves orderId or relationId null, and that null is what loadData then
		// passes to the request.
		orderId = this.getIntent().getExtras().getString("orderId");
		relationId = this.getIntent().getExtras().getString("relationId");
	}

	/**
	 * Shows the back arrow, which widgetClick maps to finish(), and sets the visible title text.
	 */
	private void initTitleBar(){
		iv_left_image = (ImageView) findViewById(R.id.iv_left_image);
		iv_left_image.setVisibility(View.VISIBLE);
		iv_left_image.setOnClickListener(this);
		tv_middle_text = (TextView) findViewById(R.id.tv_middle_text);
		tv_middle_text.setVisibility(View.VISIBLE);
		tv_middle_text.setText("账单明细");
	}

	/**
	 * Each amount is turned into a number with Double.valueOf, and its row is shown with the value
	 * text only when that number is strictly greater than zero; zero or negative sets the row
	 * GONE, so it takes no space in the layout.
	 */
	private void setData(OrderInfoBean orderInfo){
		BillItemBean detail = orderInfo.getDetail();
		if(Double.valueOf(detail.getRents())>0){
			rentNumberTV.setText(detail.getRents()+"");
			rentRL.setVisibility(View.VISIBLE);
		}else{
			rentRL.setVisibility(View.GONE);
		}

		// Water is shown only when the water object exists and its total is positive. The unit
		// price gets at most one suffix: add_one wins over read_type, then "add" appends the extra
		// volume and "min" the guaranteed minimum, both taken from read_value through
		// FormatUtils.getDiceNumber with 2 as its second argument. For example, a price of 3.5
		// with add_one set displays (3.5元/吨,多加1.00吨).
		if(detail.getWater()!=null&&Double.valueOf(detail.getWater().getTotal())>0){
			String priceStr = detail.getWater().getPrice()+"元/吨";

			if(detail.getWater().isAdd_one()){
				priceStr = priceStr + ",多加1.00吨";
			}else if(detail.getWater().getRead_type()!=null&&detail.getWater().getRead_type().equals("add")){
				priceStr = priceStr + ",多加" + FormatUtils.getDiceNumber(detail.getWater().getRead_value(),2) + "吨";
			}else if(detail.getWater().getRead_type()!=null&&detail.getWater().getRead_type().equals("min")){
				priceStr = priceStr + ",保底" + FormatUtils.getDiceNumber(detail.getWater().getRead_value(),2) + "吨";
			}
			waterPriceTV.setText("("+priceStr+")");
			waterNumberTV.setText(detail.getWater().getTotal()+"");
			waterRL.setVisibility(View.VISIBLE);
		}else{
			waterRL.setVisibility(View.GONE);
		}

		// Same rules as the water row, with 度 as the unit in the price text and suffixes.
		if( detail.getElectricity()!=null&&Double.valueOf(detail.getElectricity().getTotal())>0){
			String priceStr = detail.getElectricity().getPrice()+"元/度";
			if(detail.getElectricity().isAdd_one()){
				priceStr = priceStr + ",多加1.00度";
			}else if(detail.getElectricity().getRead_type()!=null&&detail.getElectricity().getRead_type().equals("add")){
				priceStr = priceStr + ",多加" + FormatUtils.getDiceNumber(detail.getElectricity().getRead_value(),2) + "度";
			}else if(detail.getElectricity().getRead_type()!=null&&detail.getElectricity().getRead_type().equals("min")){
				priceStr = priceStr + ",保底" + FormatUtils.getDiceNumber(detail.getElectricity().getRead_value(),2) + "度";
			}
			elePriceTV.setText("("+priceStr+")");
			eleNumberTV.setText(detail.getElectricity().getTotal()+"");
			eleRL.setVisibility(View.VISIBLE);
		}else{
			eleRL.setVisibility(View.GONE);
		}
		if(Double.valueOf(detail.getManagement())>0){
			managerTV.setText(detail.getManagement()+"");
			manageRL.setVisibility(View.VISIBLE);
		}else{
			manageRL.setVisibility(View.GONE);
		}
		if(Double.valueOf(detail.getBroadband())>0){
			wlanTV.setText(detail.getBroadband()+"");
			wlanRL.setVisibility(View.VISIBLE);
		}else{
			wlanRL.setVisibility(View.GONE);
		}
		if(Double.valueOf(detail.getTelevision())>0){
			televitionTV.setText(detail.getTelevision()+"");
			televitionRL.setVisibility(View.VISIBLE);
		}else{
			televitionRL.setVisibility(View.GONE);
		}
		if(Double.valueOf(detail.getParking())>0){
			parkingTV.setText(detail.getParking()+"");
			parkingRL.setVisibility(View.VISIBLE);
		}else{
			parkingRL.setVisibility(View.GONE);
		}
		if(Double.valueOf(detail.getGas())>0){
			gasTV.setText(detail.getGas()+"");
			gasRL.setVisibility(View.VISIBLE);
		}else{
			gasRL.setVisibility(View.GONE);
		}
		if(Double.valueOf(detail.getOther())>0){
			otherNumberTV.setText(detail.getOther()+"");
			otherRL.setVisibility(View.VISIBLE);
		}else{
			otherRL.setVisibility(View.GONE);
		}

		// Each information field is set only when its value is non-null, so a missing value leaves
		// the layout's own text in place.
		if(orderInfo.getId() != null){
			billNumberTV.setText(orderInfo.getId());
		}
		if(orderInfo.getCreated_at()!=null){
			billTimeTV.setText(FormatUtils.formatDate(orderInfo.getCreated_at()));
		}
		if(orderInfo.getPayment()!=null){
			billPayStyleTV.setText(orderInfo.getPayment());
		}
		if(orderInfo.getPaied_at()!=null){
			billPayTimeTV.setText(FormatUtils.formatDate(orderInfo.getPaied_at()));
		}
		// getTenant() is dereferenced without a check, so the order must include a tenant object.
		if(orderInfo.getTenant().getUsername()!=null){
			billTenantTV.setText(orderInfo.getTenant().getUsername());
		}
		if(orderInfo.getTenant().getPhone_number()!=null){
			billTenantNumberTV.setText(orderInfo.getTenant().getPhone_number());
		}
	}

	@Override
	protected void widgetClick(View v) {
		switch(v.getId()){
		case R.id.iv_left_image:
			finish();
			break;
		case R.id.bill_payed_infomation:
			// Each header toggles its section: a visible section is hidden and gets the down
			// arrow; otherwise it is shown and gets the up arrow.
			if(bill_payed_infomation_expand.getVisibility() == View.VISIBLE){
				bill_payed_infomation_expand.setVisibility(View.GONE);
				bill_payed_infomation_arrow.setImageResource(R.drawable.rant_bill_down_icon);
			}else{
				bill_payed_infomation_expand.setVisibility(View.VISIBLE);
				bill_payed_infomation_arrow.setImageResource(R.drawable.arrow_top);
			}
			break;
		case R.id.bill_payed_detail:
			if(bill_payed_detail_expand.getVisibility() == View.VISIBLE){
				bill_payed_detail_expand.setVisibility(View.GONE);
				bill_payed_detail_arrow.setImageResource(R.drawable.rant_bill_down_icon);
			}else{
				bill_payed_detail_expand.setVisibility(View.VISIBLE);
				bill_payed_detail_arrow.setImageResource(R.drawable.arrow_top);
			}
			break;
		// Ignored until an order has loaded. The is_water flag tells the water case from the
		// electricity case, since both send their object under the same water_electicity key.
		case R.id.bill_payed_detail_water:
			if(orderInfoBean!=null) {
				Intent intent = new Intent(this,BillDetailActivity.class);
				intent.putExtra("is_water", true);
				intent.putExtra("water_electicity", orderInfoBean.getDetail().getWater());

				this.startActivity(intent);
			}
			break;
		case R.id.bill_payed_detail_ele:
			if(orderInfoBean!=null) {
				Intent intent = new Intent(this,BillDetailActivity.class);
				intent.putExtra("is_water", false);
				intent.putExtra("water_electicity", orderInfoBean.getDetail().getElectricity());

				this.startActivity(intent);
			}
			break;
		}

	}




	@Override
	protected void loadData() {
		if(allRequestInterface == null){
			allRequestInterface = new AllRequestInterface();
		}

		allRequestInterface.getSingleBill(relationId, orderId, new AsynHttpClient.onResponseRequest() {
			@Override
			public void successed(String resuccessedMessage) {
				ResponseData responseData = JSONObject.parseObject(resuccessedMessage, ResponseData.class);
				// Only status "1" is handled; any other status ends here, with no message shown to
				// the user.
				if(responseData.getStatus().equals("1")){
					// data is itself JSON text: its order field is extracted as a string and
					// parsed a second time into OrderInfoBean.
					String order = JSONObject.parseObject(responseData.getData()).getString("order");
					orderInfoBean = JSONObject.parseObject(order, OrderInfoBean.class);


					// A null or empty date leaves the start or end text unchanged.
					if(orderInfoBean.getFrom_dt()!=null&&!orderInfoBean.getFrom_dt().equals("")) {
						timeStartTV.setText(FormatUtils.getDateMonthDay(orderInfoBean.getFrom_dt()));
					}
					if(orderInfoBean.getTo_dt()!=null&&!orderInfoBean.getTo_dt().equals("")) {
						timeEndTV.setText(FormatUtils.getDateMonthDay(orderInfoBean.getTo_dt()));
					}

					// The paid total is set here; setData fills all the other fields.
					totalNumberTV.setText(orderInfoBean.getTotal());
					setData(orderInfoBean);

				}
			}

			@Override
			public void failed(String failedMessage) {
				// A failed request shows a short toast and leaves the screen unfilled;
				// orderInfoBean keeps whatever value it had before.
				Toast.makeText(BillPayedActivity.this, "网络错误，请检查网络连接", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
