/*
 * Lets the user filter a list of RentOutInfo records by room number and open a private chat with
 * one of them; the list arrives through the starting Intent. initWidget reads that list and wires
 * the views. The keyboard's search action hides the keyboard and calls searchItem, which rebuilds
 * searchList through getNewList and shows it with a RenterAdapter. Tapping a row copies that
 * record's contact fields into the LandlordApp object, registers an avatar provider, starts the
 * chat and closes the screen; the cancel view closes it with result code 2 instead.
 */
package com.minefen.landlord.activity.tenant;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.minefen.landlord.LandlordApp;
import com.minefen.landlord.R;
import com.minefen.landlord.activity.BaseActivity;
import com.minefen.landlord.activity.bean.RentOutInfo;
import com.minefen.landlord.adapter.RenterAdapter;
import com.minefen.landlord.view.ClearEditText;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 搜索的类
 */
public class SearchActivity extends BaseActivity{
	private ClearEditText et_search;
	private TextView tv_cancel;
	private ListView listview;
	private List<Map<String,Object>> mylist;
	private String houseNum;
	private Intent intent;
	private List<RentOutInfo> rentList;
	private LinearLayout ll_listview;
	/**
	 * Holds the rows currently shown and is rebuilt on every search; item clicks index into it by
	 * position, so it must stay the list behind the adapter.
	 */
	private List<RentOutInfo> searchList;
	
	@Override
	protected void initWidget() {
		setContentView(R.layout.activity_search);
		mylist=new ArrayList<Map<String,Object>>();
		intent=getIntent();
		// The caller must put a Serializable list of RentOutInfo under the "list" extra, and the
		// Intent must carry an extras Bundle.
		rentList=(List<RentOutInfo>) intent.getExtras().getSerializable("list");
		ll_listview=(LinearLayout) findViewById(R.id.ll_listview);
		listview=(ListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				LandlordApp mLandlordApp = (LandlordApp) getApplicationContext();
				// The clicked record's phone, name, relation id and tenant id are stored on the
				// shared LandlordApp object before the chat starts.
				mLandlordApp.setPhone(searchList.get(position).phoneNum);
				mLandlordApp.setName(searchList.get(position).name);
				mLandlordApp.setId(searchList.get(position).relationId);
				mLandlordApp.setTenantId(searchList.get(position).userId);

				RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {

					@Override
					public UserInfo getUserInfo(String userId) {
						// Whatever userId is asked for, the provider answers with that id, the
						// literal name "name" and the icon URL of the row that was clicked,
						// captured through the final position.
						return new UserInfo(userId, "name", Uri.parse(searchList.get(position).iconUrl));
					}
				}, false);
				
				RongIM.getInstance().startConversation(SearchActivity.this,
						Conversation.ConversationType.PRIVATE,
						searchList.get(position).userId + "", "聊天");
				// The search screen closes as soon as the conversation has been started.
				finish();
			}
		});
		tv_cancel=(TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		et_search=(ClearEditText) findViewById(R.id.et_search);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {           
	        @Override 
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
	            // Only the keyboard's search action triggers a search; returning false leaves the
	            // event unconsumed, so default handling can still run.
	            if (actionId == EditorInfo.IME_ACTION_SEARCH) { 
	            		InputMethodManager imm = (InputMethodManager) getSystemService(SearchActivity.this.INPUT_METHOD_SERVICE);
	      			imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
	                searchItem();
	            } 
	            return false; 
	        } 
	    }); 
	}
	
	@Override
	protected void loadData() {
		
	}
	
	/**
	 * 进行搜索的的list。
	 */
	private void getNewList(){
		// A fresh list replaces the previous results, so matches never build up across searches.
		searchList=new ArrayList<RentOutInfo>();
		for (RentOutInfo rentOutInfo:rentList) {
			houseNum=rentOutInfo.roomNum;
			String searchName=et_search.getText().toString();
			// Matching is a plain substring test on roomNum against the input, which is re-read
			// for each record. For example, input "3" keeps rooms "302" and "13", and an empty
			// input keeps every record because every string contains the empty string.
			if (houseNum.contains(searchName)) {
				searchList.add(rentOutInfo);
			}
		}
	}
	
	/**
	 * 输入内容进行搜索
	 */
	protected void searchItem() {
		getNewList();
		if (searchList!=null) {
			RenterAdapter adapter=new RenterAdapter(this,searchList);
			listview.setAdapter(adapter);
		}
		// The list container gets its background colour once the first search has run.
		ll_listview.setBackgroundColor(getResources().getColor(R.color.background_color));
	}
		
	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		
		case R.id.tv_cancel:
			intent=new Intent();
			// Returns result code 2 with an empty Intent to the starting activity, then closes.
			this.setResult(2, intent);
			finish();
			break;
			
		default:
			break;
		}
	}

}
