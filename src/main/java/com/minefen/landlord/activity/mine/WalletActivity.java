/*
 * Wallet screen that shows the balance, switches between the earning and withdrawal record lists,
 * and runs the withdrawal flow. onCreate sets up the title and tabs, attaches the earning list,
 * reusing tagged fragments after recreation, and fetches the balance. A withdrawal passes through
 * a fixed chain. getBankList picks a card and opens the amount dialog. The sure button checks the
 * amount against the displayed balance and opens the password dialog. When the entry reaches six
 * characters, checkDrawPassword runs, and on success drawMoney submits the request and then
 * refreshes the balance and the withdrawal list. bankInfo, isAll and the dialogs, each built on
 * first use, are shared across these steps.
 */
package com.minefen.landlord.activity.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.minefen.landlord.R;
import com.minefen.landlord.fragment.EarningRecorderFragment;
import com.minefen.landlord.fragment.WithdrawRecorderFragment;
import com.minefen.landlord.model.BankInfoBean;
import com.minefen.landlord.model.ResponseData;
import com.minefen.landlord.net.AllRequestInterface;
import com.minefen.landlord.net.AsynHttpClient;
import com.minefen.landlord.utils.FormatUtils;
import com.minefen.landlord.view.ViewPassword;
import com.minefen.landlord.view.ViewTitle;
import com.minefen.landlord.view.dialog.CheckPassowordDialog;
import com.minefen.landlord.view.dialog.CheckVersionDialog;
import com.minefen.landlord.view.dialog.HandleResultDialog;
import com.minefen.landlord.view.dialog.WithDrawDialog;

import java.util.List;

