/*
 * Shows a rotating wheel of eight meats for one of three meat slots (meatType 1 to 3), lets the
 * user pick a doneness row and nudge its target, and sends the chosen target to the device through
 * TempManage with a BLE write callback. A per-unit table of four thresholds per meat drives the
 * rows. showTempByKey loads it into the temp fields and their baselines, adjustTemp moves a target
 * within a window around its baseline, and saveTempInfo stores the slot's meat, row and target
 * under a "saveTempInfo" key that getSaveSetting parses back. The slot's countdown comes from
 * LocalData on resume and then from "TIME_CHANGED_ACTION" broadcasts, which are received only
 * between onResume and onPause.
 */
package circlemenu.view;

import SoldaNix.TempManage;

import DataManage.LocalData;

import Util.Pubfunction;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welverex.smartfire.PlayManage;
import com.welverex.smartfire.R;
import com.welverex.smartfire.TimerActivity;
import com.szugyi.circlemenu.view.CircleImageView;
import com.szugyi.circlemenu.view.CircleLayout;

import fastble.callback.BleWriteCallback;
import fastble.exception.BleException;
import fastble.utils.HexUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Listens to the wheel's selection, click, rotation and center events; of these, only item clicks
 * do work.
 */
public class CircleMenuActivity extends AppCompatActivity implements
        CircleLayout.OnItemSelectedListener, CircleLayout.OnItemClickListener,
        CircleLayout.OnRotationFinishedListener, CircleLayout.OnCenterClickListener {
    public static final String ARG_LAYOUT = "layout";
    protected TextView timeTextView;
    /**
     * Builder and last dialog shown by showAlert. dialog is set on the first call, before any
     * later call dismisses it.
     */
    private AlertDialog.Builder alertDialog;
    private AlertDialog dialog;
    /**
     * Active doneness row: "done", "well" or "rare". getTemp falls back to temp_done for any other
     * value.
     */
    private String selectedTempType;
    private RadioButton rb_meat1,rb_meat2,rb_meat3;
    private Button button_start_time;
    private RadioGroup radioGroup;
    private LinearLayout linearLayout_done,linearLayout_well,linearLayout_rare;
    private TextView txt_info;
    private TextView txt_tmp_done;
    private TextView txt_tmp_well;
    private TextView txt_tmp_rare;
    /**
     * Lower-case meat name restored from storage. showSelectButton defaults it to beef when it is
     * null or empty.
     */
    private String selectedMeat;
    /**
     * Maps a lower-case meat name to four comma-separated thresholds in the order rare, medium,
     * well, done; a 0 hides that row.
     */
    private Map<String, String> tempMap;
    private String[] meatArray;
    private int temp_done,temp_well,temp_medium,temp_rare;
    /**
     * Slot number chosen by the radio buttons. It keys the LocalData entries, indexes the
     * broadcast time array as meatType-1 and addresses the device write.
     */
    private int meatType;
    private TextView txtDone;
    /**
     * Baselines set by showTempByKey. adjustTemp keeps each target between 2 below and 4 above its
     * baseline, except for custom.
     */
    private int temp_done_old,temp_well_old,temp_rare_old;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.menu_wheel);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {

            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setLogo(R.drawable.logo);
            actionBar.setDisplayUseLogoEnabled(true);
        }


        // The launching intent must carry a "Message" bundle; getInt gives 0 when meatType is
        // absent.
        meatType = this.getIntent().getBundleExtra("Message").getInt("meatType");
        Log.i("meatType=", meatType+"");
        meatArray = new String[]{"beef","chicken","fish","veal","turkey","lamb","pork","custom"};
        tempMap = new HashMap<String, String>();
        /*
         * 'beef':'52,60,65,75'
         * 'chicken':'0,0,0,75'
         * 'fish':'0,0,0,63'
         * 'veal':'0,0,75,80'
         * 'turkey':'0,0,0,75'
         * 'lamb':'52,60,65,75'
         * 'pork':'0,65,0,71'
         * 'custom':'0,0,0,80'
         */
        if(LocalData.getInstance().getTempUnit()==0) {
            // Unit 0 uses this table; any other unit uses the second one, whose figures are these
            // times 1.8 plus 32, rounded (52 becomes 126, 63 becomes 145, 75 becomes 167).
            tempMap.put("beef", "52,60,65,75");
            tempMap.put("chicken", "0,0,0,75");
            tempMap.put("fish", "0,0,0,63");
            tempMap.put("veal", "0,0,75,80");
            tempMap.put("turkey", "0,0,0,75");
            tempMap.put("lamb", "52,60,65,75");
            tempMap.put("pork", "0,65,0,71");
            tempMap.put("custom", "0,0,0,80");
            // Starting values only; getSaveSetting and showTempByKey replace them before the rows
            // are used.
            temp_done = 75;
            temp_well = 65;
            temp_medium = 60;
            temp_rare = 52;
        }
        else {
            tempMap.put("beef", "126,140,149,167");
            tempMap.put("chicken", "0,0,0,167");
            tempMap.put("fish", "0,0,0,145");
            tempMap.put("veal", "0,0,167,176");
            tempMap.put("turkey", "0,0,0,167");
            tempMap.put("lamb", "126,140,149,167");
            tempMap.put("pork", "0,149,0,160");
            tempMap.put("custom", "0,0,0,176");
            temp_done = 167;
            temp_well = 149;
            temp_medium = 140;
            temp_rare = 126;
        }
        selectedTempType="done";


        // Runs before the views are bound because it only touches fields. On first use it also
        // seeds a default record for this slot.
        getSaveSetting();

        button_start_time = (Button)findViewById(R.id.button_start_time);
        setStartButton(0);
        button_start_time.setBackgroundColor(Color.parseColor("#9acd32"));
        timeTextView = (TextView) findViewById(R.id.txt_time);


        txt_tmp_done = (TextView)findViewById(R.id.txt_tmp_done);
        txt_tmp_well = (TextView)findViewById(R.id.txt_tmp_well);
        txt_tmp_rare = (TextView)findViewById(R.id.txt_tmp_rare);
        txt_info = (TextView)findViewById(R.id.txt_info);

        txt_tmp_done.setText("" + temp_done);
        txt_tmp_well.setText(""+temp_well);
        txt_tmp_rare.setText(""+temp_rare);


        txtDone = (TextView)findViewById(R.id.txtDone);

        rb_meat1 = (RadioButton)findViewById(R.id.rb_meat1);
        rb_meat2 = (RadioButton)findViewById(R.id.rb_meat2);
        rb_meat3 = (RadioButton)findViewById(R.id.rb_meat3);

        // Checked before the group's listener is attached further down, so this does not trigger
        // the reload in onCheckedChanged.
        if(meatType==1)
            rb_meat1.setChecked(true);
        else if(meatType==2)
            rb_meat2.setChecked(true);
        else if(meatType==3)
            rb_meat3.setChecked(true);

        linearLayout_done = (LinearLayout)findViewById(R.id.linearLayout_done);
        linearLayout_well= (LinearLayout)findViewById(R.id.linearLayout_well);
        linearLayout_rare= (LinearLayout)findViewById(R.id.linearLayout_rare);

        // Focus and click both select a row. Either path reloads the table values, then saves and
        // sends through setSelectTemp.
        linearLayout_done.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    selectedTempType = "done";
                    setRowBgColor(1);
                    setSelectTemp();
                }
            }
        });
        linearLayout_well.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    selectedTempType = "well";
                    setRowBgColor(2);
                    setSelectTemp();
                }
            }
        });
        linearLayout_rare.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    selectedTempType = "rare";
                    setRowBgColor(3);
                    setSelectTemp();
                }
            }
        });

        linearLayout_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTempType = "done";
                setRowBgColor(1);
                setSelectTemp();
            }
        });
        linearLayout_well.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTempType = "well";
                setRowBgColor(2);
                setSelectTemp();
            }
        });
        linearLayout_rare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTempType = "rare";
                setRowBgColor(3);
                setSelectTemp();
            }
        });


        // Assigned before showSelectButton runs; its null check would otherwise skip the wheel
        // update.
        circleLayout = (CircleLayout) findViewById(R.id.circle_layout);

        circleLayout.setOnItemSelectedListener(this);
        circleLayout.setOnItemClickListener(this);
        circleLayout.setOnRotationFinishedListener(this);
        circleLayout.setOnCenterClickListener(this);

       radioGroup = (RadioGroup) findViewById(R.id.radioGroupMeat);
        // Switching slot reloads that slot's saved meat, redraws the wheel and rows, and clears
        // the row highlight.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                System.out.println(checkedId);
                switch (checkedId) {
                    case R.id.rb_meat1:
                        meatType=1;
                        getSaveSetting();
                        showSelectButton();
                        resetRowBgColor();

                        break;
                    case R.id.rb_meat2:
                        meatType=2;
                        getSaveSetting();
                        showSelectButton();
                        resetRowBgColor();
                        break;
                    case R.id.rb_meat3:
                        meatType=3;
                        getSaveSetting();
                        showSelectButton();
                        resetRowBgColor();

                        break;
                }
            }
        });

        // Draws the wheel and fills the rows for the restored meat. This reloads the three targets
        // from the table and sets the adjustment baselines.
        showSelectButton();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    /**
     * Restores this slot's record "<slot>-<meat>-<row>-<unit 0 value>-<other unit value>". When
     * none is stored, it first writes a beef/done default.
     */
    private void getSaveSetting(){
        if(LocalData.getInstance().getString("saveTempInfo"+meatType).equals(""))
        {
            //1-beef-done-0-120

            LocalData.getInstance().saveString("saveTempInfo"+meatType,meatType+"-beef-done-75-167");
        }

        String savedTempInfo = LocalData.getInstance().getString("saveTempInfo"+meatType);
        if(!savedTempInfo.equals("")) {
            String[] savedTempInfoArray = savedTempInfo.split("-");
            // Lower-cased because saveTempInfo writes the name as shown in txt_info, which
            // showTempByKey sets in upper case.
            selectedMeat = savedTempInfoArray[1].toLowerCase();
            selectedTempType= savedTempInfoArray[2];
            // Field 3 is read under unit 0 and field 4 otherwise, and only the saved row's target
            // is set. For example, "2-BEEF-well-65-149" under unit 0 sets temp_well to 65.
            if(LocalData.getInstance().getTempUnit()==0) {
                if (selectedTempType.equals("done"))
                    temp_done=Integer.parseInt(savedTempInfoArray[3]);
                else if (selectedTempType.equals("well"))
                    temp_well=Integer.parseInt(savedTempInfoArray[3]);
                else if (selectedTempType.equals("rare"))
                    temp_rare=Integer.parseInt(savedTempInfoArray[3]);
            }
            else{
                if (selectedTempType.equals("done"))
                    temp_done=Integer.parseInt(savedTempInfoArray[4]);
                else if (selectedTempType.equals("well"))
                    temp_well=Integer.parseInt(savedTempInfoArray[4]);
                else if (selectedTempType.equals("rare"))
                    temp_rare=Integer.parseInt(savedTempInfoArray[4]);
            }
        }
    }
    /**
     * 0 shows a green START; any other value shows a red PAUSE.
     */
    private void setStartButton(int isPause){
        if(isPause==0) {
            button_start_time.setText("START");
            button_start_time.setBackgroundColor(Color.parseColor("#9acd32"));
        }
        else
        {
            button_start_time.setText("PAUSE");
            button_start_time.setBackgroundColor(Color.parseColor("#ff0000"));
        }
    }

    private void resetRowBgColor(){
        linearLayout_done.setBackgroundColor(Color.parseColor("#5A5A5A"));
        linearLayout_well.setBackgroundColor(Color.parseColor("#5A5A5A"));
        linearLayout_rare.setBackgroundColor(Color.parseColor("#5A5A5A"));
    }
    /**
     * 1, 2 and 3 darken done, well and rare. Any other number leaves all three at the reset shade.
     */
    private void setRowBgColor(int rowNum){
        resetRowBgColor();
        if(rowNum==1)
            linearLayout_done.setBackgroundColor(Color.parseColor("#3a3a3a"));
        else if(rowNum==2)
            linearLayout_well.setBackgroundColor(Color.parseColor("#3a3a3a"));
        else if(rowNum==3)
            linearLayout_rare.setBackgroundColor(Color.parseColor("#3a3a3a"));

    }

    /**
     * Reads the per-slot times from the "sec" long array. A positive value is shown as hh:mm:ss
     * and flips the button to PAUSE; -1 sounds the alarm and shows a dialog when playAlarm returns
     * true.
     */
    private void updateGUI(Intent intent) {
        if(intent.getExtras()!=null) {
            long[] time = intent.getExtras().getLongArray("sec");

            long millis = time[meatType-1];
            if(millis>0) {
                setStartButton(1);
                // Takes the hours, then the minutes and seconds left after removing whole hours
                // and minutes. For 3,725,000 ms this gives 1, then 62-60=2, then 3725-3720=5, so
                // the text is "01:02:05".
                String hms = String.format(FORMAT, TimeUnit.MILLISECONDS.toHours(millis),
                        TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit
                                .HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                        TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                                .toMinutes(
                                        millis)));
                timeTextView.setText(""+hms);
            }
            // 0 and negatives other than -1 change nothing here.
            if (millis == -1)
            {
                PlayManage playManage = PlayManage.getInstance();
                boolean blnRes=playManage.playAlarm(this,"Time");

                if (blnRes) {
                    String strMsg="COUNTDOWN TIMER MEAT "+meatType+" IS READY!";
                    showAlert(strMsg);
                }

            }
        }
    }

    /**
     * Reuses one builder. On later calls the dialog from the previous call is dismissed first, so
     * only one alarm dialog from here is showing at a time.
     */
    private void showAlert(String msg)
    {
        if (this.alertDialog == null) {

            this.alertDialog = new AlertDialog.Builder(this);
        } else {

            this.dialog.dismiss();
        }

        this.alertDialog.setIcon(android.R.drawable.ic_dialog_info);
        this.alertDialog.setTitle("ALARM");
        this.alertDialog.setMessage(msg);
        this.alertDialog.setCancelable(true);

        // Cancel stops the alarm. Closing the cancelable dialog with back or an outside touch
        // skips this listener.
        this.alertDialog.setNegativeButton("CANCEL",new DialogInterface.OnClickListener() { // define the 'Cancel' button


            public void onClick(DialogInterface dialog, int which) {
                PlayManage pm = PlayManage.getInstance();
                pm.stopAlarm();
                return;
            }
        });

        this.dialog  = alertDialog.show();

    }


    /**
     * Paired with onResume's registration. The catch absorbs the exception unregisterReceiver
     * throws when the receiver is not registered.
     */
    public void onPause() {
        super.onPause();
        try {
            unregisterReceiver(timeBroadCaster);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the stored countdown and resets the button to START; the next positive broadcast
     * switches it back to PAUSE.
     */
    public void onResume() {
        super.onResume();

        showCountDownTime();
        setStartButton(0);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("TIME_CHANGED_ACTION");
        registerReceiver(timeBroadCaster, intentFilter);

    }
    /**
     * Forwards each "TIME_CHANGED_ACTION" broadcast to updateGUI on the main thread.
     */
    private final BroadcastReceiver timeBroadCaster = new BroadcastReceiver(
    ) {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateGUI(intent);
        }
    };

    /**
     * Two digits per field; hours above 99 widen the first field, as in "100:00:00".
     */
    private final static String FORMAT = "%02d:%02d:%02d";

    protected CircleLayout circleLayout;

    /**
     * Falls back to beef when no meat is stored, then returns early while the wheel is not yet
     * bound.
     */
    private void showSelectButton(){
        if(selectedMeat==null||selectedMeat.equals(""))
            selectedMeat="beef";
        if(circleLayout==null)
            return;

        // These name-to-drawable pairs must match the menu cases in onItemClick. A name not listed
        // keeps the current background but still fills the rows.
        if(selectedMeat.equals("beef"))
        {
            circleLayout.setBackgroundResource(R.drawable.wheel1);

        }
        else if(selectedMeat.equals("chicken")){
            circleLayout.setBackgroundResource(R.drawable.wheel2);

        }
        else if(selectedMeat.equals("fish")){
            circleLayout.setBackgroundResource(R.drawable.wheel3);
        }
        else if(selectedMeat.equals("veal")) {
            circleLayout.setBackgroundResource(R.drawable.wheel4);
        }
        else if(selectedMeat.equals("custom"))
        {
            circleLayout.setBackgroundResource(R.drawable.wheel5);
        }
        else if(selectedMeat.equals("turkey"))
        {
            circleLayout.setBackgroundResource(R.drawable.wheel6);
        }
        else if(selectedMeat.equals("lamb"))
        {
            circleLayout.setBackgroundResource(R.drawable.wheel7);
        }
        else if(selectedMeat.equals("pork"))
        {
            circleLayout.setBackgroundResource(R.drawable.wheel8);
        }

        circleLayout.setPadding(5,5,5,5);
        // Reloads all three targets from the table, so a target restored by getSaveSetting is
        // replaced by the table value.
        showTempByKey(selectedMeat);
        showCountDownTime();
    }
    /**
     * Reads the slot's "meat_time" record. A non-empty value is formatted by
     * Pubfunction.getTimeSecText; an empty one shows zeros.
     */
    private void showCountDownTime(){
        String keyMeatTime = "meat_time"+meatType;
        Log.i("CountDownTime key",keyMeatTime);
        String sTime=LocalData.getInstance().getString(keyMeatTime);
        Log.i("CountDownTime",sTime);
        if(sTime.length()>0) {
            timeTextView.setText(Pubfunction.getTimeSecText(sTime));


        }
        else{
            timeTextView.setText("00:00:00");
        }
    }

    @Override
    public void onItemSelected(View view) {
        // you can also use tag instead of instanceof
        if (view instanceof CircleImageView)
        {
            String pos = ((CircleImageView) view).getName();
        }
    }

    @Override
    public void onItemClick(View view) {
        // you can also use tag instead of instanceof
        if (view instanceof CircleImageView)
        {
            String pos = ((CircleImageView) view).getName();
        }
        // Clicking a wheel item selects its meat by setting the wheel image, loading that meat's
        // rows and saving the record. showTempByKey must run before saveTempInfo, because the
        // saved name is read from txt_info.
        switch (view.getId()) {
           // menu1 to menu8 select veal, custom, turkey, lamb, pork, beef, chicken and fish in
           // that order; selectedTempType is left as it was.
           case R.id.menu1: {
               circleLayout.setBackgroundResource(R.drawable.wheel4);
               circleLayout.setPadding(5,5,5,5);
               showTempByKey("veal");
               saveTempInfo();
           }
            break;
            case R.id.menu2: {
                circleLayout.setBackgroundResource(R.drawable.wheel5);
                circleLayout.setPadding(5,5,5,5);
                showTempByKey("custom");
                saveTempInfo();
            }
            break;
            case R.id.menu3: {
                circleLayout.setBackgroundResource(R.drawable.wheel6);
                circleLayout.setPadding(5,5,5,5);
                showTempByKey("turkey");
                saveTempInfo();
            }
            break;
            case R.id.menu4: {
                circleLayout.setBackgroundResource(R.drawable.wheel7);
                circleLayout.setPadding(5,5,5,5);
                showTempByKey("lamb");
                saveTempInfo();
            }
            break;
            case R.id.menu5: {
                circleLayout.setBackgroundResource(R.drawable.wheel8);
                circleLayout.setPadding(5,5,5,5);
                showTempByKey("pork");
                saveTempInfo();
            }
            break;
            case R.id.menu6: {
                circleLayout.setBackgroundResource(R.drawable.wheel1);
                circleLayout.setPadding(5,5,5,5);
                showTempByKey("beef");
                saveTempInfo();
            }
            break;
            case R.id.menu7: {
                circleLayout.setBackgroundResource(R.drawable.wheel2);
                circleLayout.setPadding(5,5,5,5);
                showTempByKey("chicken");
                saveTempInfo();
            }
            break;
            case R.id.menu8: {
                circleLayout.setBackgroundResource(R.drawable.wheel3);
                circleLayout.setPadding(5,5,5,5);
                showTempByKey("fish");
                saveTempInfo();
            }
            break;
            default:
                break;
        }

    }

    /**
     * Writes the upper-case name into txt_info, which later calls read back as the current meat,
     * then loads its thresholds. For example, veal "0,0,75,80" gives done 80, well 75 and rare 0,
     * so the rare row is hidden.
     */
    private void showTempByKey(String meatName){
        txt_info.setText(meatName.toUpperCase());

        String tempInfo = tempMap.get(meatName.toLowerCase());
        if(tempInfo!=null&&tempInfo.length()>0) {
            // custom's entry fills only the done row, so that row is labelled TEMPERATURE instead.
            if(meatName.equals("custom"))
                txtDone.setText("TEMPERATURE");
            else
                txtDone.setText("WELL DONE");
        String[] tempArray = tempInfo.split(",");
        // Fields are read by position: 3 for done, 2 for well, 0 for rare and 1 for medium.
        if(tempArray.length>3) {
            txt_tmp_done.setText(tempArray[3]);
            txt_tmp_well.setText(tempArray[2]);
            txt_tmp_rare.setText(tempArray[0]);
            temp_done=Integer.parseInt(tempArray[3]);
            temp_well=Integer.parseInt(tempArray[2]);
            temp_rare=Integer.parseInt(tempArray[0]);
            temp_medium=Integer.parseInt(tempArray[1]);
            // Baselines for adjustTemp's window, reset whenever a meat is loaded.
            temp_done_old=temp_done;
            temp_well_old=temp_well;
            temp_rare_old=temp_rare;
            if(linearLayout_done!=null&&linearLayout_well!=null&&linearLayout_rare!=null){
                // INVISIBLE keeps each hidden row's space, so the visible rows stay where they
                // are.
                if(temp_done>0)
                    linearLayout_done.setVisibility(View.VISIBLE);
                else
                    linearLayout_done.setVisibility(View.INVISIBLE);
                if(temp_well>0)
                    linearLayout_well.setVisibility(View.VISIBLE);
                else
                    linearLayout_well.setVisibility(View.INVISIBLE);
                if(temp_rare>0)
                    linearLayout_rare.setVisibility(View.VISIBLE);
                else
                    linearLayout_rare.setVisibility(View.INVISIBLE);
            }
        }
        }
    }

    /**
     * Removes the wheel's last child, if it has any.
     */
    public void onRemoveClick(View view) {
        if (circleLayout.getChildCount() > 0) {
            circleLayout.removeViewAt(circleLayout.getChildCount() - 1);
        }
    }

    public void onAddClick(View view) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home closes this screen; device_disconnect is consumed here without any action.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.device_disconnect:
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCenterClick() {

    }

    @Override
    public void onRotationFinished(View view) {

    }

    private void startStopTime(){
    }

    /**
     * Routes the layout's button clicks. Start sends the selected target, the timer button opens
     * TimerActivity, and add/reduce buttons 1, 2 and 3 step done, well and rare by one.
     */
    public void onBtnClick(View v){
        switch (v.getId()) {
            case R.id.button_start_time: {
                sendTemp();
                startStopTime();
            }
            break;

            case R.id.button_setdowntime: {
                setCountTime();
            }
            break;
            case R.id.button_add_tmp1: {
                adjustTemp("done",1);
            }
            break;
            case R.id.button_add_tmp2: {
                adjustTemp("well",1);
            }
            break;

            case R.id.button_add_tmp3: {
                adjustTemp("rare",1);
            }
            break;
            case R.id.button_reduce_tmp1: {
                adjustTemp("done",-1);
            }
            break;
            case R.id.button_reduce_tmp2: {
                adjustTemp("well",-1);
            }
            break;
            case R.id.button_reduce_tmp3: {
                adjustTemp("rare",-1);
            }
            break;
        }
        return;
    }

    /**
     * Reloads all three targets from the table for the meat in txt_info, which discards earlier
     * +/- steps. It then saves and sends the target for the current row.
     */
    private void setSelectTemp(){
        String strmeatName = txt_info.getText().toString();
        if(strmeatName.length()>0) {
            // The label is lower-cased to match the table keys.
            String tempInfo = tempMap.get(strmeatName.toLowerCase());
            if(tempInfo.length()>0){
                String[] tempArray = tempInfo.split(",");
                if(tempArray.length>3) {
                    txt_tmp_done.setText(tempArray[3]);
                    txt_tmp_well.setText(tempArray[2]);
                    txt_tmp_rare.setText(tempArray[0]);
                    temp_done=Integer.parseInt(tempArray[3]);
                    temp_well=Integer.parseInt(tempArray[2]);
                    temp_rare=Integer.parseInt(tempArray[0]);
                    temp_medium=Integer.parseInt(tempArray[1]);
                    saveTempInfo();
                    sendTemp();
                }
            }

        }
    }

    /**
     * Stores "<slot>-<MEAT>-<row>-" plus getSelectTemp's pair. getSaveSetting splits on '-', so no
     * part may contain '-'.
     */
    private void saveTempInfo(){
        LocalData.getInstance().saveString("saveTempInfo"+meatType,meatType+"-"+txt_info.getText()+"-"+selectedTempType+"-"+getSelectTemp());
    }

    /**
     * Hands the slot, the selected target and any stored countdown to TimerActivity in a "Message"
     * bundle, the same key onCreate reads.
     */
    private void setCountTime(){
        Intent myIntent = new Intent();
        String keyMeatTime = "meat_time"+meatType;

        String sTime=LocalData.getInstance().getString(keyMeatTime);
        Bundle bundle=new Bundle();
        bundle.putInt("meatType",meatType);
        bundle.putInt("temp",getTemp());
        if(sTime!=null) {
            Log.i("put time",sTime);
            bundle.putString("time", sTime);
        }
        myIntent.putExtra("Message", bundle);
        myIntent.setClass(this, TimerActivity.class);
        startActivity(myIntent);
    }

    /**
     * type is compared by reference, so it matches only the literals "done", "well" and "rare" as
     * onBtnClick passes them.
     */
    private void adjustTemp(String type,int val){
        Log.i("tempType",type);
        String strTemp = txt_info.getText().toString().toLowerCase();
        if(type == "done"){
            Log.i("temp_done",temp_done+"");
            int result = temp_done+val;
            // A step is kept only within the window from 2 below to 4 above the baseline, or at
            // any value for custom. With a baseline of 75, done can range from 73 to 79, and +1
            // from 79 is rejected.
            if((result<=(temp_done_old+4)&&result>=(temp_done_old-2))||strTemp.equals("custom")) {
                temp_done = result;
                txt_tmp_done.setText("" + temp_done);
            }
        }
        else if(type == "well"){
            int result = temp_well+val;
            if((result<=(temp_well_old+4)&&result>=(temp_well_old-2))||strTemp.equals("custom")) {
                temp_well = result;
                txt_tmp_well.setText("" + temp_well);
            }
        }
        else if(type == "rare"){
            int result = temp_rare+val;
            if((result<=(temp_rare_old+4)&&result>=(temp_rare_old-2))||strTemp.equals("custom")) {
                temp_rare = result;
                txt_tmp_rare.setText("" + temp_rare);
            }
        }
        // Saves and sends even when the step was rejected, which resends the unchanged target.
        saveTempInfo();
        sendTemp();
    }

    /**
     * Unit 0 returns the value unchanged; any other unit applies temp*1.8+32, so 75 gives 167.0.
     */
    private double CtoHTemp(int temp){
        if(LocalData.getInstance().getTempUnit()==0)
            return temp;
        else
            return temp*1.8+32;
    }

    /**
     * Returns the target of the active row, or temp_done when the row is not recognised.
     */
    private int getTemp(){
        int temp=temp_done;
        if("done".equals(selectedTempType))
            temp=temp_done;
        else if("well".equals(selectedTempType))
            temp=temp_well;
        else if("rare".equals(selectedTempType))
            temp=temp_rare;
        return temp;
    }
    /**
     * Builds the pair stored by saveTempInfo. Under unit 0 the target comes first and its
     * conversion second; otherwise the conversion comes first. This matches getSaveSetting reading
     * field 3 under unit 0 and field 4 otherwise.
     */
    private String getSelectTemp(){
        String result;
        int temp=getTemp();
        if(LocalData.getInstance().getTempUnit()==0)
            result = temp+"-"+ Pubfunction.CtoHTemp(temp);
        else
            result = Pubfunction.HtoCTemp(temp)+"-"+temp;


        return result;
    }

    /**
     * Sends the active row's target for this slot. The int is packed by HexUtil.intToTwoByte,
     * turned into a hex string and passed to TempManage.setMeatTemp with meatType.
     */
    private void sendTemp(){
        final int temp=getTemp();
        TempManage tm=TempManage.getInstance();
        {
            // Both callbacks post empty runnables to the UI thread, so a write's outcome changes
            // nothing on screen.
            BleWriteCallback writecallback = new BleWriteCallback() {
                @Override
                public void onWriteSuccess(int current, int total, final byte[] justWrite) {
                    CircleMenuActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }

                @Override
                public void onWriteFailure(BleException exception) {
                    CircleMenuActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            };
           tm.setMeatTemp(HexUtil.bytesToHexString(HexUtil.intToTwoByte(temp)),meatType,writecallback);

        }
    }
}
