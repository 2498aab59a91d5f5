/*
 * Drives the pit target screen, the settings screen, the alarm sound chooser and the registration
 * form through their own widgets. It checks what lands in LocalData and in the frames written to
 * the grill. A screen reached from another is built from the intent the first one started, through
 * next, which also checks the target class. Tests that write to the grill start linked through
 * startConnected; the others build their activity directly after giving LocalData the application
 * context. The stored unit is 0 for ℃ and 1 for ℉, and the pit minimum and maximum follow the
 * target 20 below and above it.
 */
package com.welverex.smartfire;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import DataManage.LocalData;

/** Pit, settings, alarm sound and registration screens (jobs 6, 9, 10, 11). */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Shared by all tests. LocalData.mContext is set before each test relies on it.
     */
    private static final LocalData DATA = LocalData.getInstance();
    /**
     * Listed in the order the form checks them. The first entry, the first name, is filled
     * separately in the registration test.
     */
    private static final int[] REQUIRED = {R.id.firstNameField, R.id.lastNameField, R.id.emailField, R.id.datePurchaseField,
            R.id.storePurchaseField, R.id.receiptNumberField, R.id.batchCodeField, R.id.itemNumberField};

    @After
    public void tearDown() {
        TestApp.cleanDatabase();
    }

    /** The app's start with the grill connected. */
    private static MainActivity startConnected() {
        LocalData.mContext = RuntimeEnvironment.getApplication();
        DATA.saveString("mac", TestApp.GRILL_MAC);
        TestApp.enableBluetooth();
        return TestApp.start().get();
    }

    /**
     * Fails unless the last started intent targets the given class, then builds that activity from
     * the intent through setup.
     */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String pitStored(Activity a) {
        return DATA.getPitMinTemp(a) + " " + DATA.getPitMaxTemp(a);
    }

    /**
     * Masks with 0xff because Java bytes are signed and a command such as 0xf2 would otherwise
     * read as negative.
     */
    private static void assertFrame(int command, int... data) {
        byte[] frame = TestApp.lastWritten();
        assertEquals(command, frame[4] & 0xff);
        for (int i = 0; i < data.length; i++) assertEquals(data[i], frame[5 + i] & 0xff);
    }

    @Test
    public void pitTargetSetsBoundsAndIsSentOnRelease() {
        MainActivity main = startConnected();
        main.findViewById(R.id.button_setpit).performClick();
        PITActivity pit = next(main, PITActivity.class).get();
        SeekBar target = (SeekBar) pit.findViewById(R.id.progress_target_temp);
        shadowOf(target).getOnSeekBarChangeListener().onStopTrackingTouch(target);
        // Releasing the untouched bar sends f2 with the default target 90 as two bytes, high then
        // low: 0 and 90.
        assertFrame(0xf2, 0x00, 90);
        target.setProgress(225);
        shadowOf(target).getOnSeekBarChangeListener().onStopTrackingTouch(target);
        // At 225 ℉ the bounds become 205 and 245, both stored and shown, and the status reads
        // SMOKING in #FDE327.
        assertEquals("205 245 225", pitStored(pit) + " " + DATA.getPitTargetTemp(pit));
        assertEquals("205|245|225℉|SMOKING", text(pit, R.id.txt_min_temp) + "|" + text(pit, R.id.txt_max_temp) + "|"
                + text(pit, R.id.txt_target_temp) + "|" + text(pit, R.id.txt_temp_status));
        assertEquals(Color.parseColor("#FDE327"), ((TextView) pit.findViewById(R.id.txt_temp_status)).getCurrentTextColor());
        assertFrame(0xf2, 0x00, 225);
    }

    /** Bars share 0..360 in ℃; min/max follow the target 20 apart, clamped, and snap back when dragged past it. */
    @Test
    public void pitBarsStayInBoundsAndTwentyFromTarget() {
        LocalData.mContext = RuntimeEnvironment.getApplication();
        DATA.saveTempUnit(0);
        PITActivity pit = Robolectric.buildActivity(PITActivity.class).setup().get();
        SeekBar target = (SeekBar) pit.findViewById(R.id.progress_target_temp);
        SeekBar min = (SeekBar) pit.findViewById(R.id.progress_min_temp);
        SeekBar max = (SeekBar) pit.findViewById(R.id.progress_max_temp);
        // The defaults are target 90 with bounds 70 and 110, on bars running 0 to 360.
        assertEquals("90 70 110 360", target.getProgress() + " " + min.getProgress() + " " + max.getProgress() + " " + max.getMax());
        target.setProgress(350);
        // Target 350 would put the maximum at 370, so it is clamped to 360. Target 10 likewise
        // gives a minimum of 0 rather than -10, and a maximum of 30.
        assertEquals("330 360", pitStored(pit));
        target.setProgress(10);
        assertEquals("0 30", pitStored(pit));
        target.setProgress(200);
        // Dragging the minimum above the target, or the maximum below it, snaps them back. The
        // bounds for target 200 therefore stay 180 and 220, with status GRILLING.
        min.setProgress(250);
        max.setProgress(100);
        assertEquals("180 220 GRILLING", pitStored(pit) + " " + text(pit, R.id.txt_temp_status));
    }

    @Test
    public void settingsConvertUnitSwitchAlarmsAndChooseSound() throws Exception {
        MainActivity main = startConnected();
        DATA.saveTempUnit(1);
        // These values are stored in ℉. Converting as (F − 32) × 5 / 9 turns 194, 158 and 230 into
        // 90, 70 and 110 ℃, and the switch writes f7 with data 0.
        DATA.savePitTargetTemp(194);
        DATA.savePitMinTemp(158);
        DATA.savePitMaxTemp(230);
        shadowOf(main).clickMenuItem(R.id.action_settings);
        ActivityController<SettingsActivity> ctl = next(main, SettingsActivity.class);
        SettingsActivity settings = ctl.get();

        settings.findViewById(R.id.rb_unit_c).performClick();
        assertEquals("0 90 70 110", DATA.getTempUnit() + " " + DATA.getPitTargetTemp(settings) + " " + pitStored(settings));
        assertFrame(0xf7, 0x00);

        // Clicking the meat alarm box turns its stored flag off.
        settings.findViewById(R.id.cbAlarmMeat).performClick();
        assertEquals(0, DATA.getAlarmMeat());

        settings.findViewById(R.id.button_audio_meat).performClick();
        ActivityController<ChoseMusicActivity> musicCtl = next(settings, ChoseMusicActivity.class);
        ListView list = (ListView) musicCtl.get().findViewById(R.id.listView);
        TextView row = (TextView) list.getAdapter().getView(3, null, list);
        assertEquals("Waves", row.getText().toString());
        // The transform identifies each asset data source by its offset, so the player's source
        // can be compared with one built from Waves.mp3.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        // Tapping row 3 starts the shared player on Waves.mp3 and stores "Waves" as the meat alarm
        // sound.
        list.performItemClick(row, 3, 3);
        MediaPlayer player = ReflectionHelpers.getStaticField(PlayManage.class, "mMediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        AssetFileDescriptor waves = settings.getAssets().openFd("Waves.mp3");
        assertEquals(DataSource.toDataSource(waves.getFileDescriptor(), waves.getStartOffset(), waves.getLength()),
                shadowOf(player).getDataSource());
        assertEquals("Waves", DATA.getAudioMeat());

        // Pausing the sound screen and resuming settings refreshes the button to the chosen name
        // followed by 》.
        musicCtl.pause();
        ctl.pause().resume();
        assertEquals("Waves 》", text(settings, R.id.button_audio_meat));
    }

    /** Switching converts with rounding; an unset target stays unset. */
    @Test
    public void unitConversionRoundsAndSkipsUnsetTarget() {
        LocalData.mContext = RuntimeEnvironment.getApplication();
        DATA.saveTempUnit(0);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Switching to ℉ sets unit 1 and leaves an unset target at -1 instead of converting it.
        settings.findViewById(R.id.rb_unit_f).performClick();
        assertEquals("1 -1", DATA.getTempUnit() + " " + DATA.getPitTargetTemp(settings));
        DATA.savePitTargetTemp(100);
        DATA.savePitMinTemp(41);
        DATA.savePitMaxTemp(212);
        // Going back to ℃ rounds the results: (100 − 32) × 5 / 9 = 37.8 becomes 38, while 41
        // becomes 5 and 212 becomes 100.
        settings.findViewById(R.id.rb_unit_c).performClick();
        assertEquals("38 5 100", DATA.getPitTargetTemp(settings) + " " + pitStored(settings));
    }

    /** "All" shows checked when stored 0; checking it clears every alarm, unchecking sets them all. */
    @Test
    public void allAlarmBoxIsInverted() {
        LocalData.mContext = RuntimeEnvironment.getApplication();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CheckBox all = (CheckBox) settings.findViewById(R.id.cbAlarmAll);
        CheckBox pit = (CheckBox) settings.findViewById(R.id.cbAlarmPit);
        // With 1 stored, the "All" box shows unchecked. Each click flips all six stored alarm
        // flags and the pit box together.
        assertEquals("false true 1", all.isChecked() + " " + pit.isChecked() + " " + DATA.getAlarmAll());
        all.performClick();
        assertEquals("false 0 0 0 0 0 0", pit.isChecked() + " " + alarms());
        all.performClick();
        assertEquals("true 1 1 1 1 1 1", pit.isChecked() + " " + alarms());
    }

    private static String alarms() {
        return DATA.getAlarmAll() + " " + DATA.getAlarmPit() + " " + DATA.getAlarmPitLow() + " "
                + DATA.getAlarmConnect() + " " + DATA.getAlarmMeat() + " " + DATA.getAlarmTime();
    }

    @Test
    public void registrationChecksFieldsThenMailsAndShowsPrivacy() {
        MainActivity main = TestApp.start().get();
        shadowOf(main).clickMenuItem(R.id.action_register);
        RegisterActivity reg = next(main, RegisterActivity.class).get();
        ((EditText) reg.findViewById(R.id.firstNameField)).setText("Ann");
        ((EditText) reg.findViewById(R.id.addressField)).setText("1 Main St, Town");
        reg.findViewById(R.id.button_send_email).performClick();
        assertEquals("Please input lastName", ShadowToast.getTextOfLatestToast());
        // Filling the rest and ticking two interest boxes lets the send go through. It opens a
        // chooser whose wrapped mail text is one comma-separated line. The address is quoted
        // because it holds a comma, empty fields stay empty, and untouched choices appear with
        // their default values.
        for (int id : Arrays.copyOfRange(REQUIRED, 1, REQUIRED.length)) ((EditText) reg.findViewById(id)).setText("x");
        reg.findViewById(R.id.grillingCheckBox).performClick();
        reg.findViewById(R.id.steakCheckBox).performClick();
        reg.findViewById(R.id.button_send_email).performClick();
        Intent chooser = shadowOf(reg).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Ann,x,x,,\"1 Main St, Town\",x,x,x,x,x,MALE,,YES,1,WEEKLY,WEEKLY,GRILLING;,STEAK;,", mail.getStringExtra(Intent.EXTRA_TEXT));

        reg.findViewById(R.id.buttonPrivacy).performClick();
        MyWebview web = next(reg, MyWebview.class).get();
        // The privacy screen's content view is a WebView, and its last loaded URL shows which page
        // it opened.
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://www.vendor.example/us-test/privacy-statement/", shadowOf(view).getLastLoadedUrl());
    }

    /** An empty form names the required fields in order. */
    @Test
    public void requiredFieldsAreCheckedInOrder() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String[] names = {"firstName", "lastName", "email", "datePurchase", "store purchase from",
                "receipt number", "batch code", "item number"};
        // Each send names only the first empty field, so filling the fields in turn walks the
        // toasts through the list in order.
        for (int i = 0; i < REQUIRED.length; i++) {
            reg.findViewById(R.id.button_send_email).performClick();
            assertEquals("Please input " + names[i], ShadowToast.getTextOfLatestToast());
            ((EditText) reg.findViewById(REQUIRED[i])).setText("x");
        }
    }
}
