/*
 * Drives the preset list and the preset editor against a simulated fan hub. Each test connects,
 * opens the list from the control screen's preset row, then taps, turns wheels and answers dialogs
 * through the static helpers imported from SettingsTest. The asserts read both the screen text and
 * the hub's own fields (the presets JSONArray, tempH and the rest), so each change is checked as
 * shown and as the hub received it. The setup clears the editor's static click time and marks the
 * hub as already set up before any test connects.
 */
package com.ralnovel.smartcontrol.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnovel.smartcontrol.AppTest;
import com.ralnovel.smartcontrol.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;

import app.bluetooth.util.PreferenceUtils;
import ble.hub.FanHub;

import static com.ralnovel.smartcontrol.ui.SettingsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The preset list and the preset editor, reached from the control screen. */
public class PresetTest extends AppTest {
    /**
     * Assigned anew before every test by setUpHub; the tests read its presets and its temperature
     * and humidity fields to see what the app sent.
     */
    FanHub hub;

    @Before
    public void setUpHub() {
        // lastClickTime is static, so a Save from an earlier test would otherwise still count
        // against the first Save here.
        TemHumSetActivity.lastClickTime = 0;
        hub = hub("ATTICFAN_1A2B", MAC);
        // With this key set, connecting lands on the control screen instead of the first-run Fan
        // Setup screen that SettingsTest checks.
        PreferenceUtils.put(app, hub.name + hub.mac + "isFirstRun", 1);
    }

    /** Connects, and opens the preset list from the control screen. */
    FanSetListActivity list() {
        FanSetListActivity list = listBeforeItsReply();
        // The wait lets the hub's reply fill the list; listBeforeItsReply stops before it so a
        // test can act on the list ahead of that reply.
        idle(2000);
        return list;
    }

    FanSetListActivity listBeforeItsReply() {
        pairAndConnect(hub);
        AtticFanControlActivity control = next(main, AtticFanControlActivity.class);
        idle(3000);
        tap(control, R.id.mRlSetTh);
        return next(control, FanSetListActivity.class);
    }

    static View row(FanSetListActivity list, int position) {
        RecyclerView view = list.findViewById(R.id.list);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so position
        // must be a row on screen or this throws a NullPointerException.
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    static int rows(FanSetListActivity list) {
        return ((RecyclerView) list.findViewById(R.id.list)).getAdapter().getItemCount();
    }

    /** Save drops a second tap within two seconds of wall-clock time. */
    static void waitTwoSeconds() {
        // Moving the stored time back works like two seconds passing; the idle inside tap is not
        // enough, since the second Save in the tests only goes through after this call.
        TemHumSetActivity.lastClickTime -= 2000;
    }

    TemHumSetActivity editor(FanSetListActivity list, int position) {
        row(list, position).findViewById(R.id.mTvName).performClick();
        TemHumSetActivity editor = next(list, TemHumSetActivity.class);
        idle(500);
        return editor;
    }

    @Test
    public void presetListAddsUpToFourAndDeletesWithConfirm() throws Exception {
        // Preset layout, as the saved arrays below show against the hub's fields: name, High, Med
        // and Low in ℉, FanOff and FanOn humidity, then the Desired range.
        hub.presets.put(new JSONArray("[\"Spring\",95,85,75,80,60,\"MEDIUM\"]"));
        FanSetListActivity list = list();
        assertEquals(3, rows(list));
        assertEquals("Spring", ((TextView) row(list, 2).findViewById(R.id.mTvName)).getText().toString());
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_add).getVisibility());

        tap(list, R.id.layout_add);
        TemHumSetActivity editor = next(list, TemHumSetActivity.class);
        idle(500);
        // Below four presets the new one is named by its place, Preset4, and Save refuses it until
        // a wheel is moved.
        assertEquals("Preset4", text(editor, R.id.mTvName));
        tap(editor, R.id.tv_right);
        assertEquals("Please change the setting to Save", answer(true));
        // Row 14 of the Low wheel gives 75℉, matching rows 5.0℉ apart from 145℉: 145 - 14 × 5 =
        // 75, as row 5 gives 120℉ and row 9 gives 100℉ in the other tests.
        scroll(editor.mLvLowSpeed, 14);
        waitTwoSeconds();
        tap(editor, R.id.tv_right);
        assertEquals(4, hub.presets.length());
        assertEquals("[\"Preset4\",100,90,75,90,70,\"LOW\"]", hub.presets.get(3).toString());
        // A new, inactive preset leaves the hub's live values at the active preset's 100℉ and
        // shows Setting Saved, not Setting Changed.
        assertEquals(100, hub.tempH);
        assertEquals("Setting Saved", toast(editor));
        back(editor, list);
        assertEquals(4, rows(list));
        // Four presets is the limit, so the add row hides.
        assertEquals(View.GONE, list.findViewById(R.id.layout_add).getVisibility());

