/*
 * Shows a sign-in screen with a transparent background for a seven-day cycle, using a SignDataNew
 * passed in the intent extras. buildSignCellData turns the data's map of day numbers to states
 * into seven SignCellInfo cells, each with an award type, name, count and icon, and SignAdapter
 * renders them in a 16-span grid. Tapping the sign button, or a day cell with state 0, sends a
 * request through SignUtilNew. A successful response updates the cells at once, then fetches the
 * sign info again, stores it in both signData and NsApp.mUserBase.mSignDataNew, and refreshes the
 * button. Popups and dialogs cover help tips, the day-seven box preview, a notice that the box
 * cannot be opened, and an account-binding prompt.
 */
package com.ixvavel.sixninexiu.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.adapter.SignAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.SignCellInfo;
import com.ixvavel.sixninexiu.bean.SignDataNew;
import com.ixvavel.sixninexiu.bean.SignInfoNew;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.inter.OnRecyclerViewItemClick;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.SignUtilNew;
import com.ixvavel.sixninexiu.common.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Points at the activity itself so the anonymous callbacks can build dialogs and toasts
	 * without qualifying this.
	 */
	public Context context = this;
	/**
	 * Progress dialog shared by the sign-in and re-sign requests; callbacks dismiss whichever
	 * instance is stored here at the time, and onDestroy dismisses it if it is still showing.
	 */
	public Dialog dialog;

	/**
	 * Reference copied from NsApp.mUserBase when the activity instance is constructed and not read
	 * again; the sign-info callbacks write through NsApp.mUserBase instead.
	 */
	public UserBase mUserBase = NsApp.mUserBase;

	public ImageView signBtn;
	public AlertDialog bindingDialog;
	public View helpBtn;
	public PopupWindow helpTipsPop;

	public RecyclerView mSignContentRcv;
	public List<SignCellInfo> mSignCellDatas;
	public SignAdapter mSignAdapter;
	/**
	 * Indexed by day numbers 1 to 7 in fromatDayId to build the Chinese day labels.
	 */
	public char[] cnNumberChar = {'零','一','二','三','四','五','六','七','八','九'};
	/**
	 * Set from the intent extra and replaced as a whole whenever a follow-up getSignInfo succeeds.
	 */
	public SignDataNew signData;
	public boolean hasNoSign=false;//最后一个有状态的天是否未签到

	@Override
	public void setContentView() {
		// A transparent decor background and a window sized to the full display width and height
		// let the layout's own background decide what is visible.
		getWindow().getDecorView().setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
		android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = getResources().getDisplayMetrics().widthPixels;
		params.height = getResources().getDisplayMetrics().heightPixels;
		getWindow().setAttributes(params);
		setContentView(R.layout.sign_layout);
		// If the extras are missing, or no SignDataNew is stored under key "SignCellInfo", the
		// activity finishes with an error toast and returns before any view lookup.
		if (getIntent() != null) {	
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				signData=(SignDataNew) bundle.get("SignCellInfo");
				if (signData==null) {
					finish();
					Utils.MakeToast("签到信息出错！");
					return;
				}
			}else {
				finish();
				Utils.MakeToast("签到信息出错！");
				return;
			}
		}
		// initView has to run first, because refreshData uses signBtn and initView is where it is
		// assigned.
		initView();
		refreshData();
	}

	private void initView(){
		mSignContentRcv=(RecyclerView) findViewById(R.id.rcl_sign_content);
		initSignContent();
		//显示时间范畴
		TextView signTimeRangeTv=(TextView) findViewById(R.id.tv_sign_cycle);
		signTimeRangeTv.setText(String.format("%s-%s", signData.getStartDate(),signData.getEndDate()));
		
		helpBtn=findViewById(R.id.iv_sign_help);
		signBtn=(ImageView) findViewById(R.id.iv_sign_btn);
		
		signBtn.setOnClickListener(this);
		helpBtn.setOnClickListener(this);
		findViewById(R.id.iv_sign_close).setOnClickListener(this);
	}

	//初始化签到7天内容
	private void initSignContent(){
		// The cells have to exist before the adapter is built, because the adapter receives the
		// mSignCellDatas reference; if signData.list is null the list stays null.
		buildSignCellData();
		// With 16 spans, positions 0 to 5 take 4 spans each and position 6 takes 8. Row one holds
		// days 1 to 4 (4×4=16). Row two holds days 5 and 6 plus the wider day-7 cell (4+4+8=16).
		GridLayoutManager layoutmanager = new GridLayoutManager(this, 16);
		layoutmanager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
            	if (position==6) {
            		return 8;
				}
            	return 4;
            }
        });
		mSignContentRcv.setLayoutManager(layoutmanager);

		mSignAdapter=new SignAdapter(this, mSignCellDatas, new OnRecyclerViewItemClick() {
			@Override
			public void onItemClick(int position, View v) {
				// Ignores positions past the end of the cell list.
				if (position<mSignCellDatas.size()) {
					SignCellInfo signCellInfo=mSignCellDatas.get(position);
					// Position 6 is the day-7 box. Any state other than 1 opens the box preview
					// anchored at the tapped cell; state 1 shows the cannot-open notice only when
					// hasNoSign is set.
					if (position==6) {
						if (signCellInfo.getSignState()!=1) {
							showBoxAwardPreviewPop(v,signData.boxImg);
						}else if(signCellInfo.getSignState()==1&&hasNoSign){
							showNotCanOpentips();
						}
					}else {
						//可补签操作
						if (signCellInfo.getSignState()==0) {
							// Only state-0 cells among days 1 to 6 start a re-sign; the position
							// becomes the 1-based day number, so position 2 becomes day 3.
							showRepSignDilog(position+1);
						}
					}
				}
			}
		});
		mSignContentRcv.setAdapter(mSignAdapter);
	}
	
	private void buildSignCellData(){
		if (signData!=null) {
			 // Keys are the day numbers as strings "1" to "7"; a day missing from the map gets
			 // state 3.
			 Map<String, Integer> list=signData.list;
			 if (list!=null) {
				 mSignCellDatas=new ArrayList<SignCellInfo>();
				 for(int i=1;i<8;i++){
					 SignCellInfo sci=new SignCellInfo();
					 sci.setSignDayId(fromatDayId(i));
					 if (list!=null) {
						  Integer state=list.get(""+i);
						 if (state!=null) {
							sci.setSignState(state);
							// Overwritten for each day that has a state, so after the loop it
							// depends only on the last such day; states {1:1, 2:0, 3:1} leave it
							// false.
							hasNoSign = state == 0;
						 }
						 else {
							sci.setSignState(3);
						}
						 configDayAward(i, sci);
						 mSignCellDatas.add(sci);
					}
				 }
			} 
		}
	}
	
	/**
	 * Day 3 gets a badge (type 1), day 7 a box (type 2) and every other day coins (type 0). All
	 * three use the same count from getSignExpValue, and the badge and box icons depend on
	 * signData.level.
	 */
	private void configDayAward(int dayId,SignCellInfo signCellInfo){
		if (dayId==3) {
			signCellInfo.setSignAwardType(1);
			signCellInfo.setSignAwardName("徽章");
			signCellInfo.setSignAwardCount(getSignExpValue());
			signCellInfo.setAwardResId(getSignBaddageResId());
		}else if (dayId==7) {
			signCellInfo.setSignAwardType(2);
			signCellInfo.setSignAwardName("宝箱");
			signCellInfo.setSignAwardCount(getSignExpValue());
			signCellInfo.setAwardResId(getSignBoxResId());
		}else {
			signCellInfo.setSignAwardType(0);
			signCellInfo.setSignAwardName("财富值");
			signCellInfo.setSignAwardCount(getSignExpValue());
			signCellInfo.setAwardResId(R.drawable.ic_sign_award_coin);
		}
	}
	
	private String fromatDayId(int dayId){
		// %c inserts the character cnNumberChar[dayId], so day 7 gives "第七天"; dayId must stay
		// within 0 to 9.
		return String.format("第%c天", cnNumberChar[dayId]);
	}
	//获取签到宝箱ID资源
	private int getSignBoxResId(){
		// Level 3 or higher picks the high box and level 2 the medium one; any other level, or a
		// null signData, keeps the low default.
		int boxId=R.drawable.ic_sign_box_l;
		if (signData!=null) {
			int boxLevel=signData.level;
			if (boxLevel>=3) {
				boxId=R.drawable.ic_sign_box_h;
			}else if (boxLevel==2) {
				boxId=R.drawable.ic_sign_box_m;
			}
		}
		return boxId;
	}

	//获取签到徽章ID资源
	private int getSignBaddageResId(){
		// Uses the same level thresholds as getSignBoxResId, applied to the badge drawables.
		int boxId=R.drawable.ic_sign_baddage_l;
		if (signData!=null) {
			int boxLevel=signData.level;
			if (boxLevel>=3) {
				boxId=R.drawable.ic_sign_baddage_h;
			}else if (boxLevel==2) {
				boxId=R.drawable.ic_sign_baddage_m;
			}
		}
		return boxId;
	}
	
	private int getSignExpValue() {
		// Reads signData's get field directly, so it needs a non-null signData.
		return signData.get;
	}

	//显示签到帮助提示
	private void showHelpTipsPop() {
		// Each call builds a new PopupWindow and stores it in helpTipsPop, replacing the earlier
		// reference.
		View helpTipsView=LayoutInflater.from(this).inflate(R.layout.sign_help_tips_layout, null);
		helpTipsPop=new PopupWindow(helpTipsView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		helpTipsPop.setFocusable(true);
		// Setting a non-null background lets the focusable popup react to outside touches and
		// dismiss itself.
		helpTipsPop.setBackgroundDrawable(new ColorDrawable(0x00000000));
		View contentView = helpTipsPop.getContentView();
		int location[] = new int[2];
		helpBtn.getLocationOnScreen(location);
		contentView.measure(0, 0);
		// Puts the popup's left edge 232dp left of the help button and its top at the button's
		// bottom edge. A button at screen x=900px on a density-3.0 screen gives x=900−696=204px.
		int desX=location[0] - Utils.dip2px(this, 232);
		int desY=location[1] + helpBtn.getHeight() ;
		helpTipsPop.showAtLocation(helpBtn, Gravity.NO_GRAVITY, desX, desY);
	}
	

	private void showNotCanOpentips() {
		AlertDialog notCanOpentipsDialog = new AlertDialog.Builder(this, R.style.CustomBgTransparentDialog).create();
		// The size and content view are set after showDialog, because AlertDialog installs its own
		// layout on first show and would overwrite a content view set earlier.
		showDialog(notCanOpentipsDialog);
		Window window = notCanOpentipsDialog.getWindow();
		window.setLayout(Utils.dip2px(this,190), Utils.dip2px(this,110)); 
		// The back key does not dismiss it, but a touch outside does.
		notCanOpentipsDialog.setCancelable(false);
		notCanOpentipsDialog.setCanceledOnTouchOutside(true);
		window.setContentView(LayoutInflater.from(context).inflate(R.layout.sign_not_can_open_box_layout, null));
	}
	
	//显示领取宝箱内容提示框
	private void showBoxAwardPreviewPop(View v, String boxImgUrl) {
		// The anchor is the award icon inside the tapped cell view; if the cell has no such view,
		// nothing is shown.
		View awardIconIv = v.findViewById(R.id.iv_day_award_icon);
		View contentView = LayoutInflater.from(this).inflate(R.layout.sign_box_award_layout, null);
		PopupWindow pop = new PopupWindow(contentView, Utils.dip2px(this, 274), Utils.dip2px(this, 171), true);
		pop.setFocusable(true);
		// 设置透明背景
		pop.setBackgroundDrawable(new ColorDrawable(0x00000000));
		contentView = pop.getContentView();
		int location[] = new int[2];
		if (awardIconIv != null) {
			awardIconIv.getLocationOnScreen(location);
			contentView.measure(0, 0);
			// Centers on the icon horizontally, then shifts 196dp left, and overlaps the icon's
			// bottom by 6dp. An icon at left 600px with width 120px at density 2 gives
			// x=600+60−392=268px.
			int desX=location[0] + awardIconIv.getWidth() / 2 - Utils.dip2px(this, 196);
			int desY=location[1] + awardIconIv.getHeight() -  Utils.dip2px(this, 6);
			pop.showAtLocation(awardIconIv, Gravity.NO_GRAVITY, desX, desY);
			ImageView boxImgIv=(ImageView) contentView.findViewById(R.id.iv_open_box_award_info);
			// The box image from the given URL is loaded only after the popup is shown.
			NsApp.displayImage(boxImgIv, boxImgUrl);
		}
	}
	
	private void showBindingDialog() {
		bindingDialog = new AlertDialog.Builder(this, R.style.CustomBgTransparentDialog).create();
		bindingDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		showDialog(bindingDialog);
		// Sized to the full screen width and to the screen height minus the status bar.
		bindingDialog.getWindow().setLayout(NsApp.getScreenWidth(context),NsApp.getScreenHeight(context)-NsApp.getStatusBarHeight(context));
		final Window window = bindingDialog.getWindow();
		bindingDialog.setCancelable(false);
		bindingDialog.setCanceledOnTouchOutside(false);
		View view = LayoutInflater.from(context).inflate(R.layout.sign_binding_dialog_layout, null);
		window.setContentView(view);
		// Clearing FLAG_ALT_FOCUSABLE_IM, which AlertDialog may set, lets the custom content work
		// with the soft keyboard.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM); 
		// Both buttons route back to this activity's onClick, which either closes the dialog or
		// opens RegisterActivity with type 3 and then closes it.
		view.findViewById(R.id.iv_binding_close).setOnClickListener(this);
		//打开绑定页面
		view.findViewById(R.id.sign_binding_surebtn).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Every button handled here, including the dialog buttons, returns early when
		// Utils.isNotClickable() reports true.
		if (Utils.isNotClickable()) {
			return;
		}
		if (v.getId() == R.id.iv_sign_close) {
			finish();
			// Zero animation resources make the close immediate.
			overridePendingTransition(0, 0);
		} else if (v.getId() == R.id.iv_sign_btn) {
			//手动签到
			dialog = Utils.showProgressDialog(context, "签到中..", true);
			showDialog(dialog);
			SignUtilNew.getInstance().signIn(new SignUtilNew.SignCallBack() {
				public String message = null;

				@Override
				public void onFailure() {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					MyToast.MakeToast(context, "网络异常，请检查网络连接..");

				}

				@Override
				public void onSuccess(String result) {
					if (!isFinishing() && dialog.isShowing()) {
						dialog.dismiss();
					}
					if (Utils.isNotEmptyString(result)) {
						try {
							JSONObject json = new JSONObject(result);
							int code = json.optInt("code");
							message = json.optString("message");
							//签到成功
							if(code == 200||code == 401){
								if (mUserBase != null&& mUserBase.mSignDataNew != null) {
									mUserBase.mSignDataNew.setSignStatus(1);
								}
								// Updates the screen before the follow-up fetch: the button is
								// disabled and every state-2 cell becomes state 1.
								refreshCurrentSignOk();
								MyToast.makeToastMiddle(context, message);
								NsApp.setSignDate(Utils.refFormatNowDate());
								SignUtilNew.getInstance().getSignInfo(new SignUtilNew.RequestCallBack() {
									@Override
									public void onSuccess(final SignInfoNew signInfo) {
										if (signInfo!=null&&signInfo.data!=null) {
											if (NsApp.mUserBase!=null) {
												// The fetched data replaces both the app-wide user's
												// sign data and this screen's signData, but only
												// when NsApp.mUserBase exists.
												NsApp.mUserBase.mSignDataNew=signData= signInfo.data;
												refreshData();
											}
										}
										// The flag is cleared after a fetch succeeds and set when
										// one fails.
										NsApp.sign_getSignInfo_flag=false;
									}
									@Override
									public void onFailure() {
										if (mUserBase != null&& mUserBase.mSignDataNew != null) {
											// Without fresh data, the local copy is patched by
											// hand: it is marked signed and continueDay goes up by
											// one, for example from 4 to 5.
											signData.setSignStatus(1);
											signData.setContinueDay(signData.getContinueDay()+1);
											refreshData();
										}
										NsApp.sign_getSignInfo_flag=true;
									}
								});
							}else if (code == 406) {
								showNotCanOpentips();
							}else if (code == 9001) {//未绑定
								showBindingDialog();
							}else {
								Utils.MakeToast(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}
			});
		} else if (v.getId() == R.id.iv_sign_help) {
			showHelpTipsPop();
		} else if (v.getId() == R.id.iv_binding_close) {
			goneBindingDialog();
		} else if (v.getId() == R.id.sign_binding_surebtn) {
			Intent intent = new Intent(context, RegisterActivity.class);
			intent.putExtra("type", 3);
			startActivity(intent);
			goneBindingDialog();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses a progress dialog still showing when the activity is destroyed, so it does not
		// outlive the activity's window.
		if (dialog!=null&&dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	private void showDialog(Dialog dig) {
		// Skips a null dialog, a dialog already showing, and a finishing activity, so show() never
		// runs once the activity is closing.
		if (dig == null || dig.isShowing() || this.isFinishing())
			return;
		dig.show();
	}
	
	private void goneBindingDialog() {
		if (bindingDialog != null && bindingDialog.isShowing()) {
			bindingDialog.dismiss();
		}
	}
	 
	 private void showRepSignDilog(final int onclickDay) {
		 // The cost in the prompt comes from signData.getRepSignMoney(); only confirm sends a
		 // request, and cancel does nothing.
		 Utils.remindUserDialog(context, "我要补签", "犹豫一下", "亲，消耗"+signData.getRepSignMoney()+"九币/九点即可完成补签哦", 1, new Utils.CustomDialogListenner() {
			@Override
			public void confirm(String text) {
				dialog = Utils.showProgressDialog(context, "补签中..", true);
				showDialog(dialog);
				SignUtilNew.getInstance().reqSignIn(onclickDay, new SignUtilNew.SignCallBack() {
					public String message;
					@Override
					public void onFailure() {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}

					@Override
					public void onSuccess(String result) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						if (Utils.isNotEmptyString(result)) {
							try {
								JSONObject json=new JSONObject(result);
								int code=json.optInt("code");
								message=json.optString("message");
								if (code==200) {
									MyToast.makeToastMiddle(context, message);
									// Marks the re-signed cell as signed at once; the follow-up
									// getSignInfo may then replace signData and refresh the
									// button.
									refreshReqSignOk(onclickDay);
									SignUtilNew.getInstance().getSignInfo(new SignUtilNew.RequestCallBack() {
										@Override
										public void onSuccess(final SignInfoNew signInfo) {
											if (signInfo!=null&&signInfo.data!=null) {
												if (NsApp.mUserBase!=null) {
													NsApp.mUserBase.mSignDataNew=signData= signInfo.data;
													refreshData();
												}
											}
											NsApp.sign_getSignInfo_flag=false;
										}
										@Override
										public void onFailure() {
											NsApp.sign_getSignInfo_flag=true;
											// On a failed fetch, refreshData runs again with the
											// signData already held.
											refreshData();
										}
									});
									
								}else if (code==9001) {
									showBindingDialog();
								}else {
									Utils.MakeToast(message);
								}
								
							} catch (JSONException e) {
								NSLog.i("JSONException", "e.printStackTrace()" + e.getMessage());
								e.printStackTrace();
							}
						}
					}
				});
			}
			
			@Override
			public void cancle() {
			}
		});
	}
	 //补签成功后显示7天签到状态
	 private void refreshReqSignOk(int day){
		 // day is 1-based, so day 3 updates index 2; the cell changes only when at least seven
		 // cells exist, while the adapter is notified either way.
		 if (mSignCellDatas!=null&&mSignCellDatas.size()>=7) {
			SignCellInfo sci=mSignCellDatas.get(day-1);
			sci.setSignState(1);
		 }
		 if (mSignAdapter!=null) {
			 mSignAdapter.notifyDataSetChanged();
		 }
	 }
	 
	private void refreshData() {
		if (signData!=null) {
			// Acts only when already signed: the button shows the signed image and stays clickable
			// only while chestStatus is 1. An unsigned state leaves the button as laid out.
			if (signData.getSignStatus() == 1) {// 已经签到
				if (signData.getChestStatus() == 1) {
					signBtn.setImageResource(R.drawable.bg_over_sign_in);
					signBtn.setClickable(true);
				} else {
					signBtn.setImageResource(R.drawable.bg_over_sign_in);
					signBtn.setClickable(false);
				}
			}
		}
		
	}
	//每日签到成功后更新签到7天签到状态
	 private void refreshCurrentSignOk(){
		 signBtn.setImageResource(R.drawable.bg_over_sign_in);
		 // Disables the button as well as making it unclickable; refreshData later changes only
		 // clickability, not the enabled state.
		 signBtn.setEnabled(false);
		 signBtn.setClickable(false);
		if (signData!=null) {
			if (mSignCellDatas!=null&&mSignCellDatas.size()>=7) {
				for(SignCellInfo sci:mSignCellDatas){
					//将当前领取签到奖励成功状态2更新为1
					if (sci.getSignState()==2) {
						sci.setSignState(1);
					}
				}
			 }
		}
		if (mSignAdapter!=null) {
			 mSignAdapter.notifyDataSetChanged();
		 }
	}
}