public class WalletActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * Request code for the card picker; onActivityResult reads a result only when it carries this
	 * code.
	 */
	public static final int SELECT_BANK = 0;

	private View contentView;
	private EarningRecorderFragment earningFragment;
	private WithdrawRecorderFragment withdrawFragment;
	private FragmentManager fragmentManager;
	private TextView withdrawTV;
	private TextView earningTV;
	private TextView balanceTV;
	private WithDrawDialog withDrawDialog;
	/**
	 * Toggled by the withdraw-all icon. Because it is kept on the activity, the choice persists
	 * when the reused amount dialog is shown again.
	 */
	private boolean isAll = false;
	private CheckPassowordDialog checkPassowordDialog;
	/**
	 * Created on first use by whichever request method runs first, then shared by drawMoney,
	 * checkDrawPassword, getBankList and loadData.
	 */
	private AllRequestInterface allRequestInterface;
	/**
	 * Card used for the withdrawal. It is set to the first card from getBankList or replaced by
	 * the card returned from the picker, and drawMoney refuses to submit while it is null.
	 */
	private BankInfoBean bankInfo;
	private HandleResultDialog resultDialog;
	private CheckVersionDialog checkVersionDialog;
	private ViewTitle titleVT;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		contentView = LayoutInflater.from(this).inflate(
				R.layout.acitivty_wallet, null);
		setContentView(contentView);
		titleVT = (ViewTitle) findViewById(R.id.wallet_title);
		titleVT.setTitleText("钱包");
		titleVT.setTitleLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WalletActivity.this.finish();
			}
		});

		withdrawTV = (TextView) findViewById(R.id.wallet_record_withdraw);
		earningTV = (TextView) findViewById(R.id.wallet_record_earning);
		balanceTV = (TextView) findViewById(R.id.wallet_item_balance);
		withdrawTV.setOnClickListener(this);
		earningTV.setOnClickListener(this);
		findViewById(R.id.wallet_item_withdraw).setOnClickListener(this);

		fragmentManager = getSupportFragmentManager();
		// Fragments are looked up by tag first because, after the activity is recreated, the
		// FragmentManager has already restored them; adding new ones regardless would stack
		// duplicates in the container.
		earningFragment = (EarningRecorderFragment) fragmentManager.findFragmentByTag("earning");
		withdrawFragment = (WithdrawRecorderFragment) fragmentManager.findFragmentByTag("withdraw");

		if (earningFragment == null) {
			earningFragment = new EarningRecorderFragment();
			fragmentManager.beginTransaction()
					.add(R.id.wallet_record_container, earningFragment, "earning")
					.commit();
		}
		// A restored withdrawal list is hidden and the earning list shown, so the screen reopens
		// on the earning records.
		if (withdrawFragment != null) {
			fragmentManager.beginTransaction().hide(withdrawFragment).show(earningFragment).commit();
		}
		loadData();

	}

	private void drawMoney() {
		if (allRequestInterface == null) {
			allRequestInterface = new AllRequestInterface();
		}
		// Defaults to "0" when no amount dialog exists; otherwise it is the typed amount, which
		// the sure button has already checked is numeric and within the balance.
		String money = "0";
		if (withDrawDialog != null) {
			money = withDrawDialog.getEditMoney();
		}
		if (bankInfo == null) {
			Toast.makeText(WalletActivity.this, "请选择银行卡号", Toast.LENGTH_SHORT)
					.show();
		} else {
			allRequestInterface.getWalletApply(money, bankInfo.getId(),
					new AsynHttpClient.onResponseRequest() {

						@Override
						public void successed(String resuccessedMessage) {
							ResponseData responseData = JSONObject
									.parseObject(resuccessedMessage,
											ResponseData.class);
							// On success the balance is reloaded before the result dialog appears,
							// and the withdrawal list is refreshed only if that tab has been
							// created.
							if (responseData.getStatus().equals("1")) {
								// The result dialog is built once, and its listener dismisses it
								// on any click.
								if (resultDialog == null) {
									resultDialog = new HandleResultDialog(
											WalletActivity.this,
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													resultDialog.dismiss();
												}
											});
								}
								loadData();
								resultDialog.setImageVisiable(false);
								resultDialog
										.setContentText("恭喜！提现申请成功，系统将在1-2个工作日给您付款，请注意查收");
								resultDialog.show();
								if (withdrawFragment != null) {
									withdrawFragment.getWithdrawData();
								}
							} else {
								Toast.makeText(WalletActivity.this,
										responseData.getMessage(),
										Toast.LENGTH_SHORT).show();
							}

						}

						@Override
						public void failed(String failedMessage) {

						}
					});
		}
	}

	private void checkDrawPassword(String password) {
		if (allRequestInterface == null) {
			allRequestInterface = new AllRequestInterface();
		}
		allRequestInterface.checkCashPassword(password,
				new AsynHttpClient.onResponseRequest() {

					@Override
					public void successed(String resuccessedMessage) {
						ResponseData responseData = JSONObject.parseObject(
								resuccessedMessage, ResponseData.class);
						// Status "1" means the password was accepted, so the dialog closes and the
						// withdrawal is submitted. Otherwise the typed characters are cleared and
						// the error text is shown, so the next complete six-character entry
						// triggers another check.
						if (responseData.getStatus().equals("1")) {
							checkPassowordDialog.dismiss();
							drawMoney();
						} else {
							checkPassowordDialog.clearEditPassword();
							checkPassowordDialog.setErrorTVShow(true);
						}
					}

					@Override
					public void failed(String failedMessage) {

					}
				});
	}

	private View.OnClickListener checkPassowordClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.check_password_edit:
				// Tapping the password field toggles the soft keyboard through showPan.
				showPan();
				break;
			case R.id.check_password_cancle:
				checkPassowordDialog.dismiss();
				break;
			}
		}
	};

	private View.OnClickListener withDrawClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.with_draw_all_icon:
				// Flips the flag. Selecting fills the amount with the balance text exactly as
				// displayed, e.g. a balance of "100.00" puts "100.00" in the field; deselecting
				// empties the field.
				isAll = isAll ? false : true;
				withDrawDialog.setIsSelectAll(isAll);
				if (isAll) {
					withDrawDialog.setEditMoney(balanceTV.getText().toString());

				} else {
					withDrawDialog.setEditMoney("");
				}
				break;
			case R.id.with_draw_change:

				// The chosen card comes back through onActivityResult under SELECT_BANK.
				Intent intent = new Intent(WalletActivity.this,
						SelectBank2DrawActivity.class);
				startActivityForResult(intent, SELECT_BANK);
				break;
			case R.id.with_draw_cancle:
				withDrawDialog.dismiss();
				break;
			case R.id.with_draw_sure:
				// The checks run in order. A non-numeric amount is rejected first, so the Double
				// parsing below only sees input that FormatUtils accepted. The amount is then
				// compared with the balance text: e.g. 150.5 against 100 gives the
				// insufficient-balance toast, while 80 passes.
				if (!FormatUtils.isNumber(withDrawDialog.getEditMoney())) {
					Toast.makeText(WalletActivity.this, "请输入提现金额",
							Toast.LENGTH_SHORT).show();
				} else if (Double.valueOf(withDrawDialog.getEditMoney()
								.trim()) > Double.valueOf(balanceTV
								.getText().toString().trim())) {
					Toast.makeText(WalletActivity.this, "余额不足，请重新输入",
							Toast.LENGTH_SHORT).show();
				} else {
					withDrawDialog.dismiss();

					// The password dialog and its length listener are created once; later openings
					// reuse them and only refresh the amount, clear the entry and hide the error.
					if (checkPassowordDialog == null) {
						checkPassowordDialog = new CheckPassowordDialog(
								WalletActivity.this,
								checkPassowordClickListener);
						checkPassowordDialog
								.setTextLenthListener(new ViewPassword.TextSizeChangedListener() {

									@Override
									public void textLenthChanged(int lastLenth,
											int currentLenth) {
										// The check fires whenever the entered length becomes six,
										// e.g. on the sixth digit; shorter input does nothing.
										if (currentLenth == 6) {
											// 请求检测提现密码接口
											checkDrawPassword(checkPassowordDialog
													.getEditPassword());
										}
									}
								});
					}

					if (withDrawDialog != null) {
						checkPassowordDialog.setMoney(withDrawDialog
								.getEditMoney());
					}

					checkPassowordDialog.clearEditPassword();// 清除输入
					checkPassowordDialog.setErrorTVShow(false);
					// The keyboard is requested from the show listener, so it is raised only once
					// the dialog and its password field are on screen.
					checkPassowordDialog
							.setOnShowListener(new DialogInterface.OnShowListener() {

								@Override
								public void onShow(DialogInterface dialog) {
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.showSoftInput(checkPassowordDialog
											.getPasswordEditText(),
											InputMethodManager.SHOW_IMPLICIT);// 弹出键盘

								}
							});
					checkPassowordDialog.show();
				}
				break;
			}

		}
	};

	/**
	 * 显示键盘
	 */
	private void showPan() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The toggle is attempted only when the input method manager reports that it is active.
		if (imm.isActive()) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onClick(View v) {

		FragmentTransaction transaction;

		switch (v.getId()) {
		case R.id.wallet_record_withdraw:// 提现记录
			// Each tab hides every existing list in the same transaction before showing or adding
			// its own, so only one list is visible; the tab text colours and backgrounds are then
			// swapped to mark the current tab.
			transaction = fragmentManager.beginTransaction();
			hideAllFragment(transaction);
			if (withdrawFragment == null) {
				withdrawFragment = new WithdrawRecorderFragment();
				transaction
						.add(R.id.wallet_record_container, withdrawFragment, "withdraw")
						.commit();
			} else {
				transaction.show(withdrawFragment).commit();
			}

			withdrawTV.setTextColor(getResources()
					.getColor(R.color.app_white));
			earningTV.setTextColor(getResources().getColor(
					R.color.app_wallet_record));

			withdrawTV.setBackgroundResource(R.drawable.me_wallet_tab_right_current);
			earningTV
					.setBackgroundResource(R.drawable.me_wallet_tab_left_normal);
			break;

		case R.id.wallet_record_earning:// 收益记录
			transaction = fragmentManager.beginTransaction();
			hideAllFragment(transaction);
			// The earning list normally exists from onCreate; this branch adds it under the same
			// "earning" tag if it does not.
			if (earningFragment == null) {
				earningFragment = new EarningRecorderFragment();
				transaction
						.add(R.id.wallet_record_container, earningFragment, "earning")
						.commit();
			} else {
				transaction.show(earningFragment).commit();
			}
			withdrawTV.setTextColor(getResources().getColor(
					R.color.app_wallet_record));
			earningTV.setTextColor(getResources().getColor(R.color.app_white));

			earningTV
					.setBackgroundResource(R.drawable.me_wallet_tab_left_current);
			withdrawTV
					.setBackgroundResource(R.drawable.me_wallet_tab_right_normal);
			break;
			
		case R.id.wallet_item_withdraw:// 提现
			getBankList();
			break;
		}
	}

	/**
	 * 隐藏所有的页面
	 */
	private void hideAllFragment(FragmentTransaction fragmentTransaction) {
		// The null checks skip lists that do not exist yet. Hiding is only queued here and takes
		// effect when the caller commits.
		if (withdrawFragment != null) {
			fragmentTransaction.hide(withdrawFragment);
		}
		if (earningFragment != null) {
			fragmentTransaction.hide(earningFragment);
		}
	}

	private void getBankList() {
		
		if (allRequestInterface == null) {
			allRequestInterface = new AllRequestInterface();
		}
		
		allRequestInterface.getBankList(new AsynHttpClient.onResponseRequest() {

			@Override
			public void successed(String resuccessedMessage) {
				ResponseData responseData = JSONObject.parseObject(
						resuccessedMessage, ResponseData.class);
				if (responseData.getStatus().equals("1")) {
					// The reply's data is a JSON object whose "banks" field holds the card array.
					String data = responseData.getData();
					String banks = JSONObject.parseObject(data).getString(
							"banks");
					List<BankInfoBean> parseArray = JSONObject.parseArray(
							banks, BankInfoBean.class);
					// With at least one card, the first becomes the withdrawal card. The label is
					// the bank name followed by the account's last four characters, e.g. a
					// 16-character account gives substring(12, 16).
					if (parseArray!=null&&parseArray.size()>0) {
						bankInfo = parseArray.get(0);
						if (withDrawDialog==null) {
							withDrawDialog = new WithDrawDialog(WalletActivity.this,
									withDrawClickListener);
						}
						withDrawDialog.setBankCard(bankInfo.getBank_name()+"("+bankInfo.getAccount().substring(bankInfo.getAccount().length()-4, bankInfo.getAccount().length())+")");
						// The dialog is shown only if the activity is not finishing, because the
						// reply can arrive after the user has left, and showing a dialog on a
						// finishing activity's window can fail.
						if (!isFinishing()) {
							withDrawDialog.show();
						}
					}else {
						// With no cards, a confirm dialog offers to open the card list. Every
						// button dismisses it, and only the sure button navigates.
						if (checkVersionDialog == null) {
							checkVersionDialog = new CheckVersionDialog(WalletActivity.this, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									checkVersionDialog.dismiss();
									switch (v.getId()) {
									case R.id.check_version_sure:
										startActivity(new Intent(WalletActivity.this, BankListAcitivty.class));
										break;

									default:
										break;
									}
								}
							});
							checkVersionDialog.setContent("是否去添加一张银行卡？");
						}
						if (!isFinishing()) {
							checkVersionDialog.show();
						}
					}
					
				}
			}

			@Override
			public void failed(String failedMessage) {
				System.out.println("");
			}
		});
	}
	
	private void loadData() {
		
		if (allRequestInterface == null) {
			allRequestInterface = new AllRequestInterface();
		}
		allRequestInterface.getWalletMoney(new AsynHttpClient.onResponseRequest() {

			@Override
			public void successed(String resuccessedMessage) {
				ResponseData responseData = JSONObject.parseObject(
						resuccessedMessage, ResponseData.class);
				// The balance arrives as the "money" string in the data object and is shown
				// unchanged; both the withdraw-all toggle and the amount check read this text.
				if (responseData.getStatus().equals("1")) {
					String json = responseData.getData();
					String money = JSONObject.parseObject(json).getString(
							"money");
					balanceTV.setText(money);

				} else {
					Toast.makeText(WalletActivity.this,
							responseData.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void failed(String failedMessage) {

			}
		});
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int arg1, Intent arg2) {
		super.onActivityResult(requestCode, arg1, arg2);
		// Only a SELECT_BANK reply with extras is used. A "bank_info" entry replaces the current
		// card and, if the amount dialog exists, relabels it in the same bank-name-and-last-four
		// format that getBankList uses.
		if (requestCode==SELECT_BANK&&arg2!=null) {
			if (arg2.getExtras()!=null) {
				bankInfo = (BankInfoBean) arg2.getExtras().getSerializable("bank_info");
				if (bankInfo!=null) {
					if (withDrawDialog!=null) {
						withDrawDialog.setBankCard(bankInfo.getBank_name()+"("+bankInfo.getAccount().substring(bankInfo.getAccount().length()-4, bankInfo.getAccount().length())+")");
					}
				}
				
			}
		}
	}
}
