/*
 * Displays the live state of a Bluetooth pit temperature controller with three meat probes and a
 * fan, and raises sound and dialog alarms from what it reports. On resume it registers two
 * broadcast receivers, checks Bluetooth and location, connects to the MAC stored in LocalData or
 * reuses an existing connection, then asks for device info and subscribes to notifications. Each
 * notification frame is unpacked and routed by the function code in byte 4: current readings,
 * target settings, fan state or device alarms. These update the views, the static alarm flags and
 * the stored history. Alarm flags are cleared when an alarm fires and set back after five minutes
 * by delayed handlers, while isActive, true between onResume and onPause, gates the BLE callbacks
 * and every dialog.
 */
package com.welverex.smartfire;

import SoldaNix.BleBaseBusiness;
import SoldaNix.TempManage;

import DBManage.PitTempManage;

import DataManage.LocalData;

import Model.PittempEntity;

import Util.Pubfunction;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import blesample.BLEMainActivity;

import circlemenu.view.CircleMenuActivity;

import com.tencent.bugly.crashreport.CrashReport;

import fastble.BleManager;
import fastble.callback.BleGattCallback;
import fastble.callback.BleNotifyCallback;
import fastble.callback.BleWriteCallback;
import fastble.data.BleDevice;
import fastble.exception.BleException;
import fastble.utils.HexUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The host activity must implement OnFragmentInteractionListener or attaching fails, and the
 * layout's views exist only after onCreateView, so most methods below assume that has run.
 */
