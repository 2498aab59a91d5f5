/*
 * Shows and stores the app's settings: the temperature unit, which alarms are enabled, and which
 * sound each alarm uses. Every value is read from and written to the LocalData singleton, and the
 * checkbox and radio listeners write through at once, so there is no separate save step. Changing
 * the unit also converts the stored pit target, minimum and maximum temperatures and sends the new
 * unit to the device through TempManage. Choosing a sound opens ChoseMusicActivity with a key
 * naming the alarm, and onResume refreshes the button labels from LocalData when the user comes
 * back.
 */
package com.welverex.smartfire;

import SoldaNix.TempManage;

import DataManage.LocalData;

import Util.Pubfunction;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import fastble.callback.BleWriteCallback;
import fastble.exception.BleException;

public class SettingsActivity extends AppCompatActivity {
    private RadioGroup radioGroup;
    private String tempUnit;
    /**
     * The six alarm checkboxes; each one stands for a 0/1 flag stored in LocalData.
     */
    private CheckBox cbAlarmAll, cbAlarmPit, cbAlarmConnect, cbAlarmPitLow, cbAlarmMeat, cbAlarmTime;

    /**
     * Each button opens the sound chooser for one alarm and shows that alarm's stored sound name
     * followed by an arrow.
     */
    private Button button_audio_time, button_audio_meat, button_audio_pit, button_audio_pitlow, button_audio_connect;

