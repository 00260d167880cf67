/*
 * Binds OrderInfoBean records into bill rows in one of two modes fixed at construction. Waiting
 * rows have a button that drafts an SMS rent reminder to the tenant. Paid rows have a button that
 * asks for confirmation in a SendBillDialog and then calls deleteOrder. The button's tag carries
 * the row's order id, which DeleteClickListener copies into deleteOrderId before the dialog's
 * confirm button passes it on. A successful server reply removes the matching bean from dataList
 * and redraws the list; any other reply only shows a toast.
 */
package com.minefen.landlord.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.minefen.landlord.R;
import com.minefen.landlord.model.OrderInfoBean;
import com.minefen.landlord.model.ResponseData;
import com.minefen.landlord.net.AllRequestInterface;
import com.minefen.landlord.net.AsynHttpClient;
import com.minefen.landlord.utils.FormatUtils;
import com.minefen.landlord.view.dialog.SendBillDialog;

import java.util.List;

public class BillRecordAdapter extends BaseAdapter{

	/**
	 * Mode values for the constructor's type argument. getView handles only these two; any other
	 * value leaves the status, time and button as inflated, with no listener.
	 */
	public static final int TYPE_WAIT=0;
	public static final int TYPE_PAYED=1;
	/**
	 * Created on the first delete click and shared by all rows, so its listener reads
	 * deleteOrderId when confirmed instead of capturing one row.
	 */
	private SendBillDialog dialog;
	/**
	 * Id of the row whose delete button was pressed last; set in DeleteClickListener.onClick and
	 * read when the dialog confirms.
	 */
	private String deleteOrderId;
	
	/**
	 * Created on the first matching deleteOrder call and reused afterwards.
	 */
	private AllRequestInterface allRequestInterface;
	
	private int type=TYPE_WAIT;
	
    /**
     * Held by reference, so the removal in deleteOrder also changes the caller's list.
     */
    private List<OrderInfoBean>dataList;
    private Context context;
    public BillRecordAdapter(Context context,List<OrderInfoBean>dataList,int type) {
		this.dataList=dataList;
		this.context=context;
		this.type=type;
	}
	
