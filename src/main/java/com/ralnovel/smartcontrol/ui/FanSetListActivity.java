/*
 * Shows the climate presets stored on a fan device over Bluetooth and lets the user add, edit and
 * delete them. Each time the screen starts it sends a GetPresets request, and every reply goes
 * through parseResponse, which stores the PresetsBeen and its rows and rebuilds the list. Tapping
 * a row or the add row opens TemHumSetActivity with a ParameterBeen for that preset, the row
 * position, the list size and the whole PresetsBeen. A delete removes the row from the shared list
 * and sends the full set back as SetPresets. The Edit/Done label is the only edit-mode state: each
 * row bind reads it to choose which icons to show.
 */
package com.ralnovel.smartcontrol.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.base.BaseActivity;
import app.ui.widget.BaseRecyclerAdapter;
import app.ui.widget.ViewHolder;
import app.bluetooth.BluetoothController;
import app.bluetooth.MessageListener;
import app.bluetooth.util.ConfirmDialog;
import app.bluetooth.util.PreferenceUtils;
import com.google.gson.Gson;

import com.ralnovel.smartcontrol.R;
import com.ralnovel.smartcontrol.been.BaseApi;
import com.ralnovel.smartcontrol.been.LoginBeen;
import com.ralnovel.smartcontrol.been.ParameterBeen;
import com.ralnovel.smartcontrol.been.PresetsBeen;
import com.ralnovel.smartcontrol.comm.weight.SlideRecyclerView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FanSetListActivity extends BaseActivity {

    private SlideRecyclerView recyclerView;
    private BaseRecyclerAdapter adapter;
    private TextView editButton;
    /**
     * Obtained in initView and used by onStart, so it must be set before the first start.
     */
    private BluetoothController apiClient;
    private ParameterBeen parameters;
    /**
     * Each inner list is one preset in fixed slot order: name, high, mid and low temperature, high
     * and low humidity, then humidity range. It stays null until the first GetPresets reply
     * arrives.
     */
    private ArrayList<ArrayList<Object>> presets;
    /**
     * The last parsed GetPresets reply. It is changed in place on delete, serialized again for
     * SetPresets, and handed to the editor.
     */
    private PresetsBeen presetsBeen;
    private RelativeLayout addLayout;

    /**
     * Every Bluetooth message goes to parseResponse; the listener is set again on each start.
     */
    private MessageListener listener = new MessageListener() {
        @Override
        public void onMessage(String message) {
            parseResponse(message);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_fan_set_list;
    }

    @Override
    public void initData() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fetching on every start reloads the list whenever the screen comes back into view, for
        // instance after the editor closes.
        requestPresets();
        apiClient.setListener(listener);
    }

    @Override
    public void initView() {
        app.addActivity(this);
        apiClient = BluetoothController.getInstance(this);
        // The add handler allows this to be null and then falls back to fan type "3".
        parameters = (ParameterBeen) getIntent().getSerializableExtra("parameterBeen");
        recyclerView = (SlideRecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        setTitle("Climate Settings & Presets");
        editButton = (TextView) setRightText("Edit");
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editButton.getText().equals("Edit")) {
                    editButton.setText("Done");
                } else if (editButton.getText().equals("Done")) {
                    editButton.setText("Edit");
                    // Leaving edit mode shows the add row again, but only when fewer than four
                    // presets exist.
                    if (presets != null && presets.size() < 4) {
                        addLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Rebinding every row makes convert read the new label and swap the delete and
                // arrow icons.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        addLayout = (RelativeLayout) findViewById(R.id.layout_add);
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(FanSetListActivity.this, TemHumSetActivity.class);
                // New presets start from fixed defaults. The name is then set from the current
                // count, so with two presets the new one is "Preset3", and with no list yet it is
                // "Preset1".
                ParameterBeen item = new ParameterBeen();
                item.setName("summer");
                item.setGetTemp_H(100);
                item.setGetTemp_M(90);
                item.setGetTemp_L(80);
                item.setGetHum_H(90);
                item.setGetHum_L(70);
                item.setGetHum_Range("LOW");
                if (presets == null) {
                    item.setName("Preset1");
                } else {
                    item.setName("Preset" + (presets.size() + 1));
                }
                if (parameters != null) {
                    intent.putExtra("presetsBeen", presetsBeen);
                    if (!TextUtils.isEmpty(parameters.getFanType())) {
                        item.setFanType(parameters.getFanType());
                    } else {
                        item.setFanType("3");
                    }
                } else {
                    item.setFanType("3");
                }
                intent.putExtra("parameterBeen", item);
                // Sends 0 when no GetPresets reply has arrived yet.
                intent.putExtra("listSize", presets == null ? 0 : presets.size());
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Builds {"Api":"GetPresets","FanType":"THREE"}. A JSONException is only printed, and the
     * request is still sent with whatever fields were added.
     */
    private void requestPresets() {
        JSONObject json = new JSONObject();
        try {
            json.put("Api", "GetPresets");
            json.put("FanType", "THREE");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiClient.sendDelayed(json.toString().trim());
    }

    /**
     * Sends the whole preset set, not only the changed row, with Api switched to SetPresets so
     * that the device stores the full list. The static flag tells the control screen to fetch
     * presets again.
     */
    private void savePresets() {
        presetsBeen.setApi("SetPresets");
        String json = new Gson().toJson(presetsBeen);
        apiClient.sendDelayed(json);
        AtticFanControlActivity.needPresetRefresh = true;
    }

    /**
     * Creates the adapter on the first call only; later calls swap in the current list and rebind
     * it. Requires presets to be non-null.
     */
    private void refreshList() {
        // At most four presets can be stored, so hide the add row once full
        if (presets.size() >= 4) {
            addLayout.setVisibility(View.GONE);
        } else {
            addLayout.setVisibility(View.VISIBLE);
        }
        if (adapter != null) {
            adapter.setItems(presets);
            adapter.notifyDataSetChanged();
        } else {
            adapter = new BaseRecyclerAdapter<ArrayList<Object>>(this, R.layout.set_list_item, presets) {
                @Override
                public void convert(ViewHolder holder, ArrayList<Object> item, int position) {
                    // Gson reads untyped JSON numbers as Double, so each numeric slot is cast to
                    // Double before being truncated. For example, the row
                    // ["Preset1",100.0,90.0,80.0,90.0,70.0,"LOW"] becomes temperatures 100/90/80,
                    // humidity 90/70 and range LOW.
                    ParameterBeen data = new ParameterBeen();
                    data.setName(item.get(0) + "");
                    data.setGetTemp_H(((Double) item.get(1)).intValue());
                    data.setGetTemp_M(((Double) item.get(2)).intValue());
                    data.setGetTemp_L(((Double) item.get(3)).intValue());
                    data.setGetHum_H(((Double) item.get(4)).intValue());
                    data.setGetHum_L(((Double) item.get(5)).intValue());
                    data.setFanType(parameters.getFanType());
                    data.setGetHum_Range(item.get(6) + "");
                    ImageView imgDel = holder.findView(R.id.img_del);
                    ImageView imgRight = holder.findView(R.id.img_right);
                    TextView tvName = holder.findView(R.id.mTvName);
                    tvName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            data.setFanType(parameters.getFanType());
                            Intent intent = new Intent();
                            intent.setClass(FanSetListActivity.this, TemHumSetActivity.class);
                            intent.putExtra("parameterBeen", data);
                            intent.putExtra("position", position);
                            intent.putExtra("listSize", presets.size());
                            intent.putExtra("presetsBeen", presetsBeen);
                            startActivityForResult(intent, 1);
                        }
                    });
                    // In edit mode the name is not clickable, so a tap cannot open the editor
                    // while delete icons are shown.
                    if (editButton.getText().toString().equals("Done")) {
                        imgDel.setVisibility(View.VISIBLE);
                        imgRight.setVisibility(View.GONE);
                        tvName.setClickable(false);
                    } else if (editButton.getText().toString().equals("Edit")) {
                        imgDel.setVisibility(View.GONE);
                        imgRight.setVisibility(View.VISIBLE);
                        tvName.setClickable(true);
                    }
                    holder.setText(R.id.mTvName, data.getName());
                    // The swipe delete button and the edit-mode delete icon both go through the
                    // same confirmation.
                    holder.setOnClickListener(R.id.tv_delete, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmDelete("", position);
                        }
                    });
                    holder.setOnClickListener(R.id.img_del, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmDelete("", position);
                        }
                    });
                }
            };
            recyclerView.setAdapter(adapter);
        }
    }

    private void reloadList() {
        refreshList();
    }

    /**
     * Refuses to remove the only preset. Otherwise it drops the row from the list shared with
     * presetsBeen and sends the full set. The visible list is redrawn when the SetPresets reply
     * arrives.
     */
    private void removePreset(final int position) {
        if (presets.size() == 1) {
            showTipDialog("Please keep at least one preset. ");
        } else {
            presets.remove(position);
            presetsBeen.setPresets(presets);
            savePresets();
            initData();
        }
    }


    /**
     * The reply is first read as LoginBeen only to get its Api field. The message is then parsed
     * again as the matching type. A null Api or an unmatched value is ignored.
     */
    private void parseResponse(String message) {
        Gson gson = new Gson();
        BaseApi baseApi = gson.fromJson(message.trim(), LoginBeen.class);
        if (baseApi.getApi() == null) return;
        switch (baseApi.getApi()) {
            case "GetPresets":
                presetsBeen = gson.fromJson(message.trim(), PresetsBeen.class);
                // Overwrites the device-reported fan type with the one passed in the intent, so
                // the editor and the next SetPresets use it.
                presetsBeen.setFanType(parameters.getFanType());
                presets = presetsBeen.getPresets();
                reloadList();
                break;
            case "SetPresets":
                refreshList();
                break;
            // Only flags the control screen to reload its parameters and confirms with a toast;
            // the list is left as it is.
            case "SetTempHumidity":
                AtticFanControlActivity.needParameterRefresh = true;
                showShortToast("Success");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        initData();
        // After any editor result, stores 1 under the connected device's key followed by
        // "isFirstRun".
        PreferenceUtils.put(this, apiClient.device.getKey() + "isFirstRun", 1);
    }

    /**
     * The OK button runs removePreset for the captured position; Cancel only closes the dialog.
     */
    public void confirmDelete(final String title, final int position) {
        ConfirmDialog.create(this, "", "Are you sure to delete this preset?",
                "OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removePreset(position);
                    }
                }, "Cancel", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, true, true, true
        ).show();
    }

}