    private Context mContext;
    private RadioButton rb_unit_c;
    private RadioButton rb_unit_f;
    private String Unit;
    /**
     * mRingtoneUri is set by onActivityResult from the system ringtone picker and read by toPlay.
     * mMediaPlayer holds the player that toPlay created most recently.
     */
    private MediaPlayer mMediaPlayer;
    private static final int REQUEST_CODE_PICK_RINGTONE = 1;//响铃选择
    private Uri mRingtoneUri = null;//响铃Uri
    /**
     * Request code that pickRingtone2 passes to startActivityForResult.
     */
    private static final int Ringtone = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setLogo(R.drawable.logo);
            actionBar.setDisplayUseLogoEnabled(true);
        }

        // Orientation is fixed to portrait, so rotating the device does not recreate the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Unit = "℃";
        Unit = "℉";

        rb_unit_c = (RadioButton) findViewById(R.id.rb_unit_c);
        rb_unit_f = (RadioButton) findViewById(R.id.rb_unit_f);

        // A stored unit of 0 selects Celsius and any other value selects Fahrenheit. The radio
        // button is checked before the group listener is attached below, so this first selection
        // neither converts the stored temperatures nor writes to the device.
        if (LocalData.getInstance().getTempUnit() == 0) {
            rb_unit_c.setChecked(true);
        } else {
            rb_unit_f.setChecked(true);
        }


        // Seeds first-run defaults: the same sound name for all five alarms and every alarm flag
        // set to 1. This runs before setCheckStatus reads the flags.
        if (LocalData.getInstance().getAudioPitLow() == "") {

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

        mContext = SettingsActivity.this;


        cbAlarmAll = (CheckBox) findViewById(R.id.cbAlarmAll);
        cbAlarmPit = (CheckBox) findViewById(R.id.cbAlarmPit);
        cbAlarmConnect = (CheckBox) findViewById(R.id.cbAlarmConnect);
        cbAlarmPitLow = (CheckBox) findViewById(R.id.cbAlarmPitLow);
        cbAlarmMeat = (CheckBox) findViewById(R.id.cbAlarmMeat);
        cbAlarmTime = (CheckBox) findViewById(R.id.cbAlarmTime);

        button_audio_time = (Button) findViewById(R.id.button_audio_time);
        button_audio_meat = (Button) findViewById(R.id.button_audio_meat);
        button_audio_pit = (Button) findViewById(R.id.button_audio_pit);
        button_audio_pitlow = (Button) findViewById(R.id.button_audio_pitlow);
        button_audio_connect = (Button) findViewById(R.id.button_audio_connect);

        // setCheckStatus dereferences every checkbox, so it runs only when the layout provides
        // them; the null test looks only at cbAlarmAll.
        if (cbAlarmAll != null) {
            setCheckStatus();
        }

        radioGroup = (RadioGroup) findViewById(R.id.radioGroup_temp_unit);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                System.out.println(checkedId);
                // Both the code string and the stored unit are set before sendUnitToDevice runs,
                // because that method reads the stored unit to choose the conversion and sends
                // tempUnit. For example, picking Fahrenheit stores 1 and sends "01".
                switch(checkedId){
                    case R.id.rb_unit_c:{
                        tempUnit = "00";
                        LocalData.getInstance().saveTempUnit(0);
                        sendUnitToDevice();
                        break;
                    }
                    case R.id.rb_unit_f:{
                        tempUnit = "01";
                        LocalData.getInstance().saveTempUnit(1);
                        sendUnitToDevice();
                        break;
                    }
                }
            }
        });

    }

    /**
     * Reloads the five sound names each time the activity comes back to the front. A sound saved
     * while another activity was in front therefore appears without recreating this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        button_audio_time.setText(LocalData.getInstance().getAudioTime() + " 》");
        button_audio_meat.setText(LocalData.getInstance().getAudioMeat() + " 》");
        button_audio_pit.setText(LocalData.getInstance().getAudioPit() + " 》");
        button_audio_pitlow.setText(LocalData.getInstance().getAudioPitLow() + " 》");
        button_audio_connect.setText(LocalData.getInstance().getAudioConnect() + " 》");
    }

    /**
     * Converts the stored pit temperatures into the unit that was just saved, then writes the unit
     * code to the device. A stored target of -1 skips the conversion of all three values, but the
     * unit is still sent. It converts whatever values are stored, so it must be called once per
     * actual unit change; a second call with the same unit would convert the values again.
     */
    private void sendUnitToDevice() {
        int PitTargetTemp = LocalData.getInstance().getPitTargetTemp(this);
        int PitMinTemp = LocalData.getInstance().getPitMinTemp(this);
        int PitMaxTemp = LocalData.getInstance().getPitMaxTemp(this);
        if (PitTargetTemp != -1) {
            // 当前是摄氏度
            if (LocalData.getInstance().getTempUnit() == 0) {
                int PitTargetTempN =  Pubfunction.HtoCTemp(PitTargetTemp);
                int PitMinTempN =  Pubfunction.HtoCTemp(PitMinTemp);
                int PitMaxTempN =  Pubfunction.HtoCTemp(PitMaxTemp);

                LocalData.getInstance().savePitTargetTemp(PitTargetTempN);
                LocalData.getInstance().savePitMinTemp(PitMinTempN);
                LocalData.getInstance().savePitMaxTemp(PitMaxTempN);

            }
            // 当前是华氏度
            else {
                int PitTargetTempN =  Pubfunction.CtoHTemp(PitTargetTemp );
                int PitMinTempN =  Pubfunction.CtoHTemp(PitMinTemp );
                int PitMaxTempN =  Pubfunction.CtoHTemp(PitMaxTemp);

                LocalData.getInstance().savePitTargetTemp(PitTargetTempN);
                LocalData.getInstance().savePitMinTemp(PitMinTempN);
                LocalData.getInstance().savePitMaxTemp(PitMaxTempN);
            }
        }
        // tempUnit is the two-character code set by the radio listener just before this call, so
        // this method depends on being called from there.
        TempManage.getInstance().setTempUnit(tempUnit, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, final byte[] justWrite) {
                // 发送成功
                runOnUiThread(new Runnable() {
                    public void run() {
                    }
                });
            }

            @Override
            public void onWriteFailure(final BleException exception) {
                // 发送失败
                runOnUiThread(new Runnable() {
                    public void run() {
                    }
                });
            }
        });
    }

    /**
     * Loads the six alarm flags into the checkboxes and only then attaches their listeners, so
     * loading writes nothing back. All boxes are cleared first and then checked from LocalData.
     * cbAlarmAll is inverted: it is checked when the stored all-alarms flag is not 1.
     */
    private void setCheckStatus() {

        cbAlarmConnect.setChecked(false);
        cbAlarmPitLow.setChecked(false);
        cbAlarmPit.setChecked(false);
        cbAlarmAll.setChecked(false);
        cbAlarmMeat.setChecked(false);
        cbAlarmTime.setChecked(false);

        if (LocalData.getInstance().getAlarmAll() == 1) {
            cbAlarmAll.setChecked(false);
        } else {
            cbAlarmAll.setChecked(true);
        }

        if (LocalData.getInstance().getAlarmPit() == 1) {
            cbAlarmPit.setChecked(true);
        }

        if (LocalData.getInstance().getAlarmPitLow() == 1) {
            cbAlarmPitLow.setChecked(true);
        }

        if (LocalData.getInstance().getAlarmConnect() == 1) {
            cbAlarmConnect.setChecked(true);
        }
        if (LocalData.getInstance().getAlarmMeat() == 1) {
            cbAlarmMeat.setChecked(true);
        }
        if (LocalData.getInstance().getAlarmTime() == 1) {
            cbAlarmTime.setChecked(true);
        }

        // Checking the all-alarms box turns every alarm off and saves 0 for all six flags;
        // unchecking it turns them all on and saves 1. Each box whose state changes also fires its
        // own listener, which saves the same value again.
        cbAlarmAll.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                                                  @Override
                                                  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                      if (isChecked == false) {
                                                          cbAlarmPit.setChecked(true);
                                                          cbAlarmConnect.setChecked(true);
                                                          cbAlarmPitLow.setChecked(true);
                                                          cbAlarmMeat.setChecked(true);
                                                          cbAlarmTime.setChecked(true);

                                                            LocalData.getInstance().saveAlarmAll(1);
                                                            LocalData.getInstance().saveAlarmPit(1);
                                                            LocalData.getInstance().saveAlarmPitLow(1);
                                                            LocalData.getInstance().saveAlarmConnect(1);
                                                            LocalData.getInstance().saveAlarmMeat(1);
                                                            LocalData.getInstance().saveAlarmTime(1);

                                                      } else {
                                                          cbAlarmPit.setChecked(false);
                                                          cbAlarmConnect.setChecked(false);
                                                          cbAlarmPitLow.setChecked(false);
                                                          cbAlarmMeat.setChecked(false);
                                                          cbAlarmTime.setChecked(false);

                                                          LocalData.getInstance().saveAlarmAll(0);
                                                          LocalData.getInstance().saveAlarmPit(0);
                                                          LocalData.getInstance().saveAlarmPitLow(0);
                                                          LocalData.getInstance().saveAlarmConnect(0);
                                                          LocalData.getInstance().saveAlarmMeat(0);
                                                          LocalData.getInstance().saveAlarmTime(0);

                                                      }
                                                  }
                                              }
        );


        // Each single-alarm box writes 1 when checked and 0 when unchecked to its own flag, and
        // leaves the all-alarms flag as it is.
        cbAlarmPit.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                                                  @Override
                                                  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                      if (isChecked == true) {
                                                          LocalData.getInstance().saveAlarmPit(1);
                                                      } else {
                                                          LocalData.getInstance().saveAlarmPit(0);
                                                      }
                                                  }
                                              }
        );

        cbAlarmConnect.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                                                      @Override
                                                      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                          if (isChecked == true) {
                                                              LocalData.getInstance().saveAlarmConnect(1);
                                                          } else {
                                                              LocalData.getInstance().saveAlarmConnect(0);
                                                          }
                                                      }
                                                  }
        );

        cbAlarmPitLow.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                                                     @Override
                                                     public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                         if (isChecked == true) {
                                                             LocalData.getInstance().saveAlarmPitLow(1);
                                                         } else {
                                                             LocalData.getInstance().saveAlarmPitLow(0);
                                                         }
                                                     }
                                                 }
        );

        cbAlarmMeat.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                                                   @Override
                                                   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                       if (isChecked == true) {
                                                           LocalData.getInstance().saveAlarmMeat(1);
                                                       } else {
                                                           LocalData.getInstance().saveAlarmMeat(0);
                                                       }
                                                   }
                                               }
        );

        cbAlarmTime.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                                                   @Override
                                                   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                       if (isChecked == true) {
                                                           LocalData.getInstance().saveAlarmTime(1);
                                                       } else {
                                                           LocalData.getInstance().saveAlarmTime(0);
                                                       }
                                                   }
                                               }
        );



    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home button enabled in onCreate closes this activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps each of the five audio buttons to a fixed key naming its alarm and opens the chooser
     * with that key. Any other view id does nothing.
     */
    public void onBtnClick(View view) {

        Intent intent = new Intent();

        switch (view.getId()) {
            case R.id.button_audio_time:
                pickRingtone("key_time_alarm_audio");
                break;
            case R.id.button_audio_meat:
                pickRingtone("key_meat_alarm_audio");
                break;
            case R.id.button_audio_pit:
                pickRingtone("key_pit_alarm_audio");
                break;
            case R.id.button_audio_pitlow:
                pickRingtone("key_pitlow_alarm_audio");
                break;
            case R.id.button_audio_connect:
                pickRingtone("key_connect_alarm_audio");
                break;
            default:
                break;
        }

    }


    /**
     * Puts the alarm key under "audioKey" in a Bundle and stores the Bundle as the "Message"
     * extra, so the receiver must read the key from that nesting. The activity is started without
     * a result, so this screen shows a new choice only by rereading LocalData in onResume.
     */
    private void pickRingtone(String strname) {
        Intent intent = new Intent(this,ChoseMusicActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("audioKey", strname);
        intent.putExtra("Message", bundle);
        startActivity(intent);
    }


    /**
     * Opens the system ringtone picker with the default entry shown and ringtones listed. The
     * result arrives in onActivityResult under request code Ringtone.
     */
    private void pickRingtone2(String strname) {
        Intent intentPick = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intentPick.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        intentPick.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        intentPick.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Set Alerm Ring");
        startActivityForResult(intentPick, Ringtone);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code that comes back with RESULT_OK is treated as a ringtone pick. A
        // cancelled pick, or a null picked URI (the picker's silent choice), leaves mRingtoneUri
        // unchanged.
        if (resultCode != RESULT_OK)
            return;
        Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
        Log.e("onActivityResult====", uri + "");
        if (uri != null) {
            mRingtoneUri = uri;
            Log.e("onActivityResult====", uri.toString());
        }
    }

    /**
     * Plays mRingtoneUri once and replaces any earlier player. Nothing happens until a URI has
     * been picked.
     */
    public void toPlay() {
        if (mRingtoneUri == null) {
            return;
        }
        if (mRingtoneUri != null) {
            // The previous player is released before a new one is created, so only one player
            // holds audio resources at a time.
            if (mMediaPlayer != null)
                mMediaPlayer.release();
            mMediaPlayer = MediaPlayer.create(this, mRingtoneUri);
            // MediaPlayer.create returns null when the URI cannot be opened; in that case the user
            // is asked to pick another sound and nothing plays.
            if (mMediaPlayer == null) {
                Toast.makeText(this, "该铃声不存在，请重新选择", Toast.LENGTH_LONG).show();
                return;
            }
        }
        mMediaPlayer.setLooping(false);
        try {
            // MediaPlayer.create hands back a prepared player, so it starts here.
            mMediaPlayer.start();
        } catch (IllegalStateException e2) {
            // A start on a player in the wrong state is only logged.
            e2.printStackTrace();
        }
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer player) {
                mMediaPlayer.start();
            }
        });
    }

}