        // tv_right toggles the list between Edit and Done; the delete icons show only in Done
        // mode.
        tap(list, R.id.tv_right);
        assertEquals("Done", text(list, R.id.tv_right));
        assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.img_del).getVisibility());
        row(list, 3).findViewById(R.id.img_del).performClick();
        assertEquals("Are you sure to delete this preset?", answer(false));
        assertEquals(4, hub.presets.length());
        row(list, 3).findViewById(R.id.img_del).performClick();
        answer(true);
        assertEquals(3, hub.presets.length());
        assertEquals(3, rows(list));
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_add).getVisibility());
        tap(list, R.id.tv_right);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.img_del).getVisibility());
    }

    @Test
    public void editAndDoneBeforeTheListArrives() {
        FanSetListActivity list = listBeforeItsReply();
        // Edit then Done, both pressed before the reply, must leave the label at Edit and the
        // hub's two presets listed.
        list.findViewById(R.id.tv_right).performClick();
        list.findViewById(R.id.tv_right).performClick();
        idle(2000);
        assertEquals("Edit", text(list, R.id.tv_right));
        assertEquals(2, rows(list));
    }

    @Test
    public void theLastPresetIsKept() throws Exception {
        hub.presets.remove(1);
        FanSetListActivity list = list();
        tap(list, R.id.tv_right);
        row(list, 0).findViewById(R.id.img_del).performClick();
        // The first OK confirms the delete; a second dialog then refuses it, so the hub keeps its
        // only preset.
        answer(true);
        assertEquals("Please keep at least one preset. ", answer(true));
        assertEquals(1, hub.presets.length());
    }

    @Test
    public void editTheActivePresetAndApplyIt() throws Exception {
        FanSetListActivity list = list();
        // Preset 0 is the active one, so saving it below also applies its values to the hub.
        assertEquals(0, ActivityHelper.getSelectedPosition());
        TemHumSetActivity editor = editor(list, 0);
        assertEquals("Summer", text(editor, R.id.mTvName));
        assertEquals("100℉", text(editor, R.id.mTvHighSpeed));
        assertEquals("90℉", text(editor, R.id.mTvMedSpeed));
        assertEquals("80℉", text(editor, R.id.mTvLowSpeed));
        assertEquals("90%", text(editor, R.id.mTvFanOff));
        assertEquals("70%", text(editor, R.id.mTvFanOn));
        assertEquals("Low", text(editor, R.id.mTvDesired));

        tap(editor, R.id.mRlMedSpeed);
        assertEquals(View.VISIBLE, editor.mLvMedSpeed.getVisibility());
        // Opening the Med row shows its wheel and makes it the list the editor's scroll view
        // tracks.
        assertSame(editor.mLvMedSpeed, editor.mMyScrollView.listView);
        // Low at 120℉ pushes Med and High above it.
        scroll(editor.mLvLowSpeed, 5);
        assertEquals("130℉", text(editor, R.id.mTvHighSpeed));
        assertEquals("125℉", text(editor, R.id.mTvMedSpeed));
        assertEquals("120℉", text(editor, R.id.mTvLowSpeed));
        // FanOff at 60% pushes FanOn below it.
        scroll(editor.mLvFanOff, 7);
        assertEquals("55%", text(editor, R.id.mTvFanOn));
        scroll(editor.mLvDesired, 0);
        assertEquals("High", text(editor, R.id.mTvDesired));

        // The name editor changes only the preset's name; the fan's own name stays.
        tap(editor, R.id.mRlName);
        FanNameActivity name = next(editor, FanNameActivity.class);
        EditText field = name.findViewById(R.id.etName);
        assertEquals("Summer", field.getText().toString());
        field.setText("Hot Days");
        tap(name, R.id.tv_right);
        back(name, editor);
        assertEquals("Hot Days", text(editor, R.id.mTvName));
        assertEquals("ATTICFAN_1A2B", hub.fanName);

        // Saving the active preset writes all six values to the hub, shows Setting Changed and
        // closes the editor.
        tap(editor, R.id.tv_right);
        assertEquals("[\"Hot Days\",130,125,120,60,55,\"HIGH\"]", hub.presets.get(0).toString());
        assertEquals(130, hub.tempH);
        assertEquals(125, hub.tempM);
        assertEquals(120, hub.tempL);
        assertEquals(60, hub.humH);
        assertEquals(55, hub.humL);
        assertEquals("HIGH", hub.humRange);
        assertEquals("Setting Changed", toast(editor));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void withMedOffLoweringHighPushesLowBelowIt() throws Exception {
        FanSetListActivity list = list();
        TemHumSetActivity editor = editor(list, 0);
        scroll(editor.mLvMedSpeed, 0);
        scroll(editor.mLvLowSpeed, 9);
        assertEquals("100℉", text(editor, R.id.mTvLowSpeed));
        // With Med on its OFF row, High at 90℉ pushes Low one 5℉ step below, to 85℉; the OFF Med
        // is saved as 255.
        scroll(editor.mLvHighSpeed, 11);
        assertEquals("90℉", text(editor, R.id.mTvHighSpeed));
        assertEquals("OFF", text(editor, R.id.mTvMedSpeed));
        assertEquals("85℉", text(editor, R.id.mTvLowSpeed));
        tap(editor, R.id.tv_right);
        assertEquals("[\"Summer\",90,255,85,90,70,\"LOW\"]", hub.presets.get(0).toString());
    }

    @Test
    public void fanOffOnTheLastRowStepsBackAndPushesFanOnBelowIt() throws Exception {
        TemHumSetActivity editor = editor(list(), 0);
        // Row 13 is the wheel's last; FanOff steps back one row to 35% so FanOn can take 30% below
        // it.
        scroll(editor.mLvFanOff, 13);
        assertEquals("35%", text(editor, R.id.mTvFanOff));
        assertEquals("30%", text(editor, R.id.mTvFanOn));
        tap(editor, R.id.tv_right);
        assertEquals("[\"Summer\",100,90,80,35,30,\"LOW\"]", hub.presets.get(0).toString());
    }

    @Test
    public void celsiusEditorRefusesDuplicatesAndSavesAnInactivePreset() throws Exception {
        PreferenceUtils.saveTempUnit(app, MAC, "℃");
        FanSetListActivity list = list();
        TemHumSetActivity editor = editor(list, 1);
        // Winter's 40, 35 and 30℉ show as 4, 1 and -1℃; the asserts match (F - 32) × 5 / 9 with
        // the fraction dropped toward zero, for example (35 - 32) × 5 / 9 = 1.67 → 1.
        assertEquals("4℃", text(editor, R.id.mTvHighSpeed));
        assertEquals("1℃", text(editor, R.id.mTvMedSpeed));
        assertEquals("-1℃", text(editor, R.id.mTvLowSpeed));
        tap(editor, R.id.tv_right);
        assertEquals("Please change the setting to Save", answer(true));

        // High on the coldest row leaves Med and Low the two rows below it.
        scroll(editor.mLvHighSpeed, 25);
        assertEquals("-1℃", text(editor, R.id.mTvHighSpeed));
        assertEquals("-3℃", text(editor, R.id.mTvMedSpeed));
        assertEquals("-6℃", text(editor, R.id.mTvLowSpeed));
        // FanOn at 90% leaves no row for FanOff.
        scroll(editor.mLvFanOn, 1);
        assertEquals("OFF", text(editor, R.id.mTvFanOff));
        waitTwoSeconds();
        tap(editor, R.id.tv_right);
        // Values are stored in ℉: -1, -3 and -6℃ are 30, 25 and 20℉, and FanOff OFF is 255. Preset
        // 1 is not active, so tempH stays 100.
        assertEquals("[\"Winter\",30,25,20,255,90,\"LOW\"]", hub.presets.get(1).toString());
        assertEquals(100, hub.tempH);
        assertEquals("Setting Saved", toast(editor));
    }
}