	@Override
	public int getCount() {
		return dataList.size();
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
		// Looked up before the inflate-or-recycle branch so that both branches can store its id in
		// the button tag.
		final OrderInfoBean orderInfoBean= dataList.get(position);
		ViewHolder holder;
		if (convertView==null) {
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_fragment_bill_record, null);
			holder.nameTV=((TextView) convertView.findViewById(R.id.item_fragment_bill_record_name));
			holder.statusTV=((TextView) convertView.findViewById(R.id.item_fragment_bill_record_status));
			holder.detailTV=((TextView) convertView.findViewById(R.id.item_fragment_bill_record_detail));
			holder.totalTV=((TextView) convertView.findViewById(R.id.item_fragment_bill_record_total));
			holder.timeTV=((TextView) convertView.findViewById(R.id.item_fragment_bill_record_time));
			holder.buttonTV=((TextView) convertView.findViewById(R.id.item_fragment_bill_record_button));
			holder.payStyleTV=((TextView) convertView.findViewById(R.id.item_fragment_bill_record_pay_style));
			// Attached only when a row is first inflated. The listener keeps the holder rather
			// than a bean and reads the id from the tag on click, so it still matches the row
			// after the view is recycled.
			if (type==TYPE_PAYED) {
				holder.buttonTV.setOnClickListener(new DeleteClickListener(holder));
			}
			if (orderInfoBean!=null) {
				holder.buttonTV.setTag(orderInfoBean.getId());
			}
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
			if (orderInfoBean!=null) {
				// A recycled view gets its tag refreshed so a later delete click sees this row's
				// id.
				holder.buttonTV.setTag(orderInfoBean.getId());
			}
		}
		if (orderInfoBean!=null) {
			// getRelation() is dereferenced without a null check.
			holder.nameTV.setText(orderInfoBean.getRelation().getTitle());
			holder.detailTV.setText(orderInfoBean.getTitle());
			holder.totalTV.setText("￥"+orderInfoBean.getTotal());
			if (type==TYPE_WAIT) {
				holder.timeTV.setText("创建时间："+FormatUtils.formatDate(orderInfoBean.getCreated_at()));
				holder.statusTV.setTextColor(context.getResources().getColor(R.color.app_font_urge));
				holder.statusTV.setText("等待支付");
				holder.buttonTV.setBackgroundResource(R.drawable.item_urge_background);
				holder.buttonTV.setTextColor(context.getResources().getColor(R.color.app_font_urge));
				holder.buttonTV.setText("催租");
				// A new listener on each bind replaces the one from the row's previous use and
				// captures this row's bean.
				holder.buttonTV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//催租
						urgeRent(orderInfoBean.getTenant().getPhone_number(),
								orderInfoBean.getRelation().getTrade_date() ,orderInfoBean.getTenant().getUsername(),orderInfoBean.getTotal());
					}
				});
			}else if (type==TYPE_PAYED) {
				holder.timeTV.setText("支付时间："+FormatUtils.formatDate(orderInfoBean.getUpdated_at()));
				holder.payStyleTV.setVisibility(View.VISIBLE);
				// Cleared first so a recycled row whose channel is null or unmatched shows no
				// stale label.
				holder.payStyleTV.setText("");
				if (orderInfoBean.getThird_party()!=null) {
					if (orderInfoBean.getThird_party().equals("cash")) {
						holder.payStyleTV.setText("(现金支付)");
					}else if (orderInfoBean.getThird_party().equals("alipay")) {
						holder.payStyleTV.setText("(支付宝支付)");
					}else if (orderInfoBean.getThird_party().equals("weixin")) {
						holder.payStyleTV.setText("(微信支付)");
					}
				}
			}
		}
		return convertView;
	}

	/**
	 * Opens the SMS composer through ACTION_SENDTO with an smsto: URI and a prefilled sms_body;
	 * the message is only drafted. A null name becomes empty, while money and trateDate are
	 * concatenated as given.
	 */
	private void urgeRent(String phoneNumber,String trateDate,String tenantName,String money) {
		Uri smsToUri = Uri.parse("smsto:"+phoneNumber);  
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);  
        if (tenantName==null) {
        	tenantName="";
        }
        intent.putExtra("sms_body",tenantName+"租客您好，您本月的房租为"+money+"元，房租明细可在'小Q租房'APP查看,请在"+trateDate+"号前进行支付，谢谢！");   
        context.startActivity(intent);
	}
	
	/**
	 * Sends one delete request, with the relation id, for each bean whose id equals orderId.
	 * Status "1" removes the bean and calls notifyDataSetChanged; any other status shows the
	 * server message; a transport failure shows a network-error toast.
	 */
	private void deleteOrder(final String orderId){
		for(OrderInfoBean orderInfoBean:dataList){
			if (orderInfoBean.getId().equals(orderId)) {
				if (allRequestInterface==null) {
					allRequestInterface=new AllRequestInterface();
				}
				allRequestInterface.deleteOrder(orderInfoBean.getRelation_id(), orderInfoBean.getId(), new AsynHttpClient.onResponseRequest() {
					
					@Override
					public void successed(String resuccessedMessage) {
						ResponseData responseData=JSONObject.parseObject(resuccessedMessage, ResponseData.class);
						if (responseData.getStatus().equals("1")) {
							Toast.makeText(context, "成功删除订单", Toast.LENGTH_SHORT).show();
							// Searches again by id. The break right after remove stops the
							// for-each before it touches the modified list, which would otherwise
							// throw ConcurrentModificationException.
							for(OrderInfoBean orderInfoBean:dataList){
								if (orderInfoBean.getId().equals(orderId)) {
									dataList.remove(orderInfoBean);
									break;
								}
							}
							BillRecordAdapter.this.notifyDataSetChanged();
						}else {
							Toast.makeText(context, responseData.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
					
					@Override
					public void failed(String failedMessage) {
						Toast.makeText(context, "网络错误，请检查网络连接", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}
	
    /**
     * Shared by every paid row's button; it opens the confirm dialog without deleting anything
     * itself.
     */
    private class DeleteClickListener implements View.OnClickListener{
    	private ViewHolder mViewHolder;

		public DeleteClickListener(ViewHolder viewHolder) {
			super();
			mViewHolder=viewHolder;
		}

		@Override
		public void onClick(View v) {
			deleteOrderId=(String) mViewHolder.buttonTV.getTag();
			if (dialog==null) {
				dialog=new SendBillDialog(context, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Dismisses for any button; only the confirm id leads to deleteOrder.
						dialog.dismiss();
						switch (v.getId()) {
						case R.id.send_bill_sure:
							deleteOrder(deleteOrderId);
							break;

						default:
							break;
						}
					}
				});
			}
			dialog.setTitle("删除");
			dialog.setContentText("确认删除此账单");
			dialog.show();
		}
    	
    }
    
	/**
	 * Caches a row's views in the row's tag so findViewById runs once per inflated view.
	 */
	static class ViewHolder{
		TextView nameTV;
		TextView statusTV;
		TextView detailTV;
		TextView totalTV;
		TextView timeTV;
		TextView buttonTV;
		TextView payStyleTV;
	}
}
