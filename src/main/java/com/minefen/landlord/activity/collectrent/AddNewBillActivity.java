/*
 * Builds a new bill for one rental relation and sends it to the server. loadData fetches the
 * relation and shows its base rent in both the rent and total labels. Each edit in the fee list
 * recomputes the total and copies the edited fee into billItemBean. The confirm button opens a
 * BillDialog, and its send button calls sendBill, which adds the total, the rent and a due date
 * chosen in the dialog before posting the bill.
 */
package com.minefen.landlord.activity.collectrent;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;
import com.minefen.landlord.adapter.AddNewBillAdapter;
import com.minefen.landlord.model.BillItemBean;
import com.minefen.landlord.model.RelationsBean;
import com.minefen.landlord.model.ResponseData;
import com.minefen.landlord.model.WaterEleBean;
import com.minefen.landlord.net.AllRequestInterface;
import com.minefen.landlord.net.AsynHttpClient;
import com.minefen.landlord.utils.FormatUtils;
import com.minefen.landlord.view.MesureListView;
import com.minefen.landlord.view.ViewTitle;
import com.minefen.landlord.view.dialog.BillDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 新建订单
 */
public class AddNewBillActivity extends BaseActivity {

	private ViewTitle titleVT;
	private BillDialog billDialog;
	private MesureListView listView;
	private AddNewBillAdapter adapter;
	/**
	 * Read from the "relationId" intent extra; used both to load the relation and to attach the
	 * new bill to it.
	 */
	private String relationId;
	/**
	 * Collects each fee as it is typed; its total and rents are set only in sendBill.
	 */
	private BillItemBean billItemBean;
	/**
	 * Stays null until the loadData request succeeds, so every reader checks for null and falls
	 * back to zero rent or no trade date.
	 */
	private RelationsBean relationsBean;
	private AllRequestInterface allRequestInterface;
	private TextView totalTV;
	/**
	 * waterBean and eleBean are created on the first edit of row 0 or row 1 and then reused; only
	 * their total is set.
	 */
	private WaterEleBean waterBean;
	private WaterEleBean eleBean;
	private TextView basicTV;

	@Override
	protected void initWidget() {
		setContentView(R.layout.activity_add_new_bill);

		relationId = getIntent().getExtras().getString("relationId");
		billItemBean = new BillItemBean();

		titleVT = (ViewTitle) findViewById(R.id.add_new_bill_title);
		titleVT.setTitleText("新建账单");
		titleVT.setTitleLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		totalTV = (TextView) findViewById(R.id.add_new_bill_total);
		basicTV = (TextView) findViewById(R.id.add_new_bill_basic);
		listView = (MesureListView) findViewById(R.id.add_new_bill_listview);

		if (adapter == null) {
			adapter = new AddNewBillAdapter(this, getData());
			adapter.setEditTextChanged(new AddNewBillAdapter.EditTextChanged() {

				@Override
				public void textChanged(Map<Integer, String> edit_mapString,
						int item) {
					// The total is rebuilt from scratch on every edit: base rent plus each numeric
					// entry in the map, with blank or non-numeric text counted as 0. For example,
					// rent 1500, water "30" and electricity "abc" give 1530.
					double total = relationsBean != null && relationsBean.getDetail() != null ? relationsBean.getDetail().getRents() : 0;
					for (Map.Entry<Integer, String> entry : edit_mapString
							.entrySet()) {
						double value = 0.0d;
						if (FormatUtils.isNumber(entry.getValue()))
							value = Double.valueOf(entry.getValue());
						total += value;
					}

					// Row indexes follow the order of getData. Row 7 has no case, so its amount
					// counts toward the total but is never stored in billItemBean.
					switch (item) {
					case 0:
						if (waterBean == null)
							waterBean = new WaterEleBean();
						waterBean.setTotal(string2Double(edit_mapString
								.get(item)));
						billItemBean.setWater(waterBean);
						break;
					case 1:
						if (eleBean == null)
							eleBean = new WaterEleBean();
						eleBean.setTotal(string2Double(edit_mapString.get(item)));
						billItemBean.setElectricity(eleBean);
						break;
					case 2:
						billItemBean.setManagement(string2Double(edit_mapString
								.get(item)));
						break;
					case 3:
						billItemBean.setBroadband(string2Double(edit_mapString
								.get(item)));
						break;
					case 4:
						billItemBean.setTelevision(string2Double(edit_mapString
								.get(item)));
						break;
					case 5:
						billItemBean.setParking(string2Double(edit_mapString
								.get(item)));
						break;
					case 6:
						billItemBean.setGas(string2Double(edit_mapString
								.get(item)));
						break;

					default:
						break;
					}

					totalTV.setText(FormatUtils.getDiceNumber(total + "", 2));
				}
			});
		}

		findViewById(R.id.add_new_bill_sure).setOnClickListener(this);

		listView.setAdapter(adapter);

	}

