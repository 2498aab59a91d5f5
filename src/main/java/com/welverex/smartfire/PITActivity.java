/*
 * Lets the user set a pit target temperature and a low and a high bound on three seek bars, saving
 * each value in LocalData and sending the target out through TempManage with a Bluetooth write
 * callback. onCreate reads the unit and the saved values, and seeds defaults on first use.
 * SeekBarListener keeps the bounds twenty degrees on either side of the target and saves every
 * change. onStopTrackingTouch on the target bar calls sendTemp. The target also picks a cooking
 * stage label and colour from Celsius thresholds that CtoHTemp converts into the shown unit.
 */
package com.welverex.smartfire;

import SoldaNix.TempManage;

import DataManage.LocalData;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.SeekBar;
import android.widget.TextView;

import fastble.callback.BleWriteCallback;
import fastble.exception.BleException;
import fastble.utils.HexUtil;

public class PITActivity extends AppCompatActivity {

    private TextView txt_min_temp;
    private TextView txt_max_temp;
    private TextView txt_target_temp;
    private TextView txt_temp_status;

    /**
     * Unit sign appended to the target value; the min and max labels show the bare number.
     */
    private String unit;

    private SeekBar targetTempSeekBar;
    private SeekBar minTempSeekBar;
    private SeekBar maxTempSeekBar;


