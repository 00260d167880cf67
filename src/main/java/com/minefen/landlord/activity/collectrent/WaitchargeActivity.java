/*
 * Shows one bill that is either awaiting collection or missed, loaded by the relation and order
 * ids passed in the intent, and lets the landlord act on it. initWidget binds the views and reads
 * the extras, and loadData then calls getOrderInfo. Its success callback stores orderInfoBean and
 * fills the dates and fee rows through setData. The isMissedBill extra decides the actions: a
 * missed bill shows only the delete button, while a pending bill shows the cancel button and the
 * cash-entry title action. Cancel and cash entry first ask for confirmation in the shared
 * BillCancleDialog, while delete runs at once; each of these requests finishes the activity on
 * status "1" and otherwise toasts the server message.
 */
package com.minefen.landlord.activity.collectrent;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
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
import com.minefen.landlord.view.dialog.BillCancleDialog;

/**
 * 待收单和漏单
 * */

public class WaitchargeActivity extends BaseActivity{
	/**
	 * Intent extra key read with getBoolean in initWidget; true selects the delete-only bottom
	 * bar, and a missing key counts as false and selects the pending-bill layout.
	 */
	public static final String IS_MISSED_BILL = "isMissedBill";
	private LinearLayout bill_wait_infomation_expand;
	private ImageView bill_wait_infomation_arrow;
	private LinearLayout bill_wait_infomation;
	private TextView timeStartTV;
	private TextView timeEndTV;
	private TextView totalNumberTV;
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
	private Button bt_delete_bill;
	private Button bt_cancle_bill;
	private LinearLayout ll_cancle;
	private LinearLayout ll_delete;
	
	private RelativeLayout rentRL;
	private RelativeLayout waterRL;
	private RelativeLayout eleRL;
	private RelativeLayout manageRL;
	private RelativeLayout wlanRL;
	private RelativeLayout televitionRL;
	private RelativeLayout parkingRL;
	private RelativeLayout gasRL;
	private RelativeLayout otherRL;
	
