/*
 * Shows and edits a fan's serial number over a shared Bluetooth connection. initView binds the
 * text field, gets the BluetoothController and sends a GetFanInfo request, and each reply reaches
 * handleResponse through responseListener. A GetFanInfo reply is stored in fanInfo and its serial
 * number is shown. Done sends SetFanInfo built from that stored name and model plus the edited
 * text, and the SetFanInfo reply closes the screen. fanInfo links the two requests, so an update
 * can go out only after the fetch has been answered.
 */
package com.ralnovel.smartcontrol.ui;

import android.annotation.SuppressLint;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import app.ui.base.BaseActivity;

import app.bluetooth.BluetoothController;
import app.bluetooth.MessageListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnovel.smartcontrol.R;
import com.ralnovel.smartcontrol.been.BaseApi;
import com.ralnovel.smartcontrol.been.FanInfoBeen;
import com.ralnovel.smartcontrol.been.LoginBeen;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SerialNumberActivity extends BaseActivity {
    @BindView(R.id.etName)
    public EditText etName;
    /**
     * Filled from the GetFanInfo reply and null before it arrives; sendFanInfo returns without
     * sending while it is null, so tapping Done too early does nothing.
     */
    public FanInfoBeen fanInfo;
    public BluetoothController connection;
    public static String START_ACTIVITY_EXTRA = "STARTACTIVITY";

    /**
     * Sets the listener on every start so that replies reach handleResponse while this screen is
     * visible. connection must already be assigned in initView, or this call fails on null.
     */
    @Override
    public void onStart() {
        super.onStart();

        connection.setListener(responseListener);
    }

    @Override
    public void initView() {
        app.addActivity(this);
        ButterKnife.bind(this);
        etName.setText("Enter Serial Number");

        connection = BluetoothController.getInstance(this);

        // The request goes out only after connection is assigned on the line above.
        requestFanInfo();

        setTitle("Serial Number");

        getIntent().getStringExtra(START_ACTIVITY_EXTRA);
        // Installed after the setText above, so that placeholder keeps its spaces; setText calls
        // made later, as in handleResponse, pass through these filters.
        setInputFilters(etName);
        setRightText("Done").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A 25-character serial is sent, while 26 or more characters show the tip and send
                // nothing.
                if (etName.getText().toString().length() > 25) {
                    showTipDialog("The length should be less than 25 characters.");
                    return;
                }
                sendFanInfo();
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fan_name;
    }

    public MessageListener responseListener = new MessageListener() {
        @Override
        public void onMessage(String message) {
            dispatchResponse(message);
        }
    };

    /**
     * Sends {"Api":"GetFanInfo"}; the answer comes back through responseListener into
     * handleResponse, which fills fanInfo.
     */
    public final void requestFanInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Api", "GetFanInfo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        connection.sendDelayed(jsonObject.toString().trim());
    }

    /**
     * Copies Name and Model from the fetched fanInfo, so only SerialNum takes the edited value in
     * the SetFanInfo request.
     */
    public final void sendFanInfo() {
        if (fanInfo == null)
            return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Api", "SetFanInfo");
            jsonObject.put("Name", fanInfo.getName());
            jsonObject.put("Model", fanInfo.getModel());
            jsonObject.put("SerialNum", etName.getText());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        connection.sendDelayed(jsonObject.toString().trim());
    }

    private void dispatchResponse(String message) {
        handleResponse(message);
    }

    @SuppressLint("SetTextI18n")
    public final void handleResponse(String message) {
        Gson gson = new Gson();
        // Parsed here only to read the Api field that selects the case; a GetFanInfo reply is
        // parsed again below into its own type.
        BaseApi baseApi = gson.fromJson(message.trim(), LoginBeen.class);
        String iApi;
        if (baseApi.getApi() == null) {
            return;
        } else {
            iApi = baseApi.getApi();
        }
        switch (iApi) {
            case "SetFanInfo":
                // The toast depends on Flag being exactly "TRUE", but the screen closes after any
                // SetFanInfo reply.
                if (baseApi.getFlag().equals("TRUE")) {
                    showShortToast("Serial Number Changed");
                }
                finish();
                break;
            case "GetFanInfo":
                AtticFanControlActivity.needFanInfoRefresh = true;
                fanInfo = gson.fromJson(message.trim(), FanInfoBeen.class);
                if (TextUtils.isEmpty(fanInfo.getSerialNum())) {
                    etName.setText("Enter Serial Number");
                } else {
                    etName.setText(fanInfo.getSerialNum() + "");
                }
                break;
        }
    }

    /**
     * Two filters run in order on each insertion; returning "" drops the whole inserted chunk and
     * null keeps it. Deletions pass because their source is empty.
     */
    public static void setInputFilters(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals(" ")) return "";
                return null;
            }
        }, new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Rejects any chunk holding one of the listed ASCII symbols, a space, or the
                // escaped Unicode punctuation; typing "A" is kept, while pasting "AB#1" inserts
                // nothing because '#' is found.
                String regEx = "[`~!@#_$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014 +|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(source.toString());
                if (m.find()) return "";
                return null;
            }
        }});
    }
}