	/**
	 * Trims the text and returns 0.0 whenever FormatUtils.isNumber rejects it, so a bad fee never
	 * throws here.
	 */
	private double string2Double(String str) {
		double d = 0.0d;
		if (FormatUtils.isNumber(str))
			d = Double.valueOf(str.trim());
		return d;
	}

	@Override
	protected void widgetClick(View view) {
		switch (view.getId()) {
		case R.id.add_new_bill_sure:
			// The dialog is built once and reused. Its listener dismisses it on any button, but
			// only the bill_send button goes on to send.
			if (billDialog == null)
				billDialog = new BillDialog(this, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						billDialog.dismiss();
						if (v.getId() == R.id.bill_send)
							sendBill();
					}
				});
			billDialog.setTitle("账单");
			// The dialog shows the total label's text as it is displayed, not a value recomputed
			// from billItemBean.
			billDialog.setTotal(totalTV.getText().toString());

			if (relationsBean != null && relationsBean.getDetail() != null)
				billDialog.setBeforeDay(relationsBean.getDetail()
						.getTrade_date());

			billDialog.show();

			break;

		default:
			break;
		}
	}

	/**
	 * The order of these labels is the row index used by the switch in the edit listener, so
	 * reordering them changes which field each fee fills.
	 */
	private List<String> getData() {
		List<String> lists = new ArrayList<String>();
		lists.add("水费");
		lists.add("电费");
		lists.add("管理费");
		lists.add("宽带费");
		lists.add("有线电视费");
		lists.add("车位费");
		lists.add("燃气费");
		lists.add("其他费用");
		return lists;
	}

	/** 发送账单 */
	private void sendBill() {
		if (allRequestInterface == null)
			allRequestInterface = new AllRequestInterface();

		// Total and rent are parsed back from the labels, so they hold the last recomputed total
		// and the loaded rent; text that is not numeric becomes 0.
		billItemBean.setTotal(string2Double(totalTV.getText().toString().trim()));
		billItemBean.setRents(string2Double(basicTV.getText().toString().trim()));

		// Date choice 1 uses FormatUtils.getEndDayTime(). Choice 2 adds 7*24*3600*1000 = 604800000
		// ms, which is seven days. Otherwise the relation's trade_date is passed to getBeforeDay;
		// Integer.valueOf throws if trade_date is not an integer. If none of these applies, the
		// date stays an empty string.
		String dealData = "";
		if (billDialog.getDateItem() == 1)
			dealData = String.valueOf(FormatUtils.getEndDayTime());
		else if (billDialog.getDateItem() == 2)
			dealData = String.valueOf(FormatUtils.getEndDayTime() + 7 * 24
					* 3600 * 1000);
		else if (relationsBean != null && relationsBean.getTrade_date() != null
				&& !relationsBean.getTrade_date().equals(""))
			dealData = String.valueOf(FormatUtils.getBeforeDay(Integer
					.valueOf(relationsBean.getTrade_date())));

		// The same date string is passed for all three date parameters.
		allRequestInterface.addNewBill(billDialog.getTitle(), billItemBean,
				dealData, dealData, dealData, relationId,
				new AsynHttpClient.onResponseRequest() {

					@Override
					public void successed(String resuccessedMessage) {
						ResponseData responseData = JSONObject.parseObject(
								resuccessedMessage, ResponseData.class);
						// Status "1" means the bill was created and the screen closes; any other
						// status shows the server's message and leaves the form open.
						if (responseData.getStatus().equals("1")) {
							Toast.makeText(AddNewBillActivity.this, "订单创建成功",
									Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(AddNewBillActivity.this,
									responseData.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void failed(String failedMessage) {

					}
				});
	}

	@Override
	protected void loadData() {

		if (allRequestInterface == null)
			allRequestInterface = new AllRequestInterface();

		allRequestInterface.getSingleRelationInfo(relationId, new AsynHttpClient.onResponseRequest() {

			@Override
			public void successed(String resuccessedMessage) {
				ResponseData responseData = JSONObject.parseObject(
						resuccessedMessage, ResponseData.class);
				if (responseData.getStatus().equals("1")) {
					// The relation arrives as a JSON string under "relation" inside the response's
					// data field, so it is parsed twice.
					String relation = JSONObject.parseObject(
							responseData.getData()).getString("relation");
					relationsBean = JSONObject.parseObject(relation,
							RelationsBean.class);
					if (relationsBean != null
							&& relationsBean.getDetail() != null) {

						// Both labels start at the rent, so the total equals the rent until the
						// first fee edit.
						basicTV.setText(relationsBean.getDetail().getRents()
								+ "");
						totalTV.setText(relationsBean.getDetail().getRents()
								+ "");
					}
				}
			}

			@Override
			public void failed(String failedMessage) {

			}
		});

	}

}
