/*
 * Screen for naming a fan, with two modes chosen by the STARTACTIVITY intent extra. With no
 * source, it pre-fills the name saved under the device MAC, or the device's own name. On Done it
 * saves the new name, sends a SetFanInfo JSON command and closes only when a reply with flag TRUE
 * arrives. When started from "TemHumSetActivity" it pre-fills the passed name and returns the
 * edited name as result code 1. initData reads fromActivity and deviceManager, so initView must
 * run before it.
 */
package com.ralnovel.smartcontrol.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.google.gson.Gson;
import app.bluetooth.BluetoothController;
import app.bluetooth.MessageListener;
import app.bluetooth.util.PreferenceUtils;
import app.ui.base.BaseActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnovel.smartcontrol.R;
import com.ralnovel.smartcontrol.been.FanInfoBeen;
import com.ralnovel.smartcontrol.been.LoginBeen;

import org.json.JSONException;
import org.json.JSONObject;

public class FanNameActivity extends BaseActivity {
	@BindView(R.id.etName)
	public EditText etName;//命名
	public BluetoothController deviceManager;//设备管理器
	public FanInfoBeen fanInfo;//风扇信息
	/**
	 * Replaced in initView by the intent extra, which may be null; TextUtils.isEmpty treats null
	 * and "" alike.
	 */
	public String fromActivity = "";//来源的activity

	@Override
	public int getLayoutId() {
		return R.layout.activity_fan_name;
	}

	public static String EXTRA_START_ACTIVITY = "STARTACTIVITY";
	public static String EXTRA_STR_NAME = "STRNAME";

	@Override
	public void onStart() {
		super.onStart();
		// Re-registers this screen's listener on every start, so replies go here while the screen
		// is visible; deviceManager must already be set by initView.
		deviceManager.setListener(responseListener);
	}

	@Override
	public void initData() {
		//来源为空时读取已保存的名称，否则使用来源传入的名称
		if (TextUtils.isEmpty(fromActivity)) {
			// The saved name is keyed by the device MAC plus "deviceName"; a missing or empty
			// entry falls back to the device's reported name.
			if (PreferenceUtils.get(FanNameActivity.this, deviceManager.device.getMac() + "deviceName", "") == null || "".equals(PreferenceUtils.get(FanNameActivity.this, deviceManager.device.getMac() + "deviceName", "")))
				etName.setText(deviceManager.device.getName());
			else
				etName.setText((String) PreferenceUtils.get(FanNameActivity.this, deviceManager.device.getMac() + "deviceName", ""));
		} else {
			//来源TemHumSETActivity 将命名字符传递进来。
			if (fromActivity.equals("TemHumSetActivity")) {
				etName.setText(getIntent().getStringExtra(EXTRA_STR_NAME));
			}
		}
	}

	@Override
	public void initView() {
		app.addActivity(this);
		ButterKnife.bind(this);
		deviceManager = BluetoothController.getInstance(FanNameActivity.this);
		fanInfo = (FanInfoBeen) getIntent().getSerializableExtra("fanInFo");
		setTitle("Fan Name");
		etName.setHint("Please enter a name");
		fromActivity = getIntent().getStringExtra(EXTRA_START_ACTIVITY);
		setRightText("Done").setOnClickListener((v) -> {
			// The check is strictly greater than 25, so a name of exactly 25 characters is
			// accepted.
			if (etName.getText().toString().length() > 25) {
				showTipDialog("The length should be less than 25 characters.");
				return;
			}
			if (TextUtils.isEmpty(fromActivity)) {
				//如果来源为空，以设备为键将名称存储到持久化数据中。
				PreferenceUtils.put(FanNameActivity.this, deviceManager.device.getMac() + "deviceName", etName.getText().toString());
				//发送数据，收到设置成功的回复后关闭页面
				sendFanInfo();
				// In this mode the screen stays open; handleSetFanInfoResponse closes it once the
				// device confirms.
				return;
			} else {
				//如果来源为temhumsetActivity 将命名好的字符作为结果返回
				if (fromActivity.equals("TemHumSetActivity")) {
					Intent intent = new Intent();
					intent.putExtra(EXTRA_STR_NAME, etName.getText().toString());
					setResult(1, intent);
				}
			}
			// A non-empty source other than TemHumSetActivity reaches here and closes without
			// setting a result.
			finish();
		});
	}

	public final void sendFanInfo() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Api", "SetFanInfo");
			jsonObject.put("Name", etName.getText());
			jsonObject.put("Model", fanInfo.getModel());
			jsonObject.put("SerialNum", fanInfo.getSerialNum());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//向设备发送数据
		deviceManager.sendDelayed(jsonObject.toString().trim());
	}

	//接收信息监听
	public MessageListener responseListener = new MessageListener() {
		@Override
		public void onMessage(String msg) {
			dispatchResponse(FanNameActivity.this, msg);
		}
	};

	//分发接收到的数据
	public static void dispatchResponse(FanNameActivity activity, String msg) {
		activity.handleSetFanInfoResponse(msg);
	}

	//处理接收的数据-设置风扇信息的结果
	public final void handleSetFanInfoResponse(String msg) {
		// Replies without an Api field are ignored, as are replies whose Api is not "SetFanInfo";
		// only a "TRUE" flag closes the screen.
		LoginBeen loginBeen = new Gson().fromJson(msg.trim(), LoginBeen.class);
		if (loginBeen.getApi() == null) {
			return;
		}
		switch (loginBeen.getApi()) {
			case "SetFanInfo":
				if (loginBeen.getFlag().equals("TRUE")) {
					finish();
				}
				break;
		}
	}
}
