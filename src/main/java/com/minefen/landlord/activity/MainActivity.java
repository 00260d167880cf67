/*
 * Hosts the app's three bottom tabs in a TabHost, each tab an embedded activity, and draws the tab
 * bar items itself. Clicking an item calls setCurrentItem, which switches the tab, highlights the
 * item and, on the first visit, overlays a one-time guide fragment tracked in shared preferences.
 * Being kicked offline by another client logs the user out through mHandler. When started with
 * get_new_token, it fetches a fresh IM token and connects, retrying once on error. FirstEvent
 * messages from EventBus toggle a red point on the tenant item, and back sends the user to the
 * home screen.
 */
package com.minefen.landlord.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.minefen.landlord.R;
import com.minefen.landlord.activity.login.LoginActivity;
import com.minefen.landlord.activity.mine.PersonalInfoActivity;
import com.minefen.landlord.activity.tenant.FirstEvent;
import com.minefen.landlord.fragment.TeachFragmentMe;
import com.minefen.landlord.fragment.TeachFragmentReceive;
import com.minefen.landlord.fragment.TeachFragmentTenant;
import com.minefen.landlord.model.ResponseData;
import com.minefen.landlord.net.AllRequestInterface;
import com.minefen.landlord.net.AsynHttpClient;
import com.minefen.landlord.utils.AppManager;
import com.minefen.landlord.utils.SharedPreferencesUtils;
import com.minefen.landlord.view.dialog.ChooseDialog;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class MainActivity extends TabActivity implements View.OnClickListener,
        RongIMClient.ConnectionStatusListener {

    private RelativeLayout item2RL;

    private RelativeLayout item3RL;

    private RelativeLayout item4RL;

    private ImageView item2IV;

    private ImageView item3IV;

    private ImageView item4IV;

    private TextView item2TV;

    private TextView item3TV;

    private TextView item4TV;

    private String tabHouse = "tab_house";

    private String tabCollectRents = "tab_collect_rents";

    private String tabRenter = "tab_house_renter";

    private String tabMine = "tab_house_mine";

    private TabHost tabHost;
    
    /**
     * Red dot on the tenant item, driven by onEventMainThread.
     */
    private TextView tab_tenant_little_red_point;

    /**
     * Runs the forced logout, since onChanged only posts an empty message here. It clears the
     * logged-in flag, closes every activity AppManager tracks, then opens the login screen.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Toast.makeText(MainActivity.this,
                    getString(R.string.allopatry_login), Toast.LENGTH_SHORT)
                    .show();
            SharedPreferencesUtils.setLogined(false);
            AppManager.getAppManager().finishAllActivity();
            startActivity(new Intent(MainActivity.this, LoginActivity.class));
        }
    };

    private boolean reconnected;// 连接出错时只重新获取一次token

    /**
     * Fetches a token from the server, stores it, then connects the IM client. A response status
     * other than "1" does nothing at all.
     */
    private void connectRongIMClient() {
        AllRequestInterface allRequestServer = new AllRequestInterface();
        allRequestServer
                .getRongIMClientToken(new AsynHttpClient.onResponseRequest() {

                    @Override
                    public void successed(String resultful) {
                        ResponseData data = JSONObject.parseObject(resultful,
                                ResponseData.class);
                        if (data.getStatus().equals("1")) {
                            JSONObject obj = JSONObject.parseObject(data
                                    .getData());
                            String token = obj.getString("token");
                            SharedPreferencesUtils.setUserToken(token);
                            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                                @Override
                                public void onTokenIncorrect() {

                                }

                                @Override
                                public void onSuccess(String userId) {
                                    // Success clears the flag so that a later error may retry once
                                    // again.
                                    reconnected = false;
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                    // The first error sets the flag and restarts the whole fetch;
                                    // a second error in a row stops there.
                                    if (!reconnected) {
                                        reconnected = true;
                                        connectRongIMClient();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void failed(String errorMessage) {
                        Toast.makeText(MainActivity.this, "网络错误，请检查网络连接", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered so the logout path's finishAllActivity closes this activity too; it is
        // removed in onDestroy.
        AppManager.getAppManager().addActivity(this);

        setContentView(R.layout.activity_main);
        
        RongContext.getInstance().getEventBus();
        // Needed for onEventMainThread to receive FirstEvent; the registration is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        RongIM.setConnectionStatusListener(this);

        tab_tenant_little_red_point = (TextView) findViewById(R.id.tab_tenant_little_red_point);
        tabHost = getTabHost();

        // The order of addTab sets the indexes: 0 is RenterActivity, 1 is CollectRentsActivity and
        // 2 is MineActivity. setCurrentItem and onClick rely on this.
        tabHost.addTab(tabHost.newTabSpec(tabRenter).setIndicator(tabRenter)
                .setContent(new Intent(this, RenterActivity.class)));
        tabHost.addTab(tabHost.newTabSpec(tabCollectRents)
                .setIndicator(tabCollectRents)
                .setContent(new Intent(this, CollectRentsActivity.class)));
        tabHost.addTab(tabHost.newTabSpec(tabMine).setIndicator(tabMine)
                .setContent(new Intent(this, MineActivity.class)));

        item2RL = (RelativeLayout) findViewById(R.id.tab_renter);
        item3RL = (RelativeLayout) findViewById(R.id.tab_tenant);
        item4RL = (RelativeLayout) findViewById(R.id.tab_mine);

        item2IV = (ImageView) findViewById(R.id.tab_renter_img);
        item3IV = (ImageView) findViewById(R.id.tab_tenant_img);
        item4IV = (ImageView) findViewById(R.id.tab_mine_img);

        item2TV = (TextView) findViewById(R.id.tab_renter_text);
        item3TV = (TextView) findViewById(R.id.tab_tenant_text);
        item4TV = (TextView) findViewById(R.id.tab_mine_text);

        item2RL.setOnClickListener(this);
        item3RL.setOnClickListener(this);
        item4RL.setOnClickListener(this);

        // Starts on tab 0, which may also show its guide on the first launch.
        setCurrentItem(0);

        // A token is fetched only when the launching intent carries get_new_token set to true;
        // otherwise no connect is attempted here.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().getBoolean("get_new_token")) {
                connectRongIMClient();
            }
        }

        MobclickAgent.updateOnlineConfig(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        // Only this status is acted on; the handler hop moves the logout onto the main thread.
        if (connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
            mHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RongContext.getInstance().getEventBus();
        EventBus.getDefault().unregister(this);
        AppManager.getAppManager().removeActivity(this);
    }
    
    /**
     * Shows the dot when msg is a positive number such as "3"; "0" or a negative value hides it.
     */
    public void onEventMainThread(FirstEvent event) {
    	String msg = event.getMsg();
    	if(msg.equals("0")){
    		tab_tenant_little_red_point.setVisibility(View.GONE);
    	}else if(Integer.parseInt(msg) > 0){
    		tab_tenant_little_red_point.setVisibility(View.VISIBLE);
    	}else {
    		tab_tenant_little_red_point.setVisibility(View.GONE);
    	}
    }

    @Override
    public void onClick(View v) {
        // tab_tenant opens index 0 (RenterActivity) and tab_renter opens index 1
        // (CollectRentsActivity), which matches the items setCurrentItem highlights.
        switch (v.getId()) {
        case R.id.tab_tenant:
            setCurrentItem(0);
            break;
        case R.id.tab_renter:
            setCurrentItem(1);
            break;
        case R.id.tab_mine:
            setCurrentItem(2);
            break;
        default:
            break;
        }
    }
    
    // Returns whether the guide for this class was already shown, and marks it as shown.
    private boolean isGuide(String className) {
        // The preference key is the class name passed in, so each tab has its own flag, and
        // nothing here resets it.
        boolean isGuide = SharedPreferencesUtils.getBoolean(this, className, false);
        if (!isGuide) {
            SharedPreferencesUtils.saveBoolean(this, className, true);
        }
        return isGuide;

    }
    

    /**
     * Resets all items, switches the tab, then highlights the chosen item; any other index gets no
     * highlight.
     */
    private void setCurrentItem(int index) {
        tabViewReset();
        tabHost.setCurrentTab(index);
        switch (index) {
        case 0:
            item3IV.setImageResource(R.drawable.tab_bar_tenant_icon_current);
            item3TV.setTextColor(getResources().getColor(R.color.app_color_main));
            // Guide fragments are added over root_content_view. Their page callbacks re-enter
            // setCurrentItem, which by then finds this tab's guide already marked.
            if (!isGuide(RenterActivity.class.getName())) {
            	TeachFragmentTenant fragment = new TeachFragmentTenant();
            	fragment.setListener(new TeachFragmentTenant.OnPageChangeListener() {
					
					@Override
					public void onPageChanged(int position) {
						setCurrentItem(position);
					}
				});
                getFragmentManager().beginTransaction().add(R.id.root_content_view, fragment).commit();
            }
            break;
        case 1:
            item2IV.setImageResource(R.drawable.tab_bar_rent_icon_current);
            item2TV.setTextColor(getResources().getColor(R.color.app_color_main));
            if (!isGuide(CollectRentsActivity.class.getName())) {
            	TeachFragmentReceive fragment = new TeachFragmentReceive();
            	fragment.setListener(new TeachFragmentReceive.OnPageChangeListener() {
					
					@Override
					public void onPageChanged(int position) {
						setCurrentItem(position);
					}
				});
            	getFragmentManager().beginTransaction().add(R.id.root_content_view, fragment).commit();
            }
            break;
        case 2:
            item4IV.setImageResource(R.drawable.tab_bar_me_icon_current);
            item4TV.setTextColor(getResources().getColor(R.color.app_color_main));
            if (!isGuide(MineActivity.class.getName())) {
            	TeachFragmentMe fragment = new TeachFragmentMe();
            	getFragmentManager().beginTransaction().add(R.id.root_content_view, fragment).commit();
            	// commit only schedules the transaction, so setting the listener right after it
            	// still happens before the fragment is attached.
            	fragment.setShowDialogListener(new TeachFragmentMe.ShowDialogListener() {
					
					@Override
					public void show() {
						final ChooseDialog chooseDialog = new ChooseDialog(MainActivity.this);
						chooseDialog.setListener(new ChooseDialog.ChooseListener() {
							
							@Override
							public void onChoose(boolean isLeft) {
		                    	// The left choice opens personal info; either choice closes the
		                    	// dialog.
		                    	if(isLeft){
		                    		startActivity(new Intent(MainActivity.this, PersonalInfoActivity.class));
		                    	}
		                    	chooseDialog.dismiss();
							}
						});
		        		chooseDialog.show();
		        		
					}
				});
            }
            break;
        default:
            break;
        }
    }

    /**
     * Puts all three items back to their normal icon and colour before setCurrentItem highlights
     * one.
     */
    private void tabViewReset() {
        item2IV.setImageResource(R.drawable.tab_bar_rent_icon);
        item3IV.setImageResource(R.drawable.tab_bar_tenant_icon);
        item4IV.setImageResource(R.drawable.tab_bar_me_icon);

        item2TV.setTextColor(getResources().getColor(R.color.tab_text_normal));
        item3TV.setTextColor(getResources().getColor(R.color.tab_text_normal));
        item4TV.setTextColor(getResources().getColor(R.color.tab_text_normal));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is always consumed, on both press and release. Only the first press without repeat
        // acts, so holding the key does not launch home again.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                showTips();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Starts the home screen as a new task, which moves the app to the background without
     * finishing this activity.
     */
    private void showTips() {
        Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
        mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mHomeIntent.addCategory(Intent.CATEGORY_HOME);
        startActivity(mHomeIntent);
    }
}
