/*
 * Drives the exchange view inside HRebateExchangeDialog. The constructor inflates the layout, maps
 * five radio buttons to the amounts 200, 500, 1000, 5000 and 10000, and wires the close and
 * confirm buttons. init, run by the dialog after setRewardMoney, enables only amounts within the
 * player's reward and clears any earlier choice. A radio click stores its amount and enables
 * confirm. Confirm sends an exchange with the logged role, that amount and the cached main task
 * ID. On success it closes this dialog and the module's entry dialog, then shows the
 * customer-service window.
 */
package com.telbeno.sdk.modules.rebate.layout;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telbeno.sdk.entity.MrRoleEntity;
import com.telbeno.sdk.handler.DataCacheHandler;
import com.telbeno.sdk.modules.base.ModuleHttpCallback;
import com.telbeno.sdk.modules.rebate.RebateModule;
import com.telbeno.sdk.modules.rebate.cache.RebateCache;
import com.telbeno.sdk.modules.rebate.dialog.HRebateExchangeDialog;
import com.telbeno.sdk.modules.rebate.request.RequestExchangeRebate;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.ResourceUtil;
import com.telbeno.sdk.utils.ToastUtil;
import com.telbeno.sdk.windowmanager.FloatingWindowManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 兑换返利布局
 */
public class HRebateExchangeLayout implements View.OnClickListener {
	
	private Activity mCtx;
	private View mCloseBtn;
	private HRebateExchangeDialog mDialog;
	private View mSureBtn;
	
	/**
	 * 所有返利项
	 */
	private Map<RadioButton, Integer> mExchangeRadioMap;
	/**
	 * 玩家当前所属的返利
	 */
	private int mRewardMoney;
	/**
	 * 玩家所选兑换的返利
	 */
	private int mSelectReward;
	private TextView mExchangeTipTxt;
	
	public HRebateExchangeLayout(Activity context, HRebateExchangeDialog dialog) {
		mCtx = context;
		mDialog = dialog;
		// Filled once in initView; as a HashMap it iterates the buttons in no fixed order, which
		// none of the loops depend on.
		mExchangeRadioMap = new HashMap<>();
		
		initView();
	}
	
	protected void initView() {
		int layout = ResourceUtil.getLayoutIdentifier(mCtx, "h_dialog_exchange");
		View view = ResourceUtil.inflateById(mCtx, layout);
		mDialog.setContentView(view);
		
		// Each button's value is both the bound compared with mRewardMoney and the amount sent by
		// exchange.
		RadioButton two = ResourceUtil.findViewByName(view, "h_dialog_exchange_two");
		mExchangeRadioMap.put(two, 200);
		RadioButton five = ResourceUtil.findViewByName(view, "h_dialog_exchange_five");
		mExchangeRadioMap.put(five, 500);
		RadioButton ten = ResourceUtil.findViewByName(view, "h_dialog_exchange_ten");
		mExchangeRadioMap.put(ten, 1000);
		RadioButton fifty = ResourceUtil.findViewByName(view, "h_dialog_exchange_fifty");
		mExchangeRadioMap.put(fifty, 5000);
		RadioButton hundred = ResourceUtil.findViewByName(view, "h_dialog_exchange_hundred");
		mExchangeRadioMap.put(hundred, 10000);
		
		// The radios get their own listeners, since this class's onClick handles only close and
		// confirm.
		for(RadioButton radio: mExchangeRadioMap.keySet()) {
			addRadioEvent(radio);
		}
		
		mCloseBtn = ResourceUtil.findViewByName(view, "h_dialog_exchange_close");
		mCloseBtn.setOnClickListener(this);
		
		mSureBtn = ResourceUtil.findViewByName(view, "h_dialog_exchange_ensure");
		mSureBtn.setOnClickListener(this);
		
		mExchangeTipTxt = ResourceUtil.findViewByName(view, "h_dialog_exchange_tip");
		mExchangeTipTxt.setText(RebateCache.getExchangeInfo());
	}
	
	private void addRadioEvent(RadioButton button) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MrLogger.d("RadioButton：" + v);
				radioGroupHandler(v);
			}
		});
	}
	
	/**
	 * The buttons are kept exclusive by hand: the clicked one records its amount and enables the
	 * sure button, and every other one is unchecked.
	 */
	private void radioGroupHandler(View button) {
		for(RadioButton radio: mExchangeRadioMap.keySet()) {
			// Matched by identity with the clicked view; a RadioButton checks itself on click, so
			// only the others need clearing here.
			if(radio == button) {
				// 保存选中的返利等级
				mSelectReward = mExchangeRadioMap.get(radio);
				mSureBtn.setEnabled(true);
			} else {
				radio.setChecked(false);
			}
		}
	}

	/**
	 * Only stored; it takes effect at the next init call.
	 */
	public void setRewardMoney(int reward) {
		mRewardMoney = reward;
	}
	
	public void init() {
		initRewardRadio();
	}
	
	/**
	 * An option is enabled when its amount is at most mRewardMoney. For example, with 600, the 200
	 * and 500 options are enabled and 1000 and above are disabled. Any earlier choice is cleared, so
	 * the sure button stays disabled until an option is picked.
	 */
	private void initRewardRadio() {
		// 对应返利项设置可用不可用
		mSureBtn.setEnabled(false);
		mSelectReward = 0;
		for(Map.Entry<RadioButton, Integer> entry: mExchangeRadioMap.entrySet()) {
			entry.getKey().setChecked(false);
			// The bound is inclusive: with a reward of 500, the 500 option stays enabled.
			if(entry.getValue() > mRewardMoney) {
				entry.getKey().setEnabled(false);
			} else {
				entry.getKey().setEnabled(true);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v == mCloseBtn) {
			close();
		} else if(v == mSureBtn) {
			exchange();
		}
	}
	
	private void close() {
		mDialog.dismiss();
	}
	
	/**
	 * 兑换返利
	 */
	private void exchange() {
		// Confirm is enabled only after a radio click, so mSelectReward holds the last clicked
		// amount when this runs.
		MrRoleEntity role = DataCacheHandler.getLoginRoleInfo();
		int taskId = RebateCache.getMainTaskId();
		// 请求兑换接口
		RequestExchangeRebate request = new RequestExchangeRebate(mCtx, role, mSelectReward, taskId);
		mDialog.httpRequest(request, new ModuleHttpCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject data) {
				// 兑换成功关闭返利视图
				mDialog.dismiss();
				// 同时关闭返利锁定窗口
				((RebateModule)mDialog.getModule()).hideRebateDialog();
				showCustomerService();
			}
			
			@Override
			public void onFail(String msg) {
				// On failure both dialogs stay open with the same choice, so confirm can be
				// pressed again.
				ToastUtil.showRawMsg(mCtx, msg);
			}
		});
	}
	
	/**
	 * 显示客服窗口
	 */
	private void showCustomerService() {
		FloatingWindowManager.uiThreadShowCustomerServiceWindow(mCtx);
	}
}