public class FanViewFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Set in onAttach from the host context and cleared in onDetach, so it is null outside that
     * window.
     */
    private OnFragmentInteractionListener mListener;

    private String mParam1;
    private String mParam2;

    private AlertDialog.Builder alertDialog;
    private AlertDialog dialog;
    private LinearLayout linearLayout1,linearLayout2,linearLayout3;
    private Button buttonfan;
    private Button buttonPair;
    private Button btn_graph;
    private TextView txt_pit_cur_temp,txt_meat1_cur_temp,txt_meat2_cur_temp,txt_meat3_cur_temp;
    private TextView txt_pit_target_temp,txt_meat1_target_temp,txt_meat2_target_temp,txt_meat3_target_temp;
    private Button btn_meat1_time,btn_meat2_time,btn_meat3_time;
    private GifView imgview_fan;
    /**
     * Becomes true on a successful connect or on any valid 0xf0 frame, and false on connect
     * failure or disconnect; onResume reads it to decide whether to hide the pair button.
     */
    private boolean isconnected;
    private Intent timerIntent;

    private MenuItem itemBle;
    /**
     * Static, so the value outlives this fragment instance; 0 shows "TURBO ON" and any other value
     * "TURBO OFF" in setFanTextByStatus. fanStatus changes from 0xf0 and 0xf6 frames and the fan
     * button, fanPowerStatus only from byte 15 of an 0xf1 frame.
     */
    private static int fanStatus=0,fanPowerStatus;   //风扇状态
    /**
     * Holds the last pit reading as received, in whatever unit the device reports; no conversion
     * is applied before comparisons.
     */
    private int pitcur;
    /**
     * Starts at 90 in onCreate and is replaced by the target carried in each 0xf1 frame; the high,
     * low and history logic all compare against it.
     */
    private int pittarget;
    private static final int REQUEST_CODE_OPEN_GPS = 1;
    private static final int REQUEST_CODE_PERMISSION_LOCATION = 2;
    private static final String FORMAT = "%02d:%02d";
    
    /**
     * Static alarm gates: 1 lets the matching alarm fire, 0 mutes it until its resetAlert handler
     * sets it back to 1 after 300000 ms, which is five minutes.
     */
    private static int needAlertPit,needAlertPitLow,needAlertMeat1,needAlertMeat2,needAlertMeat3;
    /**
     * Set to 1 the first time a pit reading reaches pittarget; nothing in this class sets it back
     * to 0, so the low-temperature alarm stays armed from then on.
     */
    private int isReachTargetTemp;
    /**
     * True between onResume and onPause; notification callbacks and showAlert return early while
     * it is false, so frames received while paused are dropped.
     */
    private boolean isActive;
    public FanViewFragment() {
        // Required empty public constructor
    }


    /**
     * The two strings are stored in the argument Bundle so they are restored into mParam1 and
     * mParam2 by onCreate, also after the system recreates the fragment.
     */
    public static FanViewFragment newInstance(String param1, String param2) {
        FanViewFragment fragment = new FanViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs before the view exists, so it only resets state and seeds stored settings; the static
     * alarm flags are all re-armed here for each new instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        isconnected=false;
        // Display defaults until frames arrive; with pitcur 32 the temperature redraw in onResume
        // is skipped.
        pittarget=90;pitcur=32;
        needAlertPit=1;
        needAlertPitLow= 1;
        needAlertMeat1=1;
        needAlertMeat2=1;
        needAlertMeat3=1;
        fanPowerStatus =0;
        // LocalData needs mContext before any read or write below, so the context is assigned
        // right after the instance is obtained.
        LocalData.getInstance();
        LocalData.mContext=this.getActivity();
        // Crash reporting is started with the application context each time the fragment is
        // created.
        CrashReport.initCrashReport(getActivity().getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // The same sound name is stored for all five alarm kinds and every alarm switch, including
        // the master switch, is saved as 1 (on).
        if(LocalData.getInstance().getAudioPitLow()=="")
        {
            LocalData.getInstance().saveAudioConnect("Apex");
            LocalData.getInstance().saveAudioPit("Apex");
            LocalData.getInstance().saveAudioPitLow("Apex");
            LocalData.getInstance().saveAudioMeat("Apex");
            LocalData.getInstance().saveAudioTime("Apex");
            LocalData.getInstance().saveAlarmAll(1);
            LocalData.getInstance().saveAlarmPit(1);
            LocalData.getInstance().saveAlarmPitLow(1);
            LocalData.getInstance().saveAlarmConnect(1);
            LocalData.getInstance().saveAlarmMeat(1);
            LocalData.getInstance().saveAlarmTime(1);
        }
    }

    /**
     * new Handler() binds to the calling thread's looper; callers run inside runOnUiThread, so the
     * reset runs on the main thread 300000 ms later.
     */
    private void resetAlertPitLow(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                needAlertPitLow=1;
            }
        },300000);
    }
    /**
     * Shared by the high-temperature alarm and the 0xf8 pit-ready alert, since both clear
     * needAlertPit.
     */
    private  void  resetAlertPit(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                needAlertPit=1;
            }
        },300000);
    }

    /**
     * Each meat probe has its own flag and timer, so probe 1 muting does not affect probes 2 and
     * 3.
     */
    private  void  resetAlertMeat1(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                needAlertMeat1=1;
            }
        },300000);
    }

    private  void  resetAlertMeat2(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                needAlertMeat2=1;
            }
        },300000);
    }

    private  void  resetAlertMeat3(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                needAlertMeat3=1;
            }
        },300000);
    }


    /**
     * Only the first meat timer button id is matched, and it just logs; the Intent built here is
     * not used.
     */
    public void onBtnClick(View view){
        Intent intent1=new Intent();
        switch (view.getId()){
            case R.id.btn_meat1_time:
                Log.i("sss","btnclick");
                break;
        }
    }

    private void startTimeService(){
        Intent intent1=new Intent(this.getActivity(), TimerService.getInstance().getClass());
        Bundle bd=new Bundle();
        bd.putLong("sec",2699676);
        intent1.putExtras(bd);
        timerIntent=intent1;
        this.getActivity().startService(timerIntent);
    }


    /**
     * Listens for the "connect" action; only a "status" extra equal to "disconnect" triggers the
     * "Connect" alarm, and the dialog shows only when playAlarm returns true.
     */
    private final BroadcastReceiver connectBroadCaster =new BroadcastReceiver(){
        @Override
        public void onReceive(Context arg0, Intent intent) {
            if("disconnect".equals(intent.getExtras().getString("status"))) {

                if (PlayManage.getInstance().playAlarm(getActivity(),"Connect")) {
                    showAlert("SIGNAL LOST.MOVE CLOSER TO THE BBQ");
                }
            }
        }
    };
    /**
     * Receives "TIME_CHANGED_ACTION" broadcasts carrying the three countdown values and forwards
     * them to updateGUI.
     */
    private final BroadcastReceiver timeBroadCaster =new BroadcastReceiver(){
        @Override
        public void onReceive(Context arg0, Intent intent) {
            updateGUI(intent);
        }
    };
    /**
     * Expects a long array of at least three values under "sec", one per meat timer in
     * milliseconds. A positive value is shown as hours and minutes, -1 raises the "Time" alarm
     * with a dialog naming the probe, and 0 or any other negative value leaves the button text
     * unchanged.
     */
    private void updateGUI(Intent intent) {

        if(intent.getExtras()!=null) {
            long[] arr=intent.getExtras().getLongArray("sec");
            long sec1=arr[0];
            long sec2=arr[1];
            long sec3=arr[2];
            if(sec1>0){
                btn_meat1_time.setText(""+getTime(sec1));
            }else if(sec1==-1){
                if (PlayManage.getInstance().playAlarm(this.getActivity(),"Time")) {
                    showAlert("COUNTDOWN TIMER MEAT 1 IS READY!");
                }
            }
            if(sec2>0) {
                btn_meat2_time.setText("" + getTime(sec2));
            }
            else if(sec2==-1){
                if (PlayManage.getInstance().playAlarm(this.getActivity(),"Time")) {
                    showAlert("COUNTDOWN TIMER MEAT 2 IS READY!");

                }
            }

            if(sec3>0)
            {
                btn_meat3_time.setText("" + getTime(sec3));
            }
            else if(sec3==-1){
                if (PlayManage.getInstance().playAlarm(this.getActivity(),"Time")) {
                    showAlert("COUNTDOWN TIMER MEAT 3 IS READY!");
                }
            }
        }
        // update GUI
    }
    /**
     * Hours are not wrapped at 24: 90000000 ms gives "25:00".
     */
    private String getTime(long millis){

        // Seconds are dropped, e.g. 5400000 ms gives "01:30".
        return String.format(FORMAT,
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis))
        );
    }
    /**
     * Marks the fragment inactive first so late BLE callbacks stop touching views and dialogs,
     * then removes both receivers and silences any playing alarm.
     */
    public void onPause(){
        super.onPause();
        isActive=false;
        try
        {
            // Unregistering a receiver that is not registered throws, so the catch keeps a pause
            // after a failed registration from crashing.
            getActivity().unregisterReceiver(timeBroadCaster);
            getActivity().unregisterReceiver(connectBroadCaster);
        }catch (Exception e){
            e.printStackTrace();
        }
        PlayManage.getInstance().stopAlarm();
    }
    /**
     * Marks the fragment active before registering receivers and starting the connection steps,
     * because every notification callback checks isActive.
     */
    public void onResume(){
        super.onResume();
        isActive=true;


        // The pit texts are redrawn only when the last reading is exactly 0 or 50. Unit 0 shows
        // Celsius first with Fahrenheit after the slash, e.g. 50 gives 50℃/122℉; any other unit
        // shows Fahrenheit first with its Celsius value.
        if(pitcur==50||pitcur==0) {
            if (LocalData.getInstance().getTempUnit() == 0) {

                String html = "<font color=\"#ffffff\" size=\"23\">" + pitcur + "\u2103</font> <font color=\"#3f3f3f\" size=\"12\">/" + CtoHTemp(pitcur) + "\u2109</font>";
                txt_pit_cur_temp.setText(Html.fromHtml(html));

                html = "<font color=\"#ffffff\" size=\"23\">" + pittarget + "\u2103</font> <font color=\"#3f3f3f\" size=\"12\">/" + CtoHTemp(pittarget) + "\u2109</font>";
                txt_pit_target_temp.setText(Html.fromHtml(html));
            } else {

                String html = "<font color=\"#ffffff\" size=\"23\">" + pitcur + "\u2109</font> <font color=\"#3f3f3f\" size=\"12\">/" +HtoCTemp(pitcur) + "\u2103</font>";
                txt_pit_cur_temp.setText(Html.fromHtml(html));

                html = "<font color=\"#ffffff\" size=\"23\">" + pittarget + "\u2109</font> <font color=\"#3f3f3f\" size=\"12\">/" + HtoCTemp(pittarget) + "\u2103</font>";
                txt_pit_target_temp.setText(Html.fromHtml(html));
            }
        }

        // Receivers are registered on every resume and removed again in onPause.
        IntentFilter filter = new IntentFilter();
        filter.addAction("TIME_CHANGED_ACTION");
        getActivity().registerReceiver(timeBroadCaster ,filter );
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("connect");
        getActivity().registerReceiver(connectBroadCaster ,filter1 );
        // When location is granted and GPS is on (or the SDK is below M), this already reaches
        // connectDevice through onPermissionGranted.
        checkPermissions();
        // Reapplies saved timer texts in case they changed in TimerActivity while this fragment
        // was paused.
        showMeatTime();

        // Subscribes again on every resume, before connectDevice has had any chance to connect.
        getNotify();

        connectDevice();

        // isconnected is usually still false here on a fresh connect, because the connect callback
        // arrives later.
        if(isconnected)
            setButtonPairText("");

        // The pair button is also hidden when any meat probe text is not "0", treating a shown
        // reading as proof of a link.
        String cur1=txt_meat1_cur_temp.getText().toString();
        String cur2=txt_meat2_cur_temp.getText().toString();
        String cur3=txt_meat3_cur_temp.getText().toString();
        if(!cur1.equals("0")||!cur2.equals("0")||!cur3.equals("0")){
            setButtonPairText("");

        }

    }
    /**
     * Returns silently when the device has no Bluetooth adapter and only shows a toast when
     * Bluetooth is off, so no connection is attempted in either case.
     */
    private void checkPermissions() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {
            Toast.makeText(getActivity(), getString(R.string.please_open_blue), Toast.LENGTH_LONG).show();
            return;
        }
        // Fine location is the only permission checked; each granted one goes to
        // onPermissionGranted at once.
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        List<String> permissionDeniedList = new ArrayList<>();
        for (String permission : permissions) {
            int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), permission);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(permission);
            } else {
                permissionDeniedList.add(permission);
            }
        }
        if (!permissionDeniedList.isEmpty()) {
            String[] deniedPermissions = permissionDeniedList.toArray(new String[permissionDeniedList.size()]);
            // The permission result is delivered to the hosting activity, not to this fragment, so
            // no connection follows from this request here.
            ActivityCompat.requestPermissions(getActivity(), deniedPermissions, REQUEST_CODE_PERMISSION_LOCATION);
        }
    }

    /**
     * Only ACCESS_FINE_LOCATION is handled; any other permission string falls through with no
     * effect.
     */
    private void onPermissionGranted(String permission) {
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                // On M and later with GPS off, a non-cancelable dialog appears instead of
                // connecting; Cancel only closes it, and Settings opens the location settings
                // screen under request code 1.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkGPSIsOpen()) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.notifyTitle)
                            .setMessage(R.string.gpsNotifyMsg)
                            .setNegativeButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                            .setPositiveButton(R.string.setting,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                            startActivityForResult(intent, REQUEST_CODE_OPEN_GPS);
                                        }
                                    })

                            .setCancelable(false)
                            .show();
                } else {
                    // Below M, or with GPS already on, connecting starts immediately.
                    connectDevice();
                }
                break;
        }
    }
    /**
     * Does nothing when Bluetooth is off or no MAC is stored. With no connected device it connects
     * to the stored MAC; when any device is already connected it skips connecting and only
     * requests device info and a notify subscription.
     */
    private void connectDevice(){
        if(!BleManager.getInstance().isBlueEnable()){
            return;
        }
        LocalData.getInstance();
        LocalData.mContext=this.getActivity();
        String mac=LocalData.getInstance().getString("mac");
        if(mac.length()==0) {
            return;
        }
        // The connected count stays 0 when the library returns a null list, so a null list leads
        // to a new connect attempt.
        int connected=0;
        if(BleManager.getInstance().getAllConnectedDevice()!=null)
            connected=BleManager.getInstance().getAllConnectedDevice().size();
        if(mac.length()>0&&connected==0) {
            BleManager.getInstance().connect(mac, new BleGattCallback() {
                @Override
                public void onStartConnect() {

                }

                @Override
                public void onConnectFail(BleDevice bleDevice, BleException exception) {

                    isconnected = false;
                    setButtonPairText("PAIR");
                }

                @Override
                public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                    // The connected device and its MAC are published to BleManager and
                    // BleBaseBusiness, which the write and notify helpers used by this fragment
                    // are handed.
                    BleManager.getInstance().connectedDevice = bleDevice;
                    BleBaseBusiness.getInstance().deviceMac = bleDevice.getMac();
                    isconnected = true;
                    setButtonPairText("");


                    // The device-info write's success handler also calls getNotify, so the
                    // subscription is requested both from there and by this delayed call 2000 ms
                    // later.
                    getDeviceInfo();
                    Handler handler=new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getNotify();
                        }
                    },2000);
                }

                @Override
                public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                    // A disconnect brings the pair button back, plays the "Connect" alarm and
                    // shows the signal-lost dialog only when playAlarm returns true.
                    setButtonPairText("PAIR");
                    if (PlayManage.getInstance().playAlarm(getActivity(),"Connect")) {
                        showAlert("SIGNAL LOST.MOVE CLOSER TO THE BBQ");
                    }
                    isconnected = false;
                }

            });
        }
        else if(connected>0){
            // With an existing connection the subscription is requested after 3000 ms instead of
            // 2000 ms.
            getDeviceInfo();
            Handler handler=new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getNotify();
                }
            },3000);
        }
    }
    private int dip2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Empty text means connected: the pair button collapses to 6 px tall and the menu item is
     * shown. Any other text expands it to 80 px and hides the menu item. Heights are raw pixels,
     * not dp, and the menu item is skipped while itemBle is still null.
     */
    private void setButtonPairText(String connect){
        buttonPair.setText(connect);
        LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,2);

        if(connect.length()==0){
            param=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,6);
            if(itemBle!=null){
                itemBle.setVisible(true);
                itemBle.setEnabled(true);
            }
        }else{
            if(itemBle!=null){
                itemBle.setVisible(false);
                itemBle.setEnabled(false);
            }

            param=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  80);
        }
        buttonPair.setLayoutParams(param);
    }
    /**
     * Reports false when no LocationManager is available, which sends onPermissionGranted down the
     * dialog branch on M and later.
     */
    private boolean checkGPSIsOpen() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null)
            return false;
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    /**
     * Skipped until the view exists. Each stored time needs at least three colon-separated parts;
     * only the first two go to Pubfunction.getTimeText, e.g. "01:30:00" passes "01:30". An empty
     * or shorter value leaves the button as it is.
     */
    private void showMeatTime(){
        if(btn_meat1_time!=null) {
            String meat_time1 = LocalData.getInstance().getString("meat_time1");
            String meat_time2 = LocalData.getInstance().getString("meat_time2");
            String meat_time3 = LocalData.getInstance().getString("meat_time3");
            String[] arr;
            if(meat_time1.length()>0) {
                arr=meat_time1.split(":");
                if(arr.length>2)
                    btn_meat1_time.setText(Pubfunction.getTimeText(arr[0] + ":" + arr[1]));
            }
            if(meat_time2.length()>0) {
                arr=meat_time2.split(":");
                if(arr.length>2)
                    btn_meat2_time.setText(Pubfunction.getTimeText(arr[0] + ":" + arr[1]));
            }
            if(meat_time3.length()>0) {
                arr=meat_time3.split(":");
                if(arr.length>2)
                    btn_meat3_time.setText(Pubfunction.getTimeText(arr[0] + ":" + arr[1]));
            }
        }
    }
    /**
     * Sends the device-info request through TempManage; both write callbacks hop to the UI thread.
     */
    private void getDeviceInfo(){
        TempManage.getInstance().getDeviceInfo(new BleWriteCallback() {

            @Override
            public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("getDeviceInfo success", HexUtil.printHexString(justWrite));
                        // A successful write logs the bytes sent and requests the notify
                        // subscription.
                        getNotify();
                    }
                });
            }

            // A failed write is posted to the UI thread but changes nothing, so only the delayed
            // getNotify calls remain.
            @Override
            public void onWriteFailure(final BleException exception) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
    }
    /**
     * Subscribes through BleBaseBusiness and handles every incoming frame. All three callbacks
     * return early while isActive is false, and frame handling runs on the UI thread because it
     * changes views.
     */
    private void getNotify() {

        BleBaseBusiness.getInstance().getNotify(new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
                if(!isActive) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("getNotify success","getNotify success");
                    }

                });

            }

            @Override
            public void onNotifyFailure(final BleException exception) {
                if(!isActive) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("getNotify fail","getNotify fail");
                    }

                });

            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                if(!isActive) return;

                // Empty frames are dropped before unpacking; the unpacked array is read from index
                // 4 onward, so it must hold at least five bytes.
                if (data.length == 0) return;
                byte[] byteResponse = BleBaseBusiness.getInstance().unpackHex(data);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("funccode=====",HexUtil.printByte(byteResponse[4]).toLowerCase());
                        // Byte 4 selects the frame type: 0xf0 readings, 0xf1 targets, 0xf6 fan
                        // state, 0xf8 device alerts; other codes are ignored.
                        byte funcCode=byteResponse[4];
                        if (funcCode == (byte) 0xf0) {//receive current temperature and fan status data
                            // Needs at least 16 bytes: three two-byte pairs plus the pit pair
                            // cover indexes 5 to 12, then fan status at 13, unit at 14 and fan
                            // speed at 15.
                            if (byteResponse.length > 15) {
                                isconnected=true;
                                int pittemp = HexUtil.twoByteToInt(byteResponse[5], byteResponse[6]);
                                int meattemp1 = HexUtil.twoByteToInt(byteResponse[7], byteResponse[8]);
                                int meattemp2 = HexUtil.twoByteToInt(byteResponse[9], byteResponse[10]);
                                int meattemp3 = HexUtil.twoByteToInt(byteResponse[11], byteResponse[12]);
                                fanStatus = HexUtil.byteToInt(byteResponse[13]);
                                int tempunit = HexUtil.byteToInt(byteResponse[14]);
                                int fanspeed = HexUtil.byteToInt(byteResponse[15]);//wind speed
                                // The comparison uses raw device units, e.g. a reading of 225
                                // against a target of 225 sets the flag.
                                if(pittemp>=pittarget){
                                    isReachTargetTemp=1;
                                }
                                // A speed of 0 stops the fan animation and any positive speed
                                // plays it.
                                if(fanspeed==0){
                                    imgview_fan.pause();
                                }else if(fanspeed>0){
                                    imgview_fan.play();
                                }

                                // Unit 1 prints the reading with ℉ first and HtoCTemp after the
                                // slash; any other unit value keeps the Celsius-first form, e.g.
                                // 225 in unit 1 gives 225℉/107℃.
                                String html = "<font color=\"#ffffff\" size=\"23\">" + pittemp + "\u2103</font> <font color=\"#3f3f3f\" size=\"12\">/" + CtoHTemp(pittemp) + "\u2109</font>";
                                pitcur=pittemp;
                                if (tempunit == 1)
                                    html = "<font color=\"#ffffff\" size=\"23\">" + pittemp + "\u2109</font> <font color=\"#3f3f3f\" size=\"12\">/" + HtoCTemp(pittemp) + "\u2103</font>";

                                txt_pit_cur_temp.setText(Html.fromHtml(html));
                                txt_pit_cur_temp.setText(txt_pit_cur_temp.getText());

                                LocalData.getInstance().getPitMaxTemp(getActivity());
                                // The high alarm needs the reading to be more than 20 above the
                                // target and above 50 ℃, or CtoHTemp(50) = 122 ℉. With a target
                                // of 225 ℉ it fires from 246 upward.
                                if(pittemp>pittarget+20){
                                    if(pittemp>(tempunit==1?CtoHTemp(50):50)) {
                                        if(needAlertPit==1) {
                                            if (PlayManage.getInstance().playAlarm(getActivity(), "Pit")) {
                                                showAlert("HIGH TEMP ALERT!");
                                            }
                                            needAlertPit=0;
                                            resetAlertPit();
                                        }
                                    }
                                }


                                // The low alarm needs a reading above 50 ℃ (122 ℉), a target
                                // reached at least once, and a reading below the stored minimum.
                                // The flag is cleared before the sound plays, so a frame arriving
                                // while the dialog is up cannot alarm again.
                                if(pittemp>(tempunit==1?CtoHTemp(50):50)){
                                    int pitTempMin=LocalData.getInstance().getPitMinTemp(getActivity());
                                    // pitTempMin is target minus 20 as saved by the last 0xf1
                                    // frame, so with a target of 225 a reading of 204 qualifies
                                    // and 205 does not.
                                    if(isReachTargetTemp==1&&pittemp<pitTempMin) {
                                        if(needAlertPitLow==1) {
                                                needAlertPitLow = 0;
                                                resetAlertPitLow();
                                                if (PlayManage.getInstance().playAlarm(getActivity(), "PitLow")) {
                                                    showAlert("LOW TEMP ALERT!");
                                                }
                                        }
                                    }
                                }

                                // Meat readings are shown as raw numbers in the device unit with
                                // no suffix.
                                txt_meat1_cur_temp.setText("" + meattemp1);
                                txt_meat2_cur_temp.setText("" + meattemp2);
                                txt_meat3_cur_temp.setText("" + meattemp3);
                                Log.i("fanStatus",""+fanStatus);
                                setFanTextByStatus();

                                // Any unit value other than 0 is published as "1".
                                BleBaseBusiness.tempUnit=tempunit==0?"0":"1";
                                // Because pittarget starts at 90, a history row is written for
                                // each valid 0xf0 frame even before any 0xf1 frame; a target of 0
                                // from an 0xf1 frame stops saving.
                                if(pittarget>0){
                                    PittempEntity model=new PittempEntity();
                                    int targettemp=pittarget;
                                    if(tempunit==1)
                                    {
                                        // Stored temperatures are always Celsius: in unit 1 each
                                        // value is converted and rounded, e.g. 225 becomes
                                        // rint(107.22) = 107. The unit field still records the
                                        // device's unit and fan speed is not converted.
                                        pittemp=(int)Math.rint((pittemp-32)/1.8);
                                        targettemp=(int)Math.rint((targettemp-32)/1.8);
                                        meattemp1=(int)Math.rint((meattemp1-32)/1.8);
                                        meattemp2=(int)Math.rint((meattemp2-32)/1.8);
                                        meattemp3=(int)Math.rint((meattemp3-32)/1.8);
                                    }
                                    model.setPitTemp(pittemp+"");
                                    model.setFanSpeed(fanspeed+"");
                                    model.setPitTarget(targettemp+"");
                                    model.setMeatTempA(meattemp1+"");
                                    model.setMeatTempB(meattemp2+"");
                                    model.setMeatTempC(meattemp3+"");
                                    model.setAddTime(Pubfunction.getDate());
                                    model.setTempUnit(tempunit+"");
                                    model.setFlag("1");
                                    PitTempManage.Addpittemp(model);
                                }

                            }
                        } else if (funcCode == (byte) 0xf1) {//pit target temperature
                            // Needs at least 15 bytes; the first pair here is the pit target, the
                            // next three are meat targets, then fan status and unit.
                            if (byteResponse.length > 14) {
                                int pittemp = HexUtil.twoByteToInt(byteResponse[5], byteResponse[6]);
                                int meattemp1 = HexUtil.twoByteToInt(byteResponse[7], byteResponse[8]);
                                int meattemp2 = HexUtil.twoByteToInt(byteResponse[9], byteResponse[10]);
                                int meattemp3 = HexUtil.twoByteToInt(byteResponse[11], byteResponse[12]);
                                fanStatus = HexUtil.byteToInt(byteResponse[13]);
                                int tempunit = HexUtil.byteToInt(byteResponse[14]);
                                // The target is kept in memory and saved with the unit; min and
                                // max are target minus and plus 20, e.g. 225 gives 205 and 245 in
                                // the device's unit.
                                pittarget=pittemp;
                                LocalData.getInstance().saveTempUnit(tempunit);
                                LocalData.getInstance().savePitTargetTemp(pittemp);
                                LocalData.getInstance().savePitMinTemp(pittemp - 20);
                                LocalData.getInstance().savePitMaxTemp(pittemp + 20);
                                // Byte 15 is optional; without it fanPowerStatus keeps its
                                // previous static value, which onCreate sets to 0.
                                if(byteResponse.length>15){
                                    fanPowerStatus =HexUtil.byteToInt(byteResponse[15]);    //0:fan stop;1:fan run.
                                }
                                // Any value other than 0 starts the fan animation.
                                if(fanPowerStatus ==0){
                                    imgview_fan.pause();
                                }else{

                                    imgview_fan.play();
                                }

                                // Same unit rule as the current reading: unit 1 shows Fahrenheit
                                // first, anything else Celsius first.
                                String html = "<font color=\"#ffffff\" size=\"23\">" + pittemp + "\u2103</font> <font color=\"#3f3f3f\" size=\"12\">/" + CtoHTemp(pittemp) + "\u2109</font>";
                                if (tempunit == 1)
                                    html = "<font color=\"#ffffff\" size=\"23\">" + pittemp + "\u2109</font> <font color=\"#3f3f3f\" size=\"12\">/" + HtoCTemp(pittemp) + "\u2103</font>";
                                txt_pit_target_temp.setText(Html.fromHtml(html));
                                txt_pit_target_temp.setText(txt_pit_target_temp.getText());

                                // Meat targets are shown as raw numbers in the device unit.
                                txt_meat1_target_temp.setText("" + meattemp1);
                                txt_meat2_target_temp.setText("" + meattemp2);
                                txt_meat3_target_temp.setText("" + meattemp3);
                            }
                        } else if (funcCode == (byte) 0xf6) {//fan status
                            Log.i("fanstatus return", HexUtil.printHexString(byteResponse));
                            Log.i("fanstatus=", "" + byteResponse[5]);
                            // Byte 5 is read without a length check; 0 means stopped and any other
                            // value is stored as 1.
                            if (byteResponse[5] == 0) {
                                fanStatus = 0;
                            } else {
                                fanStatus = 1;
                            }
                            setFanTextByStatus();
                        } else if (funcCode == (byte) 0xf8) {//device alert signal
                            // Byte 5 equal to 1 signals the pit target reached; the sound always
                            // plays, and the dialog depends on the stored pit alarm switch rather
                            // than on playAlarm's result.
                            if(HexUtil.byteToInt(byteResponse[5])==1) {//pit target ready alert
                                // needAlertPit is shared with the high-temperature alarm, so
                                // either one mutes the other for five minutes.
                                if(needAlertPit==1) {
                                    PlayManage.getInstance().playAlarm(getActivity(), "Pit");
                                    if (LocalData.getInstance().getAlarmPit() == 1) {
                                        showAlert("PIT TEMP ALERT !!");
                                    }

                                    needAlertPit = 0;
                                    resetAlertPit();
                                }
                            }
                            int meat1=HexUtil.byteToInt(byteResponse[6]);
                            int meat2=HexUtil.byteToInt(byteResponse[7]);
                            int meat3=HexUtil.byteToInt(byteResponse[8]);
                            // Bytes 6 to 8 flag the three meat probes; any positive value counts
                            // as ready.
                            boolean flag=(meat1+meat2+meat3)>0;
                            if(flag) {
                                // Each probe's flag is cleared and its reset timer started before
                                // the sound plays, so repeated frames during the next five minutes
                                // stay silent for that probe.
                                if(meat1>0&&needAlertMeat1==1) {
                                    needAlertMeat1=0;
                                    resetAlertMeat1();
                                    if (PlayManage.getInstance().playAlarm(getActivity(), "Meat")) {
                                        showAlert("MEAT PROBE 1 IS READY!");
                                    }
                                }//meat probe 1 ready
                                if(meat2>0&&needAlertMeat2==1) {
                                    needAlertMeat2=0;
                                    resetAlertMeat2();
                                    if (PlayManage.getInstance().playAlarm(getActivity(), "Meat")) {
                                        showAlert("MEAT PROBE 2 IS READY!");
                                    }
                                }//meat probe 2 ready
                                if(meat3>0&&needAlertMeat3==1) {
                                    needAlertMeat3=0;
                                    resetAlertMeat3();
                                    if (PlayManage.getInstance().playAlarm(getActivity(), "Meat")) {
                                        showAlert("MEAT PROBE 3 IS READY!");
                                    }
                                }//meat probe 3 ready
                            }
                        }

                    }
                });
            }
        });
    }

    /**
     * Keeps one builder and one visible dialog: a later alert dismisses the earlier dialog before
     * showing its own message. Nothing is shown while the fragment is inactive.
     */
    private void showAlert(String msg) {
        if(!isActive) return;
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(getActivity());
        } else {
            dialog.dismiss();
        }
        alertDialog.setIcon(android.R.drawable.ic_dialog_info);
        alertDialog.setTitle("ALARM");
        alertDialog.setMessage(msg);
        alertDialog.setCancelable(true);

        // Cancel only stops the alarm sound; dismissing by touching outside leaves the sound
        // playing.
        alertDialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                PlayManage.getInstance().stopAlarm();
            }
        });
        dialog = alertDialog.show();

    }

    private void setAllLineBgColor(int meattemp1, int meattemp2, int meattemp3) {
        setLineBgColor(meattemp1,linearLayout1);
        setLineBgColor(meattemp2,linearLayout2);
        setLineBgColor(meattemp3,linearLayout3);
    }
    /**
     * Celsius to Fahrenheit rounded to the nearest integer, e.g. 50 gives 122 and 107 gives
     * rint(224.6) = 225.
     */
    private int CtoHTemp(int c){
        return  (int)Math.rint((32 + c * 1.8));
    }
    /**
     * Fahrenheit to Celsius rounded to the nearest integer, e.g. 225 gives rint(107.22) = 107 and
     * 122 gives 50.
     */
    private int HtoCTemp(int f){
        return (int)Math.rint((f-32)/1.8);
    }
    private void setLineBgColor(int tempCur, LinearLayout ll) {
        if (tempCur >= 0 && tempCur < CtoHTemp(121))
        {
            ll.setBackgroundColor(Color.parseColor("#fde327"));
        }
        else if (tempCur >=CtoHTemp(121) && tempCur < CtoHTemp(190))
        {
            ll.setBackgroundColor(Color.parseColor("#fb8e67"));
        }
        else if (tempCur >= CtoHTemp(190) && tempCur < CtoHTemp(273))
        {
            ll.setBackgroundColor(Color.parseColor("#f56b24"));
        }
        else if (tempCur >= CtoHTemp(273) && tempCur < CtoHTemp(360))
        {
            ll.setBackgroundColor(Color.parseColor("#d52a24"));
        }
    }

    /**
     * The settings item starts hidden and disabled; setButtonPairText shows it once the pair text
     * is empty.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
       if(menu!=null) {
           itemBle=menu.findItem(R.id.action_settings);
           itemBle.setVisible(false);
           itemBle.setEnabled(false);
       }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_fan_view, container, false);
        // The BLE manager is initialised with the application before any connect or notify call
        // made from onResume.
        BleManager.getInstance().init(getActivity().getApplication());
        linearLayout1 = (LinearLayout) view.findViewById(R.id.line_meat1);
        linearLayout2 = (LinearLayout) view.findViewById(R.id.line_meat2);
        linearLayout3 = (LinearLayout) view.findViewById(R.id.line_meat3);
        Button btn_set_pit = (Button) view.findViewById(R.id.button_setpit);
        buttonfan= (Button) view.findViewById(R.id.button_setfan);
        buttonPair=(Button)view.findViewById(R.id.button_pair);
        btn_graph=(Button)view.findViewById(R.id.btn_graph);
        txt_pit_cur_temp=(TextView)view.findViewById(R.id.txt_pit_cur_temp);
        txt_meat1_cur_temp=(TextView)view.findViewById(R.id.txt_meat1_cur_temp);
        txt_meat2_cur_temp=(TextView)view.findViewById(R.id.txt_meat2_cur_temp);
        txt_meat3_cur_temp=(TextView)view.findViewById(R.id.txt_meat3_cur_temp);

        txt_pit_target_temp=(TextView)view.findViewById(R.id.txt_pit_target_temp);
        txt_meat1_target_temp=(TextView)view.findViewById(R.id.txt_meat1_target_temp);
        txt_meat2_target_temp=(TextView)view.findViewById(R.id.txt_meat2_target_temp);
        txt_meat3_target_temp=(TextView)view.findViewById(R.id.txt_meat3_target_temp);

        btn_meat1_time=(Button)view.findViewById(R.id.btn_meat1_time);
        btn_meat2_time=(Button)view.findViewById(R.id.btn_meat2_time);
        btn_meat3_time=(Button)view.findViewById(R.id.btn_meat3_time);

        imgview_fan=(GifView)view.findViewById(R.id.imgview_fan);
        // The fan animation starts paused until a frame reports a running fan.
        imgview_fan.pause();

        showMeatTime();

        // Both pit texts start as 0℃ with its Fahrenheit value 32℉; the current text copies the
        // target text.
        String html = "<font color=\"#ffffff\" >0\u2103</font> <font color=\"#3f3f3f\" >/"+CtoHTemp(0)+"\u2109</font>";
        txt_pit_target_temp.setText(Html.fromHtml(html));
        txt_pit_target_temp.setText(txt_pit_target_temp.getText());
        txt_pit_cur_temp.setText(txt_pit_target_temp.getText());

        // Each timer button opens the timer page for its own probe number 1, 2 or 3.
        btn_meat1_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoTimePage(1);
            }
        });

        btn_meat2_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoTimePage(2);
            }
        });


        btn_meat3_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoTimePage(3);
            }
        });
        // Each meat row opens CircleMenuActivity with its probe number stored as "meatType" inside
        // a Bundle under the "Message" extra.
        if(linearLayout1!=null) {
            linearLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), CircleMenuActivity.class);
                    Bundle bd = new Bundle();
                    bd.putInt("meatType", 1);
                    intent.putExtra("Message", bd);
                    startActivity(intent);
                }
            });
        }
        if(linearLayout2!=null) {
            linearLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getActivity(), CircleMenuActivity.class);
                    Bundle bd = new Bundle();
                    bd.putInt("meatType", 2);
                    intent.putExtra("Message", bd);
                    startActivity(intent);


                }
            });
        }
        if(linearLayout3!=null) {
            linearLayout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), CircleMenuActivity.class);
                    Bundle bd = new Bundle();
                    bd.putInt("meatType", 3);
                    intent.putExtra("Message", bd);
                    startActivity(intent);
                }
            });
        }

        if(btn_graph!=null){
            btn_graph.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), LineChartActivity.class);
                    startActivity(intent);
                }
            });
        }

        if(btn_set_pit!=null){
            btn_set_pit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getActivity(),PITActivity.class);
                    startActivity(intent);
                }
            });
        }

        if(buttonfan!=null) {
            buttonfan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fan state is toggled locally first: stopped becomes 1 and sends "01",
                    // anything else becomes 0 and sends "00". The button updates before the device
                    // confirms, and a later 0xf0 or 0xf6 frame can override it.
                    String status = "00";
                    if (fanStatus == 0) {
                        fanStatus = 1;
                        status = "01";
                    } else {
                        fanStatus = 0;
                    }

                    setFanTextByStatus();
                    sendFanStatusToDevice(status);
                }
            });
        }
        // The pair button opens BLEMainActivity; the MAC read by connectDevice on the next resume
        // comes from LocalData.
        if(buttonPair!=null){
            buttonPair.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), BLEMainActivity.class));
                }
            });
        }

        // Sizes the graph button once after the first layout pass, when measured sizes are
        // available.
        if(btn_graph!=null) {
            ViewTreeObserver vto = btn_graph.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first so later layouts do not resize again; the
                    // older method name is used below API 16.
                    if (Build.VERSION.SDK_INT >= 16)
                        btn_graph.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    else
                        btn_graph.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);

                    btn_graph.setWidth(btn_graph.getHeight());
                    LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) btn_graph.getLayoutParams();
                    // The layout params make the button a square as tall as the fan image,
                    // replacing the earlier setWidth call.
                    para.width = imgview_fan.getMeasuredHeight();
                    para.height = imgview_fan.getMeasuredHeight();
                    Log.i("para.height", "" + btn_graph.getMeasuredHeight());
                    btn_graph.setLayoutParams(para);

                }
            });
        }
        // Without this, onCreateOptionsMenu is never called and itemBle stays null.
        setHasOptionsMenu(true);

        return view;
    }
    /**
     * Reads the saved time under "meat_time" plus the probe number, e.g. probe 2 reads
     * "meat_time2", and passes it with the probe number and a temp of 0 inside the "Message"
     * Bundle to TimerActivity.
     */
    private void gotoTimePage(int meatType){
        Intent intent=new Intent();

        String timestr="meat_time"+meatType;
        Bundle bd=new Bundle();
        bd.putInt("meatType",meatType);
        bd.putInt("temp",0);
        String time=LocalData.getInstance().getString(timestr);
        // The time extra is omitted when nothing is stored under that key.
        if(time!=null) {
            Log.i("put time", time);
            bd.putString("time", time);
        }
        intent.putExtra("Message",bd);
        intent.setClass(getActivity(),TimerActivity.class);
        startActivity(intent);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
    /**
     * Status 0 shows a green "TURBO ON" button; any other value shows a red "TURBO OFF".
     */
    private void setFanTextByStatus(){
        if (fanStatus == 0) {//stop
            buttonfan.setText("TURBO ON");
            buttonfan.setBackgroundColor(Color.parseColor("#7FDB5B"));
        } else {//run
            buttonfan.setText("TURBO OFF");
            buttonfan.setBackgroundColor(Color.parseColor("#FF0000"));
        }
    }
    /**
     * Writes "01" or "00" through TempManage; both callbacks post empty work to the UI thread, so
     * a failed write does not restore the previous button state.
     */
    private void sendFanStatusToDevice(String status){

        TempManage.getInstance().setFanStatus(status, new BleWriteCallback() {

            @Override
            public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onWriteFailure(final BleException exception) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Forwards the Uri to the host only while attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener makes attaching throw a RuntimeException
        // naming the context.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Implemented by the hosting activity to receive Uris from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
