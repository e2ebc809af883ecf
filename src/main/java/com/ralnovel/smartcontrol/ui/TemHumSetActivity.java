/*
 * Edits one preset's temperature thresholds for the fan's high, medium and low speeds, a
 * FanOff/FanOn humidity pair and a desired range, then sends the preset back to the controller
 * over the shared BluetoothController. initView reads the preset, the full preset list and the
 * slot position from the Intent, picks Celsius or Fahrenheit labels and shows only the rows the
 * fan type uses. It also installs wheel listeners that keep the active thresholds ordered: high
 * warmer than medium, medium warmer than low, and FanOff above FanOn. initWheelData, run from
 * initData, fills the wheels and places them on the stored values. Save runs saveSettings, which
 * rejects a duplicate and sends SetPresets; a SetPresets reply triggers sendTemHumRequest, and a
 * SetTempHumidity reply closes the screen.
 */
package com.ralnovel.smartcontrol.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.bluetooth.BluetoothController;
import app.bluetooth.MessageListener;
import app.bluetooth.util.ByteUtil;
import app.bluetooth.util.PreferenceUtils;
import app.ui.widget.loop.OnItemSelectedListener;
import app.ui.base.BaseActivity;
import com.google.gson.Gson;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralnovel.smartcontrol.R;
import com.ralnovel.smartcontrol.been.BaseApi;
import com.ralnovel.smartcontrol.been.LoginBeen;
import com.ralnovel.smartcontrol.been.ParameterBeen;
import com.ralnovel.smartcontrol.been.PresetsBeen;
import com.ralnovel.smartcontrol.comm.weight.LoopView.LoopView;
import com.ralnovel.smartcontrol.comm.weight.MyScrollView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TemHumSetActivity extends BaseActivity {


    /**
     * Sent to FanNameActivity as EXTRA_START_ACTIVITY when the name row is tapped.
     */
    public static String TAG = "TemHumSetActivity";
    @BindView(R.id.mTvHighSpeed)
    public TextView mTvHighSpeed;
    /**
     * tv000, tv001 and tv002 follow the medium, low and high wheels: each is hidden while its
     * wheel is on OFF (index 0) and shown otherwise, and some linkage steps also show them when
     * they move a wheel.
     */
    @BindView(R.id.tv_000)
    public TextView tv000;
    @BindView(R.id.mTvMedSpeed)
    public TextView mTvMedSpeed;
    @BindView(R.id.mTvLowSpeed)
    public TextView mTvLowSpeed;
    @BindView(R.id.mLvLowSpeed)
    public LoopView mLvLowSpeed;
    @BindView(R.id.mLvMedSpeed)
    public LoopView mLvMedSpeed;
    @BindView(R.id.mLvHighSpeed)
    public LoopView mLvHighSpeed;
    @BindView(R.id.mTvFanOff)
    public TextView mTvFanOff;
    @BindView(R.id.mTvFanOn)
    public TextView mTvFanOn;
    @BindView(R.id.mLvFanOff)
    public LoopView mLvFanOff;
    @BindView(R.id.mLvFanOn)
    public LoopView mLvFanOn;
    @BindView(R.id.imgRight0)
    public ImageView imgRight0;
    @BindView(R.id.mTvDesired)
    public TextView mTvDesired;
    @BindView(R.id.mLvDesired)
    public LoopView mLvDesired;
    @BindView(R.id.mTvName)
    public TextView mTvName;
    @BindView(R.id.imgRight2)
    public ImageView imgRight2;
    @BindView(R.id.imgRight3)
    public ImageView imgRight3;
    @BindView(R.id.imgRight4)
    public ImageView imgRight4;
    @BindView(R.id.imgRight5)
    public ImageView imgRight5;
    @BindView(R.id.tv_001)
    public TextView tv001;
    @BindView(R.id.tv_002)
    public TextView tv002;
    @BindView(R.id.mRlDisred)
    public RelativeLayout mRlDisred;
    @BindView(R.id.mTvHigh)
    public TextView mTvHigh;
    @BindView(R.id.mRlHighSpeed)
    public RelativeLayout mRlHighSpeed;
    @BindView(R.id.mRlMedSpeed)
    public RelativeLayout mRlMedSpeed;
    @BindView(R.id.mRlLowSpeed)
    public RelativeLayout mRlLowSpeed;
    @BindView(R.id.mRlName)
    public RelativeLayout mRlName;
    @BindView(R.id.mRlFanStatu)
    public RelativeLayout mRlFanStatu;
    @BindView(R.id.mRlFanOn)
    public RelativeLayout mRlFanOn;
    @BindView(R.id.mRlFanOff)
    public RelativeLayout mRlFanOff;
    @BindView(R.id.mMyScrollView)
    public MyScrollView mMyScrollView;


    @Override
    public int getLayoutId() {
        return R.layout.activity_temphum_set;
    }


    /**
     * Shared instance from BluetoothController.getInstance; its device MAC keys the stored
     * temperature unit, and every outgoing message goes through its sendDelayed.
     */
    public BluetoothController connection;
    /**
     * Points at celsiusOptions or fahrenheitOptions, chosen in initView; it is the same array
     * object, not a copy.
     */
    public String[] temperatureOptions;     //定义温度
    /**
     * Built by saveSettings and kept, so that sendTemHumRequest can add the Api key and send the
     * same thresholds once the preset list has been acknowledged.
     */
    public JSONObject requestJson;

    //传过来的预设的实体类
    public ParameterBeen parameterBeen;
    //基础表的实体类
    public PresetsBeen presetsBeen;
    //点击预设的集合的位置
    public int position;

    /**
     * Read from the Intent with -1 as the default; saveSettings only appends a new preset while
     * the list holds fewer than listSize + 1 rows.
     */
    public int listSize;

    /**
     * 26 wheel labels: OFF at index 0, then 140℉ down to 20℉ in steps of 5, so a larger index
     * means a cooler threshold. Every saved temperature is parsed from a label in this array.
     */
    public String[] fahrenheitOptions = {"OFF", "140\u2109", "135\u2109", "130\u2109", "125\u2109", "120\u2109", "115\u2109", "110\u2109", "105\u2109", "100\u2109", "95\u2109",
            "90\u2109", "85\u2109", "80\u2109", "75\u2109", "70\u2109", "65\u2109", "60\u2109"
            , "55\u2109", "50\u2109", "45\u2109", "40\u2109", "35\u2109", "30\u2109", "25\u2109", "20\u2109"};

    /**
     * Also 26 labels, aligned index by index with fahrenheitOptions: 60℃ pairs with 140℉ and -6℃
     * with 20℉. parseTemperature and initWheelData both depend on that alignment, so the two
     * arrays must change together.
     */
    public String[] celsiusOptions = {"OFF", "60\u2103", "57\u2103", "54\u2103", "51\u2103", "48\u2103", "46\u2103", "43\u2103", "40\u2103", "37\u2103", "35\u2103",
            "32\u2103", "29\u2103", "26\u2103", "23\u2103", "21\u2103", "18\u2103", "15\u2103", "12\u2103", "10\u2103", "7\u2103", "4\u2103", "1\u2103", "-1\u2103",
            "-3\u2103", "-6\u2103"};

    /**
     * 14 labels: OFF, then 90% down to 30% in steps of 5. Index 13 (30%) is the last row, and the
     * FanOff listener treats it specially.
     */
    public String[] humidityOptions = {"OFF", "90%", "85%", "80%", "75%", "70%", "65%", "60%", "55%", "50%", "45%", "40%", "35%", "30%"};
    /**
     * Filled from temperatureOptions in initWheelData and shared by the three speed wheels. The
     * high-speed listener uses its size (26) to find the two coolest rows, 24 and 25.
     */
    public ArrayList<String> speedItems = new ArrayList<>();
    /**
     * Same humidity labels, shared by FanOff and FanOn; its size (14) marks the last row for the
     * FanOff listener.
     */
    public ArrayList<String> humidityItems = new ArrayList<>();
    /**
     * Filled in initView by fan type (High/Low, High/Med/Low, or only Low). The Desired wheel
     * shows it, and initWheelData maps the stored range word onto it.
     */
    public ArrayList<String> rangeItems = new ArrayList<>();
    public String fanType; //风扇类型：ONE、TWO、THREE

    @Override
    public void initView() {
        app.addActivity(this);
        // Binding must come first, because every view touched below is a ButterKnife field that
        // stays null until this call.
        ButterKnife.bind(this);
        connection = BluetoothController.getInstance(this);
        setTitle("Preset Settings");
        // parameterBeen is the preset being edited, and presetsBeen holds the whole list that
        // saveSettings updates and resends. Both are used directly a few lines below, so the
        // launching Intent must supply them.
        parameterBeen = (ParameterBeen) getIntent().getSerializableExtra("parameterBeen");
        // -1, also the default when the extra is absent, means a new preset is appended; any other
        // value is the slot that gets replaced in the list.
        position = getIntent().getIntExtra("position", -1);
        listSize = getIntent().getIntExtra("listSize", -1);

        presetsBeen = (PresetsBeen) getIntent().getSerializableExtra("presetsBeen");
        fanType = presetsBeen.getFanType();
        mTvName.setText("" + parameterBeen.getName());

        // getTempUnit gives "℉" when no unit is stored, so temperatureOptions is always assigned
        // before initWheelData and the temperature wheels read it. Any value other than "℃"
        // selects Fahrenheit.
        if (!TextUtils.isEmpty(PreferenceUtils.getTempUnit(this, connection.device.getMac()))) {
            // parseTemperature reads this same preference on each call, so the labels shown here
            // and the values parsed there agree on the unit.
            if (PreferenceUtils.getTempUnit(this, connection.device.getMac()).equals("\u2103"))  //当前是摄氏度  采用摄氏度集合展示
                temperatureOptions = celsiusOptions;
            else
                temperatureOptions = fahrenheitOptions;
        }

        //根据风扇类型显示不同的 风扇范围
        if (fanType.equals("TWO")) {
            // Two-speed fans hide the medium and fan-status rows; the range wheel gets High at 0
            // and Low at 1.
            rangeItems.add("High");
            rangeItems.add("Low");
            mRlMedSpeed.setVisibility(View.GONE);
            mRlFanStatu.setVisibility(View.GONE);
        } else if (fanType.equals("THREE")) {
            // Three-speed fans show the medium row, and the range wheel gets High, Med, Low at
            // rows 0 to 2.
            rangeItems.add("High");
            rangeItems.add("Med");
            rangeItems.add("Low");
            mRlMedSpeed.setVisibility(View.VISIBLE);
            mRlFanStatu.setVisibility(View.GONE);
        } else if (fanType.equals("ONE")) {  //一档风扇
            // One-speed fans keep only the high row, relabelled Fan, plus the humidity rows. The
            // low, medium and desired rows are hidden, and the range list holds only Low at row 0.
            rangeItems.add("Low");
            mRlMedSpeed.setVisibility(View.GONE);
            mRlLowSpeed.setVisibility(View.GONE);
            mRlDisred.setVisibility(View.GONE);
            mRlFanStatu.setVisibility(View.VISIBLE);
            mTvHigh.setText("Fan");
        }

        // Save is throttled by isRapidClick, so a tap within 2 s of the previous tap does nothing.
        setRightText("Save").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRapidClick()) {
                    return;
                }
                saveSettings();
            }
        });

        // Low-speed wheel. After showing the pick, it pushes the other active wheels so that each
        // stays warmer, at a smaller index, than low. Wheels on OFF are never moved and take no
        // part in the comparisons.
        mLvLowSpeed.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (index == 0) {
                    tv001.setVisibility(View.GONE);
                } else if (index != 0) {
                    tv001.setVisibility(View.VISIBLE);
                }
                mTvLowSpeed.setText(temperatureOptions[index]);
                mLvLowSpeed.setCurrentPosition(index);
                // Picking OFF leaves no ordering to keep, so no other wheel moves.
                if (index == 0)
                    return;
                if (fanType.equals("TWO")) {

                    // Row 1 is the warmest, so high cannot stay above low there. With high active,
                    // high takes row 1 and low is pushed to row 2, giving 140℉ and 135℉.
                    if (index == 1) { //识别低风速的位置，让高风速位置随着低风速位置变化而变化
                        // With high OFF, low simply stays on row 1.
                        if (mTvHighSpeed.getText().toString().equals("OFF")) {
                            mLvLowSpeed.setCurrentPosition(index);
                            mTvLowSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index]);

                        } else {//高风速不是OFF的状态，低风速去移动之后，智能的联动高风速
                            mTvHighSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index]);
                            mLvHighSpeed.setCurrentPosition(index);

                            mLvLowSpeed.setCurrentPosition(index + 1);
                            mTvLowSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index + 1]);
                        }

                    } else {
                        if (mTvHighSpeed.getText().toString().equals("OFF"))
                            return;

                        //低风速的温度大于等于高风速的温度时，高风速移到低风速的上一位
                        if (parseValue(TemHumSetActivity.this, mTvLowSpeed.getText().toString(), "℉") >=
                                parseValue(TemHumSetActivity.this, mTvHighSpeed.getText().toString(), "℉")) {
                            // Low at or above high moves high one row warmer than low. Example:
                            // high 100℉ (row 9), low scrolled to 105℉ (row 8); 105 >= 100, so high
                            // goes to row 7, 110℉. Values are compared as Fahrenheit even on the
                            // Celsius list.
                            mLvHighSpeed.setCurrentPosition(index - 1);
                            mTvHighSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index - 1]);
                        }

                    }

                } else if (fanType.equals("THREE")) {
                    // Rows 3 and below leave room for medium and high above low. Medium is checked
                    // first and may step to index-1; high is then compared with that medium and
                    // may step to index-2. Example: high 95℉ (10), medium 90℉ (11), low moved to
                    // 95℉ (10): medium goes to 100℉ (9), then 100 >= 95 moves high to 105℉ (8).
                    if (index != 1 && index != 2) {
                        if (!mTvMedSpeed.getText().toString().equals("OFF")) {//中档不是关闭
                            if (parseValue(TemHumSetActivity.this, mTvLowSpeed.getText().toString(), "℉") >=
                                    parseValue(TemHumSetActivity.this, mTvMedSpeed.getText().toString(), "℉")) {

                                mLvMedSpeed.setCurrentPosition(index - 1);
                                mTvMedSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index - 1]);
                                tv000.setVisibility(View.VISIBLE);

                            }
                            if (!mTvHighSpeed.getText().toString().equals("OFF")) { //高档不是OFF
                                if (parseValue(TemHumSetActivity.this, mTvMedSpeed.getText().toString(), "℉") >=
                                        parseValue(TemHumSetActivity.this, mTvHighSpeed.getText().toString(), "℉")) {
                                    mLvHighSpeed.setCurrentPosition(index - 2);
                                    mTvHighSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index - 2]);
                                    tv002.setVisibility(View.VISIBLE);
                                }
                            }

                        } else if (!mTvHighSpeed.getText().toString().equals("OFF")) { //中档是OFF，高档不是OFF
                            // With medium OFF, high alone is kept one row warmer than low.
                            if (parseValue(TemHumSetActivity.this, mTvLowSpeed.getText().toString(), "℉") >=
                                    parseValue(TemHumSetActivity.this, mTvHighSpeed.getText().toString(), "℉")) {

                                mLvHighSpeed.setCurrentPosition(index - 1);
                                mTvHighSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index - 1]);
                                tv002.setVisibility(View.VISIBLE);
                            }
                        }

                    } else if (!mTvHighSpeed.getText().toString().equals("OFF")) { //高档不是OFF
                        // Low on row 1 or 2 leaves too few warmer rows, so the active wheels are
                        // reset around the pick whatever their current values. With all three
                        // active, high takes the pick, medium one row cooler and low two rows
                        // cooler; a pick of row 2 therefore ends with low on row 4.
                        if (!mTvMedSpeed.getText().toString().equals("OFF")) {  //中档不是OFF，三个档位同时联动
                            mTvHighSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index]);
                            mLvHighSpeed.setCurrentPosition(index);

                            mTvMedSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index + 1]);
                            mLvMedSpeed.setCurrentPosition(index + 1);

                            mLvLowSpeed.setCurrentPosition(index + 2);
                            mTvLowSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index + 2]);

                        } else if (index == 1) {
                            // With medium OFF, high and low end on rows 1 and 2 whether the pick
                            // was row 1 or row 2.
                            mTvHighSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index]);
                            mLvHighSpeed.setCurrentPosition(index);

                            mLvLowSpeed.setCurrentPosition(index + 1);
                            mTvLowSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index + 1]);
                        } else {
                            mTvHighSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[1]);
                            mLvHighSpeed.setCurrentPosition(1);

                            mLvLowSpeed.setCurrentPosition(index);
                            mTvLowSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index]);
                        }

                    } else if (!mTvMedSpeed.getText().toString().equals("OFF")) { //高档是OFF，中档联动低档
                        // With high OFF, both branches give the same result: medium at the pick
                        // and low one row cooler.
                        if (index == 1) {
                            mTvMedSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index]);
                            mLvMedSpeed.setCurrentPosition(index);

                            mLvLowSpeed.setCurrentPosition(index + 1);
                            mTvLowSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index + 1]);
                        } else {
                            mTvMedSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index]);
                            mLvMedSpeed.setCurrentPosition(index);

                            mLvLowSpeed.setCurrentPosition(index + 1);
                            mTvLowSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index + 1]);
                        }

                    } else {
                        // Neither high nor medium is active, so low stays on the row that was
                        // picked.
                        mLvLowSpeed.setCurrentPosition(index);
                        mTvLowSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index]);
                    }

                }

            }


        });

        // Medium wheel. It keeps high warmer and low cooler than medium. The coolest row (index
        // length-1, 20℉ or -6℃) is special, because no row exists below it for low.
        mLvMedSpeed.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {

                if (index == 0) {
                    tv000.setVisibility(View.GONE);
                } else if (index != 0) {
                    tv000.setVisibility(View.VISIBLE);
                }
                mTvMedSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index]);
                mLvMedSpeed.setCurrentPosition(index);

                if (index == 0)
                    return;

                if (index == getTemperatureOptions(TemHumSetActivity.this).length - 1) {  //识别是否为最大值

                    // With low active, low takes the coolest row and medium steps back one row. If
                    // high is then not warmer than medium, it goes two rows back. Example in
                    // Fahrenheit: medium to 20℉ (25) gives low 20℉, medium 25℉ (24) and, if
                    // needed, high 30℉ (23).
                    if (!mTvLowSpeed.getText().toString().equals("OFF")) {  //低速开着的时候

                        mTvLowSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index]);
                        mLvLowSpeed.setCurrentPosition(index);

                        mLvMedSpeed.setCurrentPosition(index - 1);
                        mTvMedSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index - 1]);
                        tv000.setVisibility(View.VISIBLE);

                        if (!mTvHighSpeed.getText().toString().equals("OFF")) {  //高档不是OFF
                            if (parseValue(TemHumSetActivity.this, mTvHighSpeed.getText().toString(), "℉") <=
                                    parseValue(TemHumSetActivity.this, mTvMedSpeed.getText().toString(), "℉")) {

                                mTvHighSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index - 2]);
                                mLvHighSpeed.setCurrentPosition(index - 2);
                            }
                        }


                    } else {

                        // With low OFF, medium may keep the coolest row; only high is pushed one
                        // row warmer, and only when it is not already above medium.
                        if (!mTvHighSpeed.getText().toString().equals("OFF")) {  //高档不是OFF

                            if (parseValue(TemHumSetActivity.this, mTvHighSpeed.getText().toString(), "℉") <=
                                    parseValue(TemHumSetActivity.this, mTvMedSpeed.getText().toString(), "℉")) {
                                mTvHighSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index - 1]);
                                mLvHighSpeed.setCurrentPosition(index - 1);
                            }
                        }

                        mLvMedSpeed.setCurrentPosition(index);
                        mTvMedSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index]);


                    }


                } else {  //中风速滑动不到最大值

                    // Row 1 is the warmest. High, if active, takes row 1 and medium is pushed to
                    // row 2. Low then goes one row below medium, here row 3, if it is not already
                    // cooler.
                    if (index == 1) {
                        if (!mTvHighSpeed.getText().toString().equals("OFF")) { //高档不是OFF

                            mTvHighSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index]);
                            mLvHighSpeed.setCurrentPosition(index);

                            mLvMedSpeed.setCurrentPosition(index + 1);
                            mTvMedSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index + 1]);
                            if (!mTvLowSpeed.getText().toString().equals("OFF")) {  //低档不是OFF
                                if (parseValue(TemHumSetActivity.this, mTvMedSpeed.getText().toString(), "℉") <=
                                        parseValue(TemHumSetActivity.this, mTvLowSpeed.getText().toString(), "℉")) {

                                    mTvLowSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index + 2]);
                                    mLvLowSpeed.setCurrentPosition(index + 2);
                                }
                            }


                        } else {
                            // With high OFF, medium stays on row 1, and low goes to row 2 if it is
                            // not already cooler.
                            mLvMedSpeed.setCurrentPosition(index);
                            mTvMedSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index]);

                            if (!mTvLowSpeed.getText().toString().equals("OFF")) {  //低档不是OFF

                                if (parseValue(TemHumSetActivity.this, mTvMedSpeed.getText().toString(), "℉") <=
                                        parseValue(TemHumSetActivity.this, mTvLowSpeed.getText().toString(), "℉")) {

                                    mTvLowSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index + 1]);
                                    mLvLowSpeed.setCurrentPosition(index + 1);
                                }
                            }

                        }

                    } else {
                        // Rows 2 to length-2: high moves to index-1 only when it is not warmer
                        // than medium. Low is checked afterwards in either case.
                        if (!mTvHighSpeed.getText().toString().equals("OFF")) {

                            mLvMedSpeed.setCurrentPosition(index);
                            mTvMedSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index]);

                            if (parseValue(TemHumSetActivity.this, mTvHighSpeed.getText().toString(), "℉") <=
                                    parseValue(TemHumSetActivity.this, mTvMedSpeed.getText().toString(), "℉")) {

                                mTvHighSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index - 1]);
                                mLvHighSpeed.setCurrentPosition(index - 1);
                            }

                        } else {

                            mLvMedSpeed.setCurrentPosition(index);
                            mTvMedSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index]);
                        }

                        // Low moves to index+1 when it is not cooler than medium. Example: medium
                        // to 80℉ (13) with low at 85℉: 80 <= 85, so low goes to 75℉ (14).
                        if (!mTvLowSpeed.getText().toString().equals("OFF")) {  //低档不是OFF

                            if (parseValue(TemHumSetActivity.this, mTvMedSpeed.getText().toString(), "℉") <=
                                    parseValue(TemHumSetActivity.this, mTvLowSpeed.getText().toString(), "℉")) {

                                mTvLowSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index + 1]);
                                mLvLowSpeed.setCurrentPosition(index + 1);
                            }
                        }


                    }


                }

            }

        });

        // High wheel. It pushes medium and low to cooler rows when they are not below the new
        // high. A one-speed fan only records the pick, because neither fan-type branch below
        // matches ONE.
        mLvHighSpeed.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {

                if (index == 0) {
                    tv002.setVisibility(View.GONE);
                } else if (index != 0) {
                    tv002.setVisibility(View.VISIBLE);
                }
                mTvHighSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index]);
                mLvHighSpeed.setCurrentPosition(index);

                // OFF on high leaves medium and low where they are.
                if (index == 0)
                    return;
                if (fanType.equals("TWO")) {
                    //两档时候的
                    if (!mTvLowSpeed.getText().toString().equals("OFF")) {  //低档不是OFF

                        if (parseValue(TemHumSetActivity.this, mTvLowSpeed.getText().toString(), "℉") >=
                                parseValue(TemHumSetActivity.this, mTvHighSpeed.getText().toString(), "℉")) {

                            // At the coolest row (25), low takes it and high steps back to row 24.
                            // Otherwise high keeps the pick and low goes one row cooler. Example:
                            // high to 100℉ (9) with low at 100℉: low moves to 95℉ (10).
                            if (index == speedItems.size() - 1) { //最后一位

                                mLvLowSpeed.setCurrentPosition(index);  //联动低风速
                                mTvLowSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index]);

                                mLvHighSpeed.setCurrentPosition(index - 1);  // 联动高风速
                                mTvHighSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index - 1]);

                            } else {
                                mLvHighSpeed.setCurrentPosition(index);  //联动高风速
                                mTvHighSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index]);

                                mLvLowSpeed.setCurrentPosition(index + 1);  //联动低风速
                                mTvLowSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index + 1]);
                            }


                        } else {
                            mLvHighSpeed.setCurrentPosition(index);  //联动高风速
                            mTvHighSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index]);
                        }
                    } else {  //低风速是OFF的情况
                        mLvHighSpeed.setCurrentPosition(index);  //联动高风速
                        mTvHighSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index]);
                    }

                } else if (fanType.equals("THREE")) {  //三档风


                    // Rows 24 and 25 leave room for at most one cooler row, so the active lower
                    // wheels are snapped to the bottom of the list whatever their current values.
                    if (index == speedItems.size() - 1 || index == speedItems.size() - 2) { //识别是否在最大两位
                        //中低档都为OFF时不联动

                        if (mTvLowSpeed.getText().toString().equals("OFF") && mTvMedSpeed.getText().toString().equals("OFF"))
                            return;
                        // Low on and medium OFF: either pick ends with high on row 24 and low on
                        // row 25.
                        if (!mTvLowSpeed.getText().toString().equals("OFF") && mTvMedSpeed.getText().toString().equals("OFF")) {
                            //如果中档为OFF   那么就走两档风的逻辑
                            if (index == speedItems.size() - 1) {  //构建两档风逻辑的语句   最大值情况下
                                mLvLowSpeed.setCurrentPosition(index);  //联动低风速
                                mTvLowSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index]);

                                mLvHighSpeed.setCurrentPosition(index - 1);  //联动高风速
                                mTvHighSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index - 1]);
                            } else if (index == speedItems.size() - 2) {  //构建两档风逻辑的语句   最大值的上一位情况下
                                mLvLowSpeed.setCurrentPosition(index + 1);  //联动低风速
                                mTvLowSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index + 1]);

                                mLvHighSpeed.setCurrentPosition(index);  //联动高风速
                                mTvHighSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index]);
                            }

                            return;
                        }

                        // Low OFF and medium on: the same result, with medium taking row 25 and
                        // high row 24.
                        if (mTvLowSpeed.getText().toString().equals("OFF") && !mTvMedSpeed.getText().toString().equals("OFF")) {

                            //如果低档为OFF   那么就走两档风的逻辑
                            if (index == speedItems.size() - 1) {  //构建两档风逻辑的语句   最大值情况下
                                mLvMedSpeed.setCurrentPosition(index);  //联动中风速
                                mTvMedSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index]);

                                mLvHighSpeed.setCurrentPosition(index - 1);  //联动高风速
                                mTvHighSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index - 1]);
                            } else if (index == speedItems.size() - 2) {  //构建两档风逻辑的语句   最大值的上一位情况下
                                mLvMedSpeed.setCurrentPosition(index + 1);  //联动中风速
                                mTvMedSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index + 1]);

                                mLvHighSpeed.setCurrentPosition(index);  //联动高风速
                                mTvHighSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index]);
                            }

                            return;
                        }

                        // With both active, the three coolest rows are assigned: high 23, medium
                        // 24, low 25, which is 30℉, 25℉ and 20℉ on the Fahrenheit list.
                        if (!mTvLowSpeed.getText().toString().equals("OFF") && !mTvMedSpeed.getText().toString().equals("OFF")) {  //都开启的情况  联动
                            mLvLowSpeed.setCurrentPosition(speedItems.size() - 1);  //低风速在最大值
                            mTvLowSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[speedItems.size() - 1]);

                            mLvMedSpeed.setCurrentPosition(speedItems.size() - 2);  //中风速同步低风速
                            mTvMedSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[speedItems.size() - 2]);


                            mLvHighSpeed.setCurrentPosition(speedItems.size() - 3);  //高风速同步
                            mTvHighSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[speedItems.size() - 3]);

                            return;
                        }


                    } else {
                        //三档风除去两个边界值的联动

                        if (!mTvMedSpeed.getText().toString().equals("OFF")) {  //中档不是OFF


                            // Rows 1 to 23: medium steps to index+1 when it is not cooler than
                            // high. Low is then compared with medium's current value and, if not
                            // cooler, jumps to index+2. Example: high to 90℉ (11), medium at 90℉,
                            // low at 85℉: medium becomes 85℉ (12), then 85 >= 85 moves low to 80℉
                            // (13).
                            if (parseValue(TemHumSetActivity.this, mTvMedSpeed.getText().toString(), "℉") >=
                                    parseValue(TemHumSetActivity.this, mTvHighSpeed.getText().toString(), "℉")) {
                                mLvMedSpeed.setCurrentPosition(index + 1);  //联动中速
                                mTvMedSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index + 1]);
                            }

                            if (!mTvLowSpeed.getText().toString().equals("OFF")) {  //低档不是OFF

                                if (parseValue(TemHumSetActivity.this, mTvLowSpeed.getText().toString(), "℉") >=
                                        parseValue(TemHumSetActivity.this, mTvMedSpeed.getText().toString(), "℉")) {

                                    mLvLowSpeed.setCurrentPosition(index + 2);  //联动低速
                                    mTvLowSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index + 2]);
                                }
                            }


                        } else {  //中档是OFF


                            if (!mTvLowSpeed.getText().toString().equals("OFF")) { //低档不是OFF

                                // With medium OFF, low goes one row below high when it is not
                                // already cooler.
                                if (parseValue(TemHumSetActivity.this, mTvLowSpeed.getText().toString(), "℉") >=
                                        parseValue(TemHumSetActivity.this, mTvHighSpeed.getText().toString(), "℉")) {
                                    mLvLowSpeed.setCurrentPosition(index + 1);  //联动低速
                                    mTvLowSpeed.setText(getTemperatureOptions(TemHumSetActivity.this)[index + 1]);
                                }

                            }
                        }

                    }


                }
            }
        });

        // FanOff wheel. Unlike the temperature wheels, it does not reset its own position before
        // the checks, and OFF on either humidity wheel switches off the ordering rule.
        mLvFanOff.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {

                mTvFanOff.setText(getHumidityOptions(TemHumSetActivity.this)[index]);

                if (index == 0) //跳过OFF
                    return;
                // FanOff at the last row (30%) leaves no lower row for FanOn. So with FanOn
                // active, FanOff steps back to 35% and FanOn takes 30%. FanOff is SetHum_H and is
                // kept above FanOn.
                if (index == humidityItems.size() - 1) {  //最小值
                    if (mTvFanOn.getText().toString().equals("OFF")) {  //FanOn是OFF的情况
                        return;
                    }

                    mLvFanOff.setCurrentPosition(index - 1);
                    mTvFanOff.setText(getHumidityOptions(TemHumSetActivity.this)[index - 1]);
                    mLvFanOn.setCurrentPosition(index);
                    mTvFanOn.setText(getHumidityOptions(TemHumSetActivity.this)[index]);

                } else {

                    if (mTvFanOn.getText().toString().equals("OFF")) {  //FanOn是OFF的情况

                        return;
                    }

                    // Example: FanOff to 50% (row 9) with FanOn at 55%: 55 >= 50, so FanOn moves
                    // to 45% (row 10).
                    if (parseValue(TemHumSetActivity.this, mTvFanOn.getText().toString(), "%") >=
                            parseValue(TemHumSetActivity.this, mTvFanOff.getText().toString(), "%")) {

                        mLvFanOn.setCurrentPosition(index + 1);
                        mTvFanOn.setText(getHumidityOptions(TemHumSetActivity.this)[index + 1]);
                    }
                }

            }
        });

        // FanOn wheel. It keeps FanOff above FanOn by moving FanOff, mirroring the FanOff
        // listener.
        mLvFanOn.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {

                mTvFanOn.setText(getHumidityOptions(TemHumSetActivity.this)[index]);
                if (index == 0) //跳过OFF
                    return;
                else if (index == 1) {
                    // FanOn on 90%, the top row, leaves no higher row for FanOff. Only the FanOff
                    // label is set to the OFF entry at index 0, and its wheel position stays as it
                    // was. saveSettings reads the label, so FanOff is saved as 255.
                    mTvFanOff.setText(getHumidityOptions(TemHumSetActivity.this)[index - 1]);

                } else {   //index>1  实时判断变化逻辑


                    if (mTvFanOff.getText().toString().equals("OFF")) {  //FanOff是OFF的情况

                        return;
                    }

                    // FanOn at or above FanOff moves FanOff one row higher. Example: FanOn 60%
                    // (row 7) against FanOff 60% gives FanOff 65% (row 6).
                    if (parseValue(TemHumSetActivity.this, mTvFanOn.getText().toString(), "%") >=
                            parseValue(TemHumSetActivity.this, mTvFanOff.getText().toString(), "%")) {

                        mLvFanOff.setCurrentPosition(index - 1);
                        mTvFanOff.setText(getHumidityOptions(TemHumSetActivity.this)[index - 1]);
                    }

                }

            }
        });

        // The label taken from rangeItems here is what saveSettings later converts with
        // ByteUtil.convertSpeed.
        mLvDesired.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {

                mTvDesired.setText(rangeItems.get(index));

            }
        });

    }

    /**
     * These static helpers only read fields of the activity passed in; the anonymous listeners
     * call them with TemHumSetActivity.this.
     */
    public static String[] getTemperatureOptions(TemHumSetActivity temHumSetActivity) {
        return temHumSetActivity.temperatureOptions;
    }

    public static String getFanType(TemHumSetActivity temHumSetActivity) {
        return temHumSetActivity.fanType;
    }

    public static String[] getHumidityOptions(TemHumSetActivity temHumSetActivity) {
        return temHumSetActivity.humidityOptions;
    }

    /**
     * Delegates to parseTemperature. The listeners pass ℉ for temperature labels in both units,
     * because Celsius labels are swapped for their Fahrenheit twins before parsing, and % for
     * humidity labels.
     */
    public static int parseValue(TemHumSetActivity temHumSetActivity, String value, String suffix) {
        return temHumSetActivity.parseTemperature(value, suffix);
    }

    /**
     * initWheelData reads temperatureOptions, rangeItems and parameterBeen, so all three must
     * already be set by initView.
     */
    @Override
    public void initData() {
        initWheelData();
    }


    /**
     * Static, so the 2 s window is shared by every instance of this activity.
     */
    public static long lastClickTime;

    /**
     * Returns true when less than 2000 ms have passed since the previous call. The timestamp is
     * updated on every call, even a rejected one, so taps spaced under 2 s apart keep being
     * ignored. The first call compares against 0 and passes.
     */
    public static boolean isRapidClick() {
        long time = System.currentTimeMillis();
        boolean isRapid = (time - lastClickTime) < 2 * 1000;
        lastClickTime = time;
        return isRapid;
    }


    /**
     * Turns the six labels into numbers and writes each to both requestJson and parameterBeen. It
     * then rejects a set that is already stored, updates the preset list and sends it. OFF is
     * saved as 255, the same 0xff that initWheelData reads back as OFF; temperatures are saved as
     * Fahrenheit integers, so 60℃ saves as 140.
     */
    public final void saveSettings() {
        requestJson = new JSONObject();
        try {
            // The label, not the wheel position, is the source, so a label changed by a listener
            // is what gets saved.
            if (mTvHighSpeed.getText().toString().equals("OFF")) {
                requestJson.put("SetTemp_H", 255);
                parameterBeen.setGetTemp_H(255);
            } else {
                requestJson.put("SetTemp_H", parseTemperature(mTvHighSpeed.getText().toString(), "\u2109"));
                parameterBeen.setGetTemp_H(parseTemperature(mTvHighSpeed.getText().toString(), "\u2109"));
            }
            if (mTvMedSpeed.getText().toString().equals("OFF")) {
                requestJson.put("SetTemp_M", 255);
                parameterBeen.setGetTemp_M(255);
            } else {
                requestJson.put("SetTemp_M", parseTemperature(mTvMedSpeed.getText().toString(), "\u2109"));
                parameterBeen.setGetTemp_M(parseTemperature(mTvMedSpeed.getText().toString(), "\u2109"));
            }
            if (mTvLowSpeed.getText().toString().equals("OFF")) {
                requestJson.put("SetTemp_L", 255);
                parameterBeen.setGetTemp_L(255);
            } else {
                requestJson.put("SetTemp_L", parseTemperature(mTvLowSpeed.getText().toString(), "\u2109"));
                parameterBeen.setGetTemp_L(parseTemperature(mTvLowSpeed.getText().toString(), "\u2109"));
            }
            if (mTvFanOff.getText().toString().equals("OFF")) {
                requestJson.put("SetHum_H", 255);
                parameterBeen.setGetHum_H(255);
            } else {
                requestJson.put("SetHum_H", parseTemperature(mTvFanOff.getText().toString(), "%"));
                parameterBeen.setGetHum_H(parseTemperature(mTvFanOff.getText().toString(), "%"));
            }

            if (mTvFanOn.getText().toString().equals("OFF")) {
                requestJson.put("SetHum_L", 255);
                parameterBeen.setGetHum_L(255);
            } else {
                requestJson.put("SetHum_L", parseTemperature(mTvFanOn.getText().toString(), "%"));
                parameterBeen.setGetHum_L(parseTemperature(mTvFanOn.getText().toString(), "%"));
            }
            // The range is stored exactly as ByteUtil.convertSpeed returns it for the shown label,
            // and the duplicate checks compare it with equals against row index 6.
            requestJson.put("SetHum_Range", ByteUtil.convertSpeed(mTvDesired.getText().toString()));
            parameterBeen.setGetHum_Range(ByteUtil.convertSpeed(mTvDesired.getText().toString()));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The row layout matches the stored presets: 0 name, 1 high, 2 medium, 3 low, 4 FanOff, 5
        // FanOn, 6 range. The duplicate checks below read the stored rows by these indices.
        ArrayList list = new ArrayList();
        list.add(parameterBeen.getName());
        list.add(parameterBeen.getGetTemp_H());
        list.add(parameterBeen.getGetTemp_M());
        list.add(parameterBeen.getGetTemp_L());
        list.add(parameterBeen.getGetHum_H());
        list.add(parameterBeen.getGetHum_L());
        list.add(parameterBeen.getGetHum_Range());

        //先判断集合里面是否已有相同设置的预设，有就提示修改设置
        ArrayList<ArrayList<Object>> presets = presetsBeen.getPresets();
        ArrayList<Object> objects;

        boolean isRepate = false;
        // When editing, the loop visits every stored row, the one at position included, and stops
        // at the first match.
        if (position != -1) {
            parameterBeen.setName(mTvName.getText().toString());
            for (int i = 0; i < presets.size(); i++) {
                objects = presets.get(i);
                // Which fields count toward a duplicate depends on the fan type, given as a word
                // or a digit. ONE compares high and both humidity values, TWO adds low and range,
                // and THREE also adds medium.
                if (parameterBeen.getFanType().equals("ONE") || parameterBeen.getFanType().equals("1")) {
                    // Stored rows hold numbers as Double, which is how Gson reads numbers into
                    // Object lists, so each one is cast and truncated with intValue before it is
                    // compared with the int fields.
                    if (parameterBeen.getGetTemp_H() == ((Double) objects.get(1)).intValue() &&
                            parameterBeen.getGetHum_H() == ((Double) objects.get(4)).intValue() &&
                            parameterBeen.getGetHum_L() == ((Double) objects.get(5)).intValue()) {
                        isRepate = true;
                        break;
                    }
                } else if (parameterBeen.getFanType().equals("TWO") || parameterBeen.getFanType().equals("2")) {
                    if (parameterBeen.getGetTemp_H() == ((Double) objects.get(1)).intValue() &&
                            parameterBeen.getGetTemp_L() == ((Double) objects.get(3)).intValue() &&
                            parameterBeen.getGetHum_H() == ((Double) objects.get(4)).intValue() &&
                            parameterBeen.getGetHum_L() == ((Double) objects.get(5)).intValue() &&
                            parameterBeen.getGetHum_Range().equals(objects.get(6))) {
                        isRepate = true;
                        break;
                    }
                } else if (parameterBeen.getFanType().equals("THREE") || parameterBeen.getFanType().equals("3")) {
                    if (parameterBeen.getGetTemp_H() == ((Double) objects.get(1)).intValue() &&
                            parameterBeen.getGetTemp_L() == ((Double) objects.get(3)).intValue() &&
                            parameterBeen.getGetTemp_M() == ((Double) objects.get(2)).intValue() &&
                            parameterBeen.getGetHum_H() == ((Double) objects.get(4)).intValue() &&
                            parameterBeen.getGetHum_L() == ((Double) objects.get(5)).intValue() &&
                            parameterBeen.getGetHum_Range().equals(objects.get(6))) {
                        isRepate = true;
                        break;
                    }
                }
            }
            if (isRepate) {
                // Returning here sends nothing and keeps the screen open, so a value can be
                // changed and Save tapped again once the 2 s window has passed.
                showTipDialog("Please change the setting to Save");
                return;
            }
            // The edited row at position is replaced, and the list is stored back into presetsBeen
            // before it is sent.
            presets.set(position, list);
            presetsBeen.setPresets(presets);
        } else if (position == -1) {  //点击+号 添加数据


            // When adding, a null or empty list is replaced by a fresh list, so the loop below
            // sees zero rows.
            if (presets == null || presets.size() == 0)
                presets = new ArrayList<>();

            for (int i = 0; i < presets.size(); i++) {
                objects = presets.get(i);

                if (parameterBeen.getFanType().equals("ONE") || parameterBeen.getFanType().equals("1")) {
                    if (parameterBeen.getGetTemp_H() == ((Double) objects.get(1)).intValue() &&
                            parameterBeen.getGetHum_H() == ((Double) objects.get(4)).intValue() &&
                            parameterBeen.getGetHum_L() == ((Double) objects.get(5)).intValue()) {
                        isRepate = true;
                        break;
                    }
                } else if (parameterBeen.getFanType().equals("TWO") || parameterBeen.getFanType().equals("2")) {
                    if (parameterBeen.getGetTemp_H() == ((Double) objects.get(1)).intValue() &&
                            parameterBeen.getGetTemp_L() == ((Double) objects.get(3)).intValue() &&
                            parameterBeen.getGetHum_H() == ((Double) objects.get(4)).intValue() &&
                            parameterBeen.getGetHum_L() == ((Double) objects.get(5)).intValue() &&
                            parameterBeen.getGetHum_Range().equals(objects.get(6))) {
                        isRepate = true;
                        break;
                    }

                } else if (parameterBeen.getFanType().equals("THREE") || parameterBeen.getFanType().equals("3")) {
                    if (parameterBeen.getGetTemp_H() == ((Double) objects.get(1)).intValue() &&
                            parameterBeen.getGetTemp_L() == ((Double) objects.get(3)).intValue() &&
                            parameterBeen.getGetTemp_M() == ((Double) objects.get(2)).intValue() &&
                            parameterBeen.getGetHum_H() == ((Double) objects.get(4)).intValue() &&
                            parameterBeen.getGetHum_L() == ((Double) objects.get(5)).intValue() &&
                            parameterBeen.getGetHum_Range().equals(objects.get(6))) {
                        isRepate = true;
                        break;
                    }
                }
            }
            if (isRepate) {
                showTipDialog("Please change the setting to Save");
                return;
            }
            // A row is appended only while fewer than listSize + 1 rows exist; for example,
            // listSize 5 allows a sixth row but not a seventh. When nothing is appended, the
            // unchanged list is still sent below.
            if (presets.size() < listSize + 1) {
                presets.add(list);
                presetsBeen.setPresets(presets);
            }
        }

        // Only the preset list goes out now. The thresholds follow in sendTemHumRequest once the
        // controller answers SetPresets.
        sendPresetsRequest();   //发送预设请求

    }

    //预设保存后，编辑的是当前选中的预设时再发送温湿度设置
    public final void sendTemHumRequest() {
        // The selected slot from ActivityHelper decides whether the thresholds are also applied
        // now. A new preset has position -1, so it only goes on to SetTempHumidity when the
        // selected position is also -1. requestJson is the object saveSettings built, so
        // saveSettings must have run first.
        if (ActivityHelper.getSelectedPosition() != position) {
            showShortToast("Setting Saved");
            finish();
            return;
        }
        try {
            requestJson.put("Api", "SetTempHumidity");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        connection.sendDelayed(requestJson.toString().trim());
    }

    //请求预设保存
    public final void sendPresetsRequest() {
        // Api and fanType are written into presetsBeen before Gson serializes the whole bean, so
        // one message carries the list, the command name and the fan type together.
        presetsBeen.setApi("SetPresets");
        presetsBeen.setFanType(fanType);
        String requestPresetsStr = new Gson().toJson(presetsBeen);  //返回预设集合的json字符串
        connection.sendDelayed(requestPresetsStr);

        // The static flag on AtticFanControlActivity is set as soon as the request is handed to
        // sendDelayed, before any reply arrives.
        AtticFanControlActivity.needPresetRefresh = true;
    }

    /**
     * Routes each controller message through the static onStatusChanged to handleStatusChange on
     * this instance.
     */
    public MessageListener messageListener = new MessageListener() {
        @Override
        public void onMessage(String msg) {
            onStatusChanged(TemHumSetActivity.this, msg);
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart, so controller replies are routed to this screen each time it starts.
        connection.setListener(messageListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the FanNameActivity launch from onViewClicked, and result code 1
        // carries the new name. The name updates parameterBeen and the row label and is saved with
        // the next Save.
        if (requestCode == 1 && resultCode == 1) {
            parameterBeen.setName(data.getStringExtra(FanNameActivity.EXTRA_STR_NAME));
            mTvName.setText("" + parameterBeen.getName());
        }
    }

    /**
     * Each row toggles its own wheel: if that wheel is open, all six wheels are hidden; otherwise
     * only that wheel is shown. Either way the row's wheel is passed to mMyScrollView.setListView,
     * even when it has just been hidden.
     */
    @OnClick({R.id.mRlHighSpeed, R.id.mRlMedSpeed, R.id.mRlLowSpeed, R.id.mRlName, R.id.mRlFanOn, R.id.mRlFanOff, R.id.mRlDisred})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mRlHighSpeed:
                if (mLvHighSpeed.getVisibility() == View.VISIBLE) {
                    mLvLowSpeed.setVisibility(View.GONE);
                    mLvMedSpeed.setVisibility(View.GONE);
                    mLvHighSpeed.setVisibility(View.GONE);
                    mLvFanOff.setVisibility(View.GONE);
                    mLvFanOn.setVisibility(View.GONE);
                    mLvDesired.setVisibility(View.GONE);
                } else {
                    mLvLowSpeed.setVisibility(View.GONE);
                    mLvMedSpeed.setVisibility(View.GONE);
                    mLvHighSpeed.setVisibility(View.VISIBLE);
                    mLvFanOff.setVisibility(View.GONE);
                    mLvFanOn.setVisibility(View.GONE);
                    mLvDesired.setVisibility(View.GONE);
                }
                mMyScrollView.setListView(mLvHighSpeed);
                break;
            case R.id.mRlMedSpeed:
                if (mLvMedSpeed.getVisibility() == View.VISIBLE) {
                    mLvLowSpeed.setVisibility(View.GONE);
                    mLvMedSpeed.setVisibility(View.GONE);
                    mLvHighSpeed.setVisibility(View.GONE);
                    mLvFanOff.setVisibility(View.GONE);
                    mLvFanOn.setVisibility(View.GONE);
                    mLvDesired.setVisibility(View.GONE);
                } else {
                    mLvLowSpeed.setVisibility(View.GONE);
                    mLvHighSpeed.setVisibility(View.GONE);
                    mLvMedSpeed.setVisibility(View.VISIBLE);
                    mLvFanOff.setVisibility(View.GONE);
                    mLvFanOn.setVisibility(View.GONE);
                    mLvDesired.setVisibility(View.GONE);
                }
                mMyScrollView.setListView(mLvMedSpeed);
                break;
            case R.id.mRlLowSpeed:
                if (mLvLowSpeed.getVisibility() == View.VISIBLE) {
                    mLvLowSpeed.setVisibility(View.GONE);
                    mLvMedSpeed.setVisibility(View.GONE);
                    mLvHighSpeed.setVisibility(View.GONE);
                    mLvFanOff.setVisibility(View.GONE);
                    mLvFanOn.setVisibility(View.GONE);
                    mLvDesired.setVisibility(View.GONE);
                } else {
                    mLvLowSpeed.setVisibility(View.VISIBLE);
                    mLvMedSpeed.setVisibility(View.GONE);
                    mLvHighSpeed.setVisibility(View.GONE);
                    mLvFanOff.setVisibility(View.GONE);
                    mLvFanOn.setVisibility(View.GONE);
                    mLvDesired.setVisibility(View.GONE);
                }
                mMyScrollView.setListView(mLvLowSpeed);

                break;
            case R.id.mRlFanOff:
                if (mLvFanOff.getVisibility() == View.VISIBLE) {
                    mLvLowSpeed.setVisibility(View.GONE);
                    mLvMedSpeed.setVisibility(View.GONE);
                    mLvHighSpeed.setVisibility(View.GONE);
                    mLvFanOff.setVisibility(View.GONE);
                    mLvFanOn.setVisibility(View.GONE);
                    mLvDesired.setVisibility(View.GONE);
                } else {
                    mLvLowSpeed.setVisibility(View.GONE);
                    mLvMedSpeed.setVisibility(View.GONE);
                    mLvHighSpeed.setVisibility(View.GONE);
                    mLvFanOff.setVisibility(View.VISIBLE);
                    mLvFanOn.setVisibility(View.GONE);
                    mLvDesired.setVisibility(View.GONE);
                }
                mMyScrollView.setListView(mLvFanOff);

                break;
            case R.id.mRlFanOn:
                if (mLvFanOn.getVisibility() == View.VISIBLE) {
                    mLvLowSpeed.setVisibility(View.GONE);
                    mLvMedSpeed.setVisibility(View.GONE);
                    mLvHighSpeed.setVisibility(View.GONE);
                    mLvFanOff.setVisibility(View.GONE);
                    mLvFanOn.setVisibility(View.GONE);
                    mLvDesired.setVisibility(View.GONE);
                } else {
                    mLvLowSpeed.setVisibility(View.GONE);
                    mLvMedSpeed.setVisibility(View.GONE);
                    mLvHighSpeed.setVisibility(View.GONE);
                    mLvFanOff.setVisibility(View.GONE);
                    mLvFanOn.setVisibility(View.VISIBLE);
                    mLvDesired.setVisibility(View.GONE);
                }
                mMyScrollView.setListView(mLvFanOn);

                break;
            case R.id.mRlDisred:
                if (mLvDesired.getVisibility() == View.VISIBLE) {
                    mLvLowSpeed.setVisibility(View.GONE);
                    mLvMedSpeed.setVisibility(View.GONE);
                    mLvHighSpeed.setVisibility(View.GONE);
                    mLvFanOff.setVisibility(View.GONE);
                    mLvFanOn.setVisibility(View.GONE);
                    mLvDesired.setVisibility(View.GONE);
                } else {
                    mLvLowSpeed.setVisibility(View.GONE);
                    mLvMedSpeed.setVisibility(View.GONE);
                    mLvHighSpeed.setVisibility(View.GONE);
                    mLvFanOff.setVisibility(View.GONE);
                    mLvFanOn.setVisibility(View.GONE);
                    mLvDesired.setVisibility(View.VISIBLE);
                }
                mMyScrollView.setListView(mLvDesired);
                break;
            case R.id.mRlName:
                // The name screen receives this activity's TAG and the current name; its result
                // comes back through onActivityResult with request code 1.
                Intent intent = new Intent(this, FanNameActivity.class);
                intent.putExtra(FanNameActivity.EXTRA_START_ACTIVITY, TAG);
                intent.putExtra(FanNameActivity.EXTRA_STR_NAME, parameterBeen.getName());
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }

    }

    /**
     * Static bridge used by messageListener; it only forwards to handleStatusChange.
     */
    public static void onStatusChanged(TemHumSetActivity activity, String msg) {
        activity.handleStatusChange(msg);
    }

    public final void handleStatusChange(String msg) {
        // Each message is parsed as LoginBeen only to read its Api field. A message without an
        // Api, or with any Api other than the two below, is ignored.
        BaseApi loginResponse = new Gson().fromJson(msg.trim(), LoginBeen.class);
        if (loginResponse.getApi() == null) return;
        switch (loginResponse.getApi()) {
            case "SetPresets":
                sendTemHumRequest();
                break;
            case "SetTempHumidity":
                // SetTempHumidity is the last step of a Save: the flag tells
                // AtticFanControlActivity that its parameters changed, then the screen closes.
                AtticFanControlActivity.needParameterRefresh = true;
                showShortToast("Setting Changed");
                finish();
                break;
            default:
                break;
        }
    }

    //摄氏度时先找到对应的华氏度再截取数值
    public final int parseTemperature(String value, String suffix) {
        // Returns whole Fahrenheit degrees for either display unit, so comparisons and saved
        // values do not depend on the unit. celsiusOptions and fahrenheitOptions are aligned by
        // index: a Celsius label is found by its position, and its Fahrenheit twin is parsed
        // instead. For example, "60℃" sits at index 1, pairs with "140℉" and yields 140. OFF
        // yields -1. The suffix argument is cut off, and "%" labels fall through to
        // the plain parse at the end.
        if (value.equals("OFF"))
            return -1;
        if (PreferenceUtils.getTempUnit(this, connection.device.getMac()).equals("\u2103")) {
            for (int i = 0; i < celsiusOptions.length; i++) {
                if (celsiusOptions[i].equals(value)) {
                    if (!TextUtils.isEmpty(value))
                        return Integer.parseInt(fahrenheitOptions[i].substring(0, fahrenheitOptions[i].indexOf(suffix)));
                }
            }

        }
        // Example: "45%" with suffix % is cut before index 2 and yields 45; "100℉" with suffix ℉
        // yields 100.
        return Integer.parseInt(value.substring(0, value.indexOf(suffix)));
    }


    /**
     * Fills the wheels and moves each to the stored value. Stored temperatures are Fahrenheit, so
     * the row is found in fahrenheitOptions, but the label shown comes from temperatureOptions at
     * that row; this works because the two lists are aligned.
     */
    public final void initWheelData() {
        //滚轮风速的初始化
        for (int i = 0; i < temperatureOptions.length; i++) {
            // speedItems grows on every call, so this method expects it and humidityItems to start
            // empty.
            speedItems.add(temperatureOptions[i]);
        }
        mLvLowSpeed.setItems(speedItems);
        mLvMedSpeed.setItems(speedItems);
        mLvHighSpeed.setItems(speedItems);
        // 0 and 0xff (255) both mean OFF here, and 255 is what saveSettings writes for OFF; low
        // follows the same rule just below.
        if (parameterBeen.getGetTemp_H() == 0 || parameterBeen.getGetTemp_H() == 0xff) {
            mTvHighSpeed.setText("OFF");
            tv002.setVisibility(View.GONE);
        }

        if ((TextUtils.isEmpty("" + parameterBeen.getGetTemp_L()) || parameterBeen.getGetTemp_L() == 0 || parameterBeen.getGetTemp_L() == 0xff) &&
                (parameterBeen.getGetTemp_L() == 0 || parameterBeen.getGetTemp_L() == 0xff)) {
            mTvLowSpeed.setText("OFF");
            tv001.setVisibility(View.GONE);
        }

        //滚轮初始化（主控请求到的值  与滚轮集合有关联的位置 设置成为初始值）
        for (int i = 0; i < fahrenheitOptions.length; i++) {
            // Rows are matched by substring, so a stored 40 also hits "140℉" at row 1. The loop
            // keeps going, and the exact "40℉" at row 21 overwrites it; for 40, 35, 30, 25 and 20
            // the exact label always comes later in the descending list. The else-if chain applies
            // at most one of high, low and medium per row.
            if (fahrenheitOptions[i].indexOf("" + parameterBeen.getGetTemp_H()) != -1 && parameterBeen.getGetTemp_H() != 0 && parameterBeen.getGetTemp_H() != 0xff) {
                mTvHighSpeed.setText(temperatureOptions[i]);
                mLvHighSpeed.setInitPosition(i);
            } else if (fahrenheitOptions[i].indexOf("" + parameterBeen.getGetTemp_L()) != -1 && parameterBeen.getGetTemp_L() != 0 && parameterBeen.getGetTemp_L() != 0xff) {
                mTvLowSpeed.setText(temperatureOptions[i]);
                mLvLowSpeed.setInitPosition(i);
            } else if ("" + parameterBeen.getGetTemp_M() != null && fahrenheitOptions[i].indexOf("" + parameterBeen.getGetTemp_M()) != -1
                    && parameterBeen.getGetTemp_M() != 0 && parameterBeen.getGetTemp_M() != 0xff) {
                mTvMedSpeed.setText(temperatureOptions[i]);
                mLvMedSpeed.setInitPosition(i);
            }
        }

        //Humidity湿度的初始化
        for (int i = 0; i < humidityOptions.length; i++) {
            humidityItems.add(humidityOptions[i]);
        }
        mLvFanOff.setItems(humidityItems);
        mLvFanOn.setItems(humidityItems);

        for (int i = 0; i < humidityOptions.length; i++) {
            // Humidity uses the same substring match, but no humidity label contains another, so
            // each stored value matches one row. The != 0 and != 0xff conditions keep 0 from
            // matching the 0 inside "90%".
            if (humidityOptions[i].indexOf("" + parameterBeen.getGetHum_H()) != -1 && parameterBeen.getGetHum_H() != 0 && parameterBeen.getGetHum_H() != 0xff) {
                mTvFanOff.setText(humidityOptions[i]);
                mLvFanOff.setInitPosition(i);
            } else if (humidityOptions[i].indexOf("" + parameterBeen.getGetHum_L()) != -1 && parameterBeen.getGetHum_L() != 0 && parameterBeen.getGetHum_L() != 0xff) {
                mTvFanOn.setText(humidityOptions[i]);
                mLvFanOn.setInitPosition(i);
            }
        }
        // For humidity, OFF labels are applied after the loop, which has already skipped 0 and
        // 255.
        if (parameterBeen.getGetHum_H() == 0 || parameterBeen.getGetHum_H() == 0xff) {
            mTvFanOff.setText("OFF");
        }
        if (parameterBeen.getGetHum_L() == 0 || parameterBeen.getGetHum_L() == 0xff) {
            mTvFanOn.setText("OFF");
        }

        //Range Desired  range 的初始化
        mLvDesired.setItems(rangeItems);
        // Stored range words map to rows: HIGH to 0, MEDIUM to 1 and LOW to the last row, so on a
        // one-speed fan LOW lands on row 0, its only entry. Any other word leaves mTvDesired
        // unchanged.
        if (parameterBeen.getGetHum_Range().equals("HIGH")) {
            mTvDesired.setText(rangeItems.get(0));
            mLvDesired.setCurrentPosition(0);
        } else if (parameterBeen.getGetHum_Range().equals("MEDIUM")) {
            mTvDesired.setText(rangeItems.get(1));
            mLvDesired.setCurrentPosition(1);
        } else if (parameterBeen.getGetHum_Range().equals("LOW")) {
            mLvDesired.setCurrentPosition(rangeItems.size() - 1);
            mTvDesired.setText(rangeItems.get(rangeItems.size() - 1));
        }


    }

}