	private String relationId;
	private String orderId;
	private OrderInfoBean orderInfoBean;
	private ImageView iv_left_image;
	private TextView tv_middle_text;
	private TextView tv_right_text;
	
	
	/**
     * 取消订单/现金入账确认对话框
     * */
	private BillCancleDialog dialog ;
	/**
	 * Handles the cancel-confirmation dialog: any button dismisses the dialog held in the shared
	 * field, and only the OK button (tv_dialog_ok) sends the close request.
	 */
	private View.OnClickListener billClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dialog.dismiss();
			if (v.getId() == R.id.tv_dialog_ok) {
				closeOrder();
			}
			
		}
	};
	
	@Override
	protected void initWidget() {
		// The layout must be inflated before any findViewById call below, or every lookup returns
		// null.
		setContentView(R.layout.activity_wait_charge);
		//展开折叠账单明细
		bill_wait_infomation_expand = (LinearLayout)findViewById(R.id.bill_missed_pending_detail_expand);
		bill_wait_infomation_arrow = (ImageView)findViewById(R.id.bill_missed_pending_infomation_arrow);
		bill_wait_infomation = (LinearLayout)findViewById(R.id.bill_missed_pending_infomation);
		
		timeStartTV = (TextView)findViewById(R.id.bill_missed_pending_time_start);
		timeEndTV = (TextView)findViewById(R.id.bill_missed_pending_time_end);
		totalNumberTV = (TextView)findViewById(R.id.bill_missed_pending_total_number);
		
		rentNumberTV = (TextView)findViewById(R.id.bill_missed_pending_detail_rent_number);
		waterPriceTV = (TextView)findViewById(R.id.bill_missed_pending_detail_water_price);
		waterNumberTV = (TextView)findViewById(R.id.bill_missed_pending_detail_water_number);
		elePriceTV = (TextView)findViewById(R.id.bill_missed_pending_detail_ele_price);
		eleNumberTV = (TextView)findViewById(R.id.bill_missed_pending_detail_ele_number);
		otherNumberTV = (TextView)findViewById(R.id.bill_missed_pending_detail_other_number);
		managerTV = (TextView)findViewById(R.id.bill_missed_pending_detail_manger_number);
		wlanTV = (TextView)findViewById(R.id.bill_missed_pending_detail_wlan_number);
		televitionTV = (TextView)findViewById(R.id.bill_missed_pending_detail_televition_number);
		parkingTV = (TextView)findViewById(R.id.bill_missed_pending_detail_parking_number);
		gasTV = (TextView)findViewById(R.id.bill_missed_pending_detail_gas_number);
		
		rentRL = (RelativeLayout)findViewById(R.id.bill_missed_pending_detail_rent);
		waterRL = (RelativeLayout)findViewById(R.id.bill_missed_pending_detail_water);
		eleRL = (RelativeLayout)findViewById(R.id.bill_missed_pending_detail_ele);
		manageRL = (RelativeLayout)findViewById(R.id.bill_missed_pending_detail_manger);
		wlanRL = (RelativeLayout)findViewById(R.id.bill_missed_pending_detail_wlan);
		televitionRL = (RelativeLayout)findViewById(R.id.bill_missed_pending_detail_televition);
		parkingRL = (RelativeLayout)findViewById(R.id.bill_missed_pending_detail_parking);
		gasRL = (RelativeLayout)findViewById(R.id.bill_missed_pending_detail_gas);
		otherRL = (RelativeLayout)findViewById(R.id.bill_missed_pending_detail_other);
		
		// The activity itself is the listener; the water, electricity and bill-info rows are told
		// apart by id in widgetClick's switch.
		findViewById(R.id.bill_missed_pending_detail_ele).setOnClickListener(this);
		findViewById(R.id.bill_missed_pending_detail_water).setOnClickListener(this);
		findViewById(R.id.bill_missed_pending_infomation).setOnClickListener(this);
		
		//底部按钮
		ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
		ll_cancle = (LinearLayout) findViewById(R.id.ll_cancle);
		
		bill_wait_infomation.setOnClickListener(this);
		
		bt_cancle_bill = (Button)findViewById(R.id.bt_cancle_bill);
		bt_delete_bill = (Button)findViewById(R.id.bt_delete_bill);
		bt_delete_bill.setOnClickListener(this);
		bt_cancle_bill.setOnClickListener(this);
		//标题栏
		intiTitleBar();
		// getExtras() is dereferenced directly, so the caller must always start this screen with
		// extras.
		if (getIntent().getExtras().getBoolean(IS_MISSED_BILL)) {
			ll_delete.setVisibility(View.VISIBLE);
		}else {
			ll_cancle.setVisibility(View.VISIBLE);
			tv_right_text.setVisibility(View.VISIBLE);
		}
		
		//relationId
		if (getIntent().getExtras().getString("relationId")!=null) {
			relationId = getIntent().getExtras().getString("relationId");
		}
		//orderId
		if (getIntent().getExtras().getString("orderId")!=null) {
			orderId = getIntent().getExtras().getString("orderId");
		}
		
	}
	/**
	 * Sets up the back arrow, the title and the "cash entry" text action; the action starts GONE
	 * and initWidget shows it only for pending bills.
	 */
	private void intiTitleBar() {
		iv_left_image = (ImageView) findViewById(R.id.iv_left_image);
		iv_left_image.setVisibility(View.VISIBLE);
		iv_left_image.setOnClickListener(this);
		
		
		tv_middle_text = (TextView) findViewById(R.id.tv_middle_text);
		tv_middle_text.setVisibility(View.VISIBLE);
		
		tv_right_text = (TextView) findViewById(R.id.tv_right_text);
		tv_right_text.setVisibility(View.GONE);
		tv_right_text.setOnClickListener(this);
		
		
		tv_middle_text.setText("账单明细");
		tv_right_text.setText("现金入账");
	}
	
	
	@Override
	protected void widgetClick(View v) {
		// Single click dispatcher for every view registered with this activity as listener.
		switch (v.getId()) {
		case R.id.bill_missed_pending_infomation:{
			//点击账单信息，展开关闭账单明细
			if (bill_wait_infomation_expand.getVisibility() == View.VISIBLE) {
				bill_wait_infomation_expand.setVisibility(View.GONE);
				bill_wait_infomation_arrow.setImageResource(R.drawable.arrow_top);
			}else {
				bill_wait_infomation_expand.setVisibility(View.VISIBLE);
				bill_wait_infomation_arrow.setImageResource(R.drawable.rant_bill_down_icon);
			}
		}
			break;
		case R.id.bill_missed_pending_detail_water:{
			//点击水，进入账单详情
			if (orderInfoBean != null) {
				Intent intent = new Intent(this, BillDetailActivity.class);
				// The is_water flag tells BillDetailActivity which meter record it received; both
				// branches use the same water_electicity key.
				intent.putExtra("is_water", true);
				intent.putExtra("water_electicity", orderInfoBean.getDetail().getWater());
				this.startActivity(intent);
			}
			
		}
			break;
		case R.id.bill_missed_pending_detail_ele:{
			//点击电，进入账单详情
			if (orderInfoBean != null) {
				Intent intent = new Intent(this, BillDetailActivity.class);
				intent.putExtra("is_water", false);
				intent.putExtra("water_electicity", orderInfoBean.getDetail().getElectricity());
				this.startActivity(intent);
			}
			
		}
			break;
		case R.id.bt_delete_bill:
			//删除订单
			deleteOrder();
			break;
		case R.id.bt_cancle_bill:
			//取消订单
			dialog = new BillCancleDialog(this, R.style.MyDialog,1);
			dialog.setButtonClickListen(billClickListener);
			dialog.show();
			break;
		case R.id.iv_left_image:
			finish();
			break;
		case R.id.tv_right_text:
			//现金入账
			dialog = new BillCancleDialog(this, R.style.MyDialog,2);
			dialog.setButtonClickListen(cashClickListener);
			dialog.show();
			break;
		default:
			break;
		}

	}
    /**
     * 现金入账
     * */
	private View.OnClickListener cashClickListener = new View.OnClickListener() {
		
		// Any button dismisses the type-2 dialog, and only its OK button triggers cashPutIn.
		@Override
		public void onClick(View v) {
			dialog.dismiss();
			if (v.getId() == R.id.tv_dialog_ok) {
				cashPutIn();
			}
		}
	
	};
	/**
	 * Only starts the request; the views are filled later from the response callback.
	 */
	@Override
	protected void loadData() {
		getOrderInfo();
	}
	
	/**
	 * 根据自定义账单详情订单信息bean，赋值给详情页各部分，显示给用户
	 * @param orderInfo 订单信息
	 * */
	private void setData(OrderInfoBean orderInfo){
		//总额
		totalNumberTV.setText(orderInfo.getTotal());
		
		// The total string is shown as received; with a null detail every fee row keeps its layout
		// default visibility.
		BillItemBean detail = orderInfo.getDetail();
		
		if (detail != null) {
			//租金
			if (Double.valueOf(detail.getRents()) > 0) {
				rentNumberTV.setText(detail.getRents() + "");
				rentRL.setVisibility(View.VISIBLE);
			}else {
				rentRL.setVisibility(View.GONE);
			}
			
			//水
			if (detail.getWater() != null && Double.valueOf(detail.getWater().getTotal()) > 0) {
				String priceStr = detail.getWater().getPrice() + "元/吨";
				if (detail.getWater().isAdd_one()) {
					priceStr += ",多加1.00吨";
				}else if (detail.getWater().getRead_type()!= null && detail.getWater().getRead_type().equals("add")) {
					// read_value is formatted by FormatUtils.getDiceNumber with 2 as the precision
					// argument before the unit is appended.
					priceStr += ",多加"  + FormatUtils.getDiceNumber(detail.getWater().getRead_value(), 2) + "吨";
				}
				else if (detail.getWater().getRead_type()!= null && detail.getWater().getRead_type().equals("min")) {
					priceStr += ",保底"  + FormatUtils.getDiceNumber(detail.getWater().getRead_value(), 2) + "吨";
				}
				waterPriceTV.setText("(" + priceStr + ")");
				waterNumberTV.setText(detail.getWater().getTotal() + "");
				waterRL.setVisibility(View.VISIBLE);
			}else {
				waterRL.setVisibility(View.GONE);
			}
			
			//电
			if (detail.getElectricity() != null && Double.valueOf(detail.getElectricity().getTotal())>0) {
				String priceStr = detail.getElectricity().getPrice()+"元/度";
				if (detail.getElectricity().isAdd_one()) {
					priceStr += ",多加1.00度";
				}else if (detail.getElectricity().getRead_type()!= null && detail.getElectricity().getRead_type().equals("add")) {
					priceStr += ",多加"  + FormatUtils.getDiceNumber(detail.getElectricity().getRead_value(), 2) + "度";
				}else if (detail.getElectricity().getRead_type()!= null && detail.getElectricity().getRead_type().equals("min")) {
					priceStr += ",保底"  + FormatUtils.getDiceNumber(detail.getElectricity().getRead_value(), 2) + "度";
				}
				elePriceTV.setText("(" + priceStr + ")");
				eleNumberTV.setText(detail.getElectricity().getTotal()+"");
				eleRL.setVisibility(View.VISIBLE);
			}else {
				eleRL.setVisibility(View.GONE);
			}
			
			//物业
			if (Double.valueOf(detail.getManagement()) > 0) {
				managerTV.setText(detail.getManagement()+"");
				manageRL.setVisibility(View.VISIBLE);
			}else {
				manageRL.setVisibility(View.GONE);
			}
			
			//宽带
			if (Double.valueOf(detail.getBroadband()) > 0) {
				wlanTV.setText(detail.getBroadband()+"");
				wlanRL.setVisibility(View.VISIBLE);
			}else {
				wlanRL.setVisibility(View.GONE);
			}
			
			//电视
			if (Double.valueOf(detail.getTelevision()) > 0) {
				televitionTV.setText(detail.getTelevision()+"");
				televitionRL.setVisibility(View.VISIBLE);
			}else {
				televitionRL.setVisibility(View.GONE);
			}
			
			//停车
			if (Double.valueOf(detail.getParking()) > 0) {
				parkingTV.setText(detail.getParking()+"");
				parkingRL.setVisibility(View.VISIBLE);
			}else {
				parkingRL.setVisibility(View.GONE);
			}
			
			//气
			if (Double.valueOf(detail.getGas()) > 0) {
				gasTV.setText(detail.getGas()+"");
				gasRL.setVisibility(View.VISIBLE);
			}else {
				gasRL.setVisibility(View.GONE);
			}
			
			//其它
			if (Double.valueOf(detail.getOther()) > 0) {
				otherNumberTV.setText(detail.getOther()+"");
				otherRL.setVisibility(View.VISIBLE);
			}else {
				otherRL.setVisibility(View.GONE);
			}
		}
		
		
		
		
	}
	
	
	/**
	 * Created lazily by whichever request method runs first and then reused by all four requests.
	 */
	private AllRequestInterface allRequestInterface;
	/**
     * 获取订单信息
     * */
	private void getOrderInfo() {
		if (allRequestInterface == null) {
			allRequestInterface = new AllRequestInterface();
		}
		// Both ids may be null if the intent lacked them; they are sent as held.
		allRequestInterface.getSingleBill(relationId, orderId, new AsynHttpClient.onResponseRequest() {
			
			@Override
			public void successed(String resuccessedMessage) {
				// Only status "1" is handled; any other status leaves the screen unchanged with no
				// message.
				ResponseData responseData = JSONObject.parseObject(resuccessedMessage,ResponseData.class);
				if (responseData.getStatus().equals("1")) {
					// The data field is itself a JSON string, so it is parsed again to pull out
					// the "order" object before it is bound to OrderInfoBean.
					String order = JSONObject.parseObject(responseData.getData()).getString("order");
					orderInfoBean = JSONObject.parseObject(order, OrderInfoBean.class);
					//开始时间
					if (orderInfoBean.getFrom_dt() != null && !orderInfoBean.getFrom_dt().equals("")) {
						timeStartTV.setText(FormatUtils.getDateMonthDay(orderInfoBean.getFrom_dt()));
					}
					//结束时间
					if (orderInfoBean.getTo_dt() != null && !orderInfoBean.getTo_dt().equals("")) {
						timeEndTV.setText(FormatUtils.getDateMonthDay(orderInfoBean.getTo_dt()));
					}
					
					// orderInfoBean is assigned before this call, so the water and electricity
					// taps work once the rows appear.
					setData(orderInfoBean);
				}
			}
			
			@Override
			public void failed(String failedMessage) {
				// Transport failures only show a toast; the bill fields stay empty and there is no
				// retry.
				Toast.makeText(WaitchargeActivity.this, "网络错误，请检查网络连接", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
     * 取消订单
     * */
	private void closeOrder(){
		if (allRequestInterface == null) {
			allRequestInterface = new AllRequestInterface();
		}
		// Reached only through the OK button of the type-1 dialog.
		allRequestInterface.closeOrder(relationId, orderId, new AsynHttpClient.onResponseRequest() {
			
			@Override
			public void successed(String resuccessedMessage) {
				ResponseData responseData = JSONObject.parseObject(resuccessedMessage,ResponseData.class);
				if (responseData.getStatus().equals("1")) {
					Toast.makeText(WaitchargeActivity.this, "成功取消订单", Toast.LENGTH_SHORT).show();
					// Success closes the screen so the user returns to the previous list.
					WaitchargeActivity.this.finish();
				}else {
					Toast.makeText(WaitchargeActivity.this, responseData.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			
			// Transport failures produce no message for this request, unlike getOrderInfo and
			// cashPutIn.
			@Override
			public void failed(String failedMessage) {
			}
		});
	}
	
	/**
     * 删除订单
     * */
	private void deleteOrder(){
		if (allRequestInterface == null) {
			allRequestInterface = new AllRequestInterface();
		}
		// Called straight from the delete button, which is visible only for missed bills.
		allRequestInterface.deleteOrder(relationId, orderId, new AsynHttpClient.onResponseRequest() {
			
			@Override
			public void successed(String resuccessedMessage) {
				ResponseData responseData = JSONObject.parseObject(resuccessedMessage,ResponseData.class);
				if (responseData.getStatus().equals("1")) {
					Toast.makeText(WaitchargeActivity.this, "成功删除订单", Toast.LENGTH_SHORT).show();
					// Success closes the screen, just as after a cancel.
					WaitchargeActivity.this.finish();
				}else {
					Toast.makeText(WaitchargeActivity.this, responseData.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void failed(String failedMessage) {
			}
		});
	}
	/**
     * 现金入账
     * */
	private void cashPutIn(){
		if (allRequestInterface == null) {
			allRequestInterface = new AllRequestInterface();
		}
		// Reached only through the OK button of the type-2 dialog, which opens from the title-bar
		// text shown for pending bills.
		allRequestInterface.cashPutIn(relationId, orderId, new AsynHttpClient.onResponseRequest() {
			
			@Override
			public void successed(String resuccessedMessage) {
				ResponseData responseData = JSONObject.parseObject(resuccessedMessage,ResponseData.class);
				if (responseData.getStatus().equals("1")) {
					Toast.makeText(WaitchargeActivity.this, "现金入账已处理", Toast.LENGTH_SHORT).show();
					// Success closes the screen; any other status shows the server's message and
					// keeps the screen open.
					WaitchargeActivity.this.finish();
				}else {
					Toast.makeText(WaitchargeActivity.this, responseData.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void failed(String failedMessage) {
				// Network failure keeps the screen open so the user can try the cash entry again.
				Toast.makeText(WaitchargeActivity.this, "网络错误，请检查网络连接", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
}