    /**
     * Last target value set from the target bar; it is public and static, so it belongs to the
     * class rather than to one activity instance.
     */
    public static int curProgress;
    /**
     * Upper limit for all three bars: 360 in Celsius, 700 otherwise.
     */
    private int maxPitTemp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //show action bar
        setContentView(R.layout.activity_pit);//set layout_pit
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);

            actionBar.setLogo(R.drawable.logo);
            actionBar.setDisplayUseLogoEnabled(true);
        }

        txt_min_temp = (TextView)findViewById(R.id.txt_min_temp);
        txt_max_temp = (TextView)findViewById(R.id.txt_max_temp);
        txt_target_temp = (TextView)findViewById(R.id.txt_target_temp);
        txt_temp_status = (TextView)findViewById(R.id.txt_temp_status);

        maxPitTemp = 700;

        // Unit code 0 means Celsius and lowers the bar range to 360; any other code keeps
        // Fahrenheit and 700.
        if(LocalData.getInstance().getTempUnit() == 0){
            unit = "℃";
            maxPitTemp = 360;
        }
        else unit = "℉";  //default "℉"


        // A stored target of -1 marks first use; the defaults 90, 70 and 110 keep the
        // twenty-degree spacing the listener enforces, and they are saved as they are whichever
        // unit is active.
        if(LocalData.getInstance().getPitTargetTemp(this) == -1){
            LocalData.getInstance().savePitTargetTemp(90);

            LocalData.getInstance().savePitMinTemp(70);
            LocalData.getInstance().savePitMaxTemp(110);
        }

        targetTempSeekBar = (SeekBar)findViewById(R.id.progress_target_temp);   //绑定seekBar
        targetTempSeekBar.setMax(maxPitTemp);
        targetTempSeekBar.setOnSeekBarChangeListener(new SeekBarListener());    //设置监听事件
        // This setProgress fires onProgressChanged while minTempSeekBar is still null, so the
        // listener returns at once; that is why the label and colour are set by hand here.
        targetTempSeekBar.setProgress(LocalData.getInstance().getPitTargetTemp(this));
        txt_target_temp.setText(targetTempSeekBar.getProgress()+unit);
        setTextColorByProgress(targetTempSeekBar.getProgress());

        minTempSeekBar = (SeekBar)findViewById(R.id.progress_min_temp);   //绑定seekBar
        minTempSeekBar.setMax(maxPitTemp);
        minTempSeekBar.setOnSeekBarChangeListener(new SeekBarListener());    //设置监听事件
        // Fires the min branch, which pulls a saved minimum above the target down to target minus
        // 20; maxTempSeekBar is still null here, and that branch never touches it.
        minTempSeekBar.setProgress(LocalData.getInstance().getPitMinTemp(this));
        txt_min_temp.setText(""+minTempSeekBar.getProgress());

        maxTempSeekBar = (SeekBar)findViewById(R.id.progress_max_temp);   //绑定seekBar
        maxTempSeekBar.setMax(maxPitTemp);
        maxTempSeekBar.setOnSeekBarChangeListener(new SeekBarListener());    //设置监听事件
        // Fires the max branch, which lifts a saved maximum below the target to target plus 20,
        // capped at maxPitTemp.
        maxTempSeekBar.setProgress(LocalData.getInstance().getPitMaxTemp(this));
        txt_max_temp.setText(""+maxTempSeekBar.getProgress());

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    /**
     * Converts a Celsius threshold into the active unit: unit 0 returns it unchanged, otherwise F
     * = C × 1.8 + 32, so 190 gives 374.0.
     */
    private double CtoHTemp(int Ctemp)
    {
        if( LocalData.getInstance().getTempUnit() == 0)
            return Ctemp;
        else
        {
            return (Ctemp * 1.8) + 32;
        }
    }

    private void setTextColorByProgress(float progress){

        String status = "SMOKING";
        String color = "#FDE327";

        // Half-open ranges on the converted thresholds. In Fahrenheit, 121, 190 and 273 become
        // 249.8, 374.0 and 523.4, so a target of 250 is BAKING and 523 is still GRILLING. A
        // negative value matches no branch and keeps the SMOKING defaults.
        if(progress >= 0 && progress< CtoHTemp(121)){
            status = "SMOKING";
            color = "#FDE327";
        }else if(progress >= CtoHTemp(121) && progress< CtoHTemp(190)){
            status = "BAKING";
            color = "#FB8E67";
        }else if(progress >= CtoHTemp(190) && progress< CtoHTemp(273)){
            status = "GRILLING";
            color = "#F56B24";
        }else if(progress >= CtoHTemp(273)){
            status = "SEARING";
            color = "#D52A24";
        }
        txt_temp_status.setText(status);
        txt_temp_status.setTextColor(Color.parseColor(color));
        // Only the target label takes the stage colour; the min and max labels keep theirs.
        txt_target_temp.setTextColor(Color.parseColor(color));
    }

    /**
     * One instance is attached to each bar and tells the bars apart by view id; setProgress calls
     * made inside it re-enter onProgressChanged for the min and max bars.
     */
    private class SeekBarListener implements SeekBar.OnSeekBarChangeListener{

        /*
         * 下拉变化
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            int progressId = seekBar.getId();
            // Guards the callback fired by the target bar's setProgress in onCreate, before
            // minTempSeekBar is bound.
            if (minTempSeekBar == null){
                Log.i("eeee", "SeekBar is null");
                return;
            }

            if (progressId == R.id.progress_target_temp){
                // Moving the target drags both bounds with it, clamped to the bar range: a target
                // of 10 gives a min of 0, and a target of 350 in Celsius gives a max of 360
                // instead of 370. Each setProgress re-enters this listener, whose min or max
                // branch then saves and shows that bar too.
                minTempSeekBar.setProgress(progress - 20 >= 0 ? progress - 20 : 0);
                maxTempSeekBar.setProgress(progress + 20 > maxPitTemp ? maxPitTemp : progress + 20);

                LocalData.getInstance().savePitTargetTemp(progress);

                // Reads the bars back rather than recomputing, so the clamped values are the ones
                // stored.
                LocalData.getInstance().savePitMinTemp(minTempSeekBar.getProgress());

                LocalData.getInstance().savePitMaxTemp(maxTempSeekBar.getProgress());

                txt_min_temp.setText(""+ minTempSeekBar.getProgress());
                txt_max_temp.setText(""+ maxTempSeekBar.getProgress());
                txt_target_temp.setText(progress+unit);

                // Only the target branch updates this, once all three bars exist.
                curProgress = progress;

                setTextColorByProgress(progress);
            }else if (progressId == R.id.progress_min_temp){
                // A minimum dragged above the target snaps back to target minus 20, floored at 0:
                // with a target of 90, a min dragged to 95 becomes 70. The nested setProgress
                // re-enters this branch with 70, so the lines below run twice with the same value.
                if (progress > targetTempSeekBar.getProgress()){
                    minTempSeekBar.setProgress(targetTempSeekBar.getProgress() - 20 >= 0 ? targetTempSeekBar.getProgress() - 20 : 0);
                }
                int temp = minTempSeekBar.getProgress();
                txt_min_temp.setText(""+ temp);

                LocalData.getInstance().savePitMinTemp(temp);
            }else if(progressId == R.id.progress_max_temp){
                // A maximum dragged below the target snaps to target plus 20, capped at
                // maxPitTemp: with a target of 90, a max dragged to 80 becomes 110.
                if (progress < targetTempSeekBar.getProgress()){
                    maxTempSeekBar.setProgress(targetTempSeekBar.getProgress() + 20 > maxPitTemp ? maxPitTemp : targetTempSeekBar.getProgress() + 20);
                }
                int temp = maxTempSeekBar.getProgress();

                LocalData.getInstance().savePitMaxTemp(temp);

                txt_max_temp.setText(""+ temp);
            }


        }

        /*
         * 开始下拉
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

            System.out.println("start->"+seekBar.getProgress());
        }

        /*
         * 下拉完毕
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            System.out.println("stop->"+seekBar.getProgress());
            if (seekBar.getId() == R.id.progress_target_temp){
                // Sends the bar's value only when the finger is lifted, so a drag produces one
                // write rather than one per step.
                sendTemp(seekBar.getProgress());
            }
        }
    }

    /*
    *  发送目标温度
     */
    private void sendTemp(int value){

        // The value goes out in the displayed unit as set on the bar, packed by HexUtil into two
        // bytes and then turned into hex text for TempManage.setPitTemp.
        byte[] bb = HexUtil.intToTwoByte(value);

        String str = HexUtil.bytesToHexString(bb);




        TempManage.getInstance().setPitTemp(str, new BleWriteCallback() {

            @Override
            public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String info = "write success, current: " + current
                                + " total: " + total
                                + " justWrite: " + HexUtil.formatHexString(justWrite, true);
                    }
                });
            }

            @Override
            public void onWriteFailure(final BleException exception) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up navigation closes this screen, the disconnect item is consumed, and any other item
        // goes to the base class.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.device_disconnect:
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
