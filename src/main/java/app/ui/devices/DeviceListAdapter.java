/*
 * Backs a device list view: holds scanned BleDevice entries, renders each row from the device's
 * scan record, RSSI and stored preferences, and reports row taps to an OnDeviceClickListener. Rows
 * are recycled through ViewHolder tags set in getView. The removal methods edit devices in place,
 * matching entries by getKey or by asking BleManager about connection state, and none of them
 * notifies the view, so callers must refresh it after changing the list.
 */
package app.ui.devices;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.HexUtil;

import ble.BleManager;
import ble.data.BleDevice;
import app.bluetooth.util.ByteUtil;
import app.bluetooth.util.PreferenceUtils;

import com.ralnovel.smartcontrol.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备列表数据源
 */
public class DeviceListAdapter extends BaseAdapter {
    public Context context;
    public interface OnDeviceClickListener{
        void onDeviceClick(BleDevice bleDevice);
    }

    public OnDeviceClickListener listener;

    public void setListener(OnDeviceClickListener listener) {
        this.listener = listener;
    }

    public List<BleDevice> devices;

    public DeviceListAdapter(Context context){
        this.context = context;
        devices=new ArrayList<>();
    }
    public void addDevice(BleDevice bleDevice) {
        // Drops any entry with the same key first, so a rescanned device replaces its old entry
        // and moves to the end of the list.
        removeDevice(bleDevice);
        devices.add(bleDevice);
    }

    public void removeDevice(BleDevice bleDevice){
        for(int i=0;i<devices.size();i++){
            BleDevice device=devices.get(i);
            if (bleDevice.getKey().equals(device.getKey())) {
                devices.remove(i);
            }
        }
    }
    public void removeDisconnected(){
        for(int i=0;i<devices.size();i++){
            final BleDevice device=devices.get(i);
            // i is stepped back after each removal so the element that shifted into slot i is
            // checked as well.
            if(!BleManager.getInstance().isConnected(device)){
                devices.remove(i);
                i--;
            }
        }
    }
    public void removeConnected(){
        for(int i=0;i<devices.size();i++){
            final BleDevice device=devices.get(i);
            if(BleManager.getInstance().isConnected(device)){
                devices.remove(i);
                i--;
            }
        }
    }


    public void refresh(){
        // Runs the connected pass and then the disconnected pass, each asking BleManager about
        // connection state at the moment it runs.
        removeConnected();
        removeDisconnected();
    }
    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public BleDevice getItem(int position) {
        if (position > devices.size())
            return null;
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled row already carries its ViewHolder as tag; a new row is inflated from
        // adapter_device and its child views are looked up once.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.adapter_device, null);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.rssiIcon = (ImageView) convertView.findViewById(R.id.mImgRrsi);
            viewHolder.bluetoothIcon=(ImageView) convertView.findViewById(R.id.img_blue);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.txt_name);
            viewHolder.macView = (TextView) convertView.findViewById(R.id.txt_mac);
            viewHolder.itemLayout=(RelativeLayout)convertView.findViewById(R.id.rl_item);
        }

        final BleDevice device = getItem(position);
        if (device != null) {
            // The scan record becomes hex text and then ByteUtil.toText output; character 5 is
            // taken as firstVersion and characters 6 to 31 as the name, so that text must be at
            // least 32 characters long or substring throws.
            String hexname=HexUtil.toHex(device.getScanRecord());
            String newhexname=ByteUtil.toText(hexname);
            String name=newhexname.substring(6,32);
            String firstVersion = newhexname.substring(5, 6);
            // Only an "A" is kept in front of the name, giving 27 characters instead of 26.
            if(firstVersion.equals("A")){
                name=firstVersion+name;
            }
            String mac = device.getMac();
            // Shifts RSSI onto a positive scale, e.g. -60 dBm becomes 40.
            int rssi = device.getRssi()+100;
            // firstVersion "0" to "4" each select an icon; "A" and every other value fall back to
            // the fan image, the same one as "0".
            if(firstVersion.equals("0")){
                viewHolder.bluetoothIcon.setImageResource(R.mipmap.fan);
            }else if(firstVersion.equals("1")){
                viewHolder.bluetoothIcon.setImageResource(R.mipmap.img_2);
            }else if(firstVersion.equals("2")){
                viewHolder.bluetoothIcon.setImageResource(R.mipmap.img_3);
            }else if(firstVersion.equals("3")){
                viewHolder.bluetoothIcon.setImageResource(R.mipmap.img_1);
            }else if(firstVersion.equals("4")){
                viewHolder.bluetoothIcon.setImageResource(R.mipmap.img_4);
            }else{
                viewHolder.bluetoothIcon.setImageResource(R.mipmap.fan);
            }
            viewHolder.nameView.setText(name);
            // Passes the MAC as key and the shown name as value to PreferenceUtils.put on every
            // bind.
            PreferenceUtils.put(context,mac,name);
            // A stored 0, which is also the default when the key has no entry, marks setup as
            // pending and shows SETUP REQUIRED in colorPrimary; any other value sets the MAC as
            // text but hides the view.
            final int isFirstRun=(int)PreferenceUtils.get(context,device.getKey()+"isFirstRun",0);
            if(isFirstRun==0){
                viewHolder.macView.setText("SETUP REQUIRED");
                viewHolder.macView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                viewHolder.macView.setVisibility(View.VISIBLE);
            }else{
                viewHolder.macView.setText(mac);
                viewHolder.macView.setTextColor(context.getResources().getColor(R.color.text_un_enable));
                viewHolder.macView.setVisibility(View.GONE);
            }

            // Thresholds on the shifted value: 45 and up selects signal_strength_5, 38–44 selects
            // 4, 30–37 selects 3, 20–29 selects 2 and 1–19 selects 1; 0 or below matches no branch
            // and leaves the previous icon. At -60 dBm the value 40 falls in 38–44.
            if(rssi>=30&&rssi<38){
                viewHolder.rssiIcon.setImageResource(R.mipmap.signal_strength_3);
            }else if(rssi>=38&&rssi<45){
                viewHolder.rssiIcon.setImageResource(R.mipmap.signal_strength_4);
            }else if(rssi>=45){
                viewHolder.rssiIcon.setImageResource(R.mipmap.signal_strength_5);
            }
            else if(rssi>=20&&rssi<30){
                viewHolder.rssiIcon.setImageResource(R.mipmap.signal_strength_2);
            }else if(rssi>0&&rssi<20){
                viewHolder.rssiIcon.setImageResource(R.mipmap.signal_strength_1);
            }
        }
        // The click handler is attached again on each bind so a recycled row reports its current
        // device; it passes device even when getItem returned null.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onDeviceClick(device);
                }
            }
        });

        return convertView;
    }

     /**
      * Caches one row's child views so getView can skip findViewById when a row is recycled.
      */
     public class ViewHolder {
         public ImageView rssiIcon;
         public ImageView bluetoothIcon;
         public TextView nameView;
         public TextView macView;
         public RelativeLayout itemLayout;
    }

}
