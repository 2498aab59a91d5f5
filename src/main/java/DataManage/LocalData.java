/*
 * Stores app settings in the shared preferences file "config" through one lazily created instance,
 * with fixed-key wrappers that all route through saveString/saveInt and getString/getInt.
 * Per-index maps are kept as JSON strings: saveMeatTemp reads the stored JSON, converts it to a
 * map with Gson, adds one entry and writes the whole object back. The static mContext must be set
 * before any config-file call, since every such call reads preferences from it. saveConfigData and
 * getConfigData are the exception: they use the given Activity's own preferences, not "config".
 */
package DataManage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class LocalData {
    /**
     * Shared by every instance and never assigned in this class, so the caller must set it first;
     * until then each config-file method throws a NullPointerException.
     */
    public static Context mContext;


    /**
     * The holder class is initialised on the first call, which creates the instance then; the
     * JVM's class initialisation makes that creation thread-safe.
     */
    public static LocalData getInstance() {
        return LocalDataHolder.sLocalData;
    }

    public LocalData() {}

    private static class LocalDataHolder {
        private static final LocalData sLocalData = new LocalData();
    }


    public boolean saveString(String key, String value) {
        // Mode 0 is Context.MODE_PRIVATE. commit writes synchronously, and its own success flag is
        // not passed on, so true is returned either way.
        SharedPreferences.Editor spEditor = mContext.getSharedPreferences("config", 0).edit();
        spEditor.putString(key, value);
        spEditor.commit();

        return true;
    }


    public boolean saveInt(String key, int value) {
        SharedPreferences.Editor spEditor = mContext.getSharedPreferences("config", 0).edit();
        spEditor.putInt(key, value);
        spEditor.commit();

        return true;
    }


    public String getString(String key) {
        SharedPreferences sp = mContext.getSharedPreferences("config", 0);
        if (sp == null) {
            return "";
        }

        // A key that was never saved reads as "".
        return sp.getString(key, "");
    }

    public int getInt(String key) {
        SharedPreferences sp = mContext.getSharedPreferences("config", 0);
        // A key that was never saved reads as -1, so a stored -1 cannot be told apart from a
        // missing value.
        return sp.getInt(key, -1);
    }




    public boolean saveConfigData(Activity activity, String name, String Value) {
        // getPreferences opens a file private to this Activity class, separate from "config", so
        // these values are not visible to getString.
        SharedPreferences.Editor spEditor = activity.getPreferences(0).edit();
        spEditor.putString(name, Value);
        spEditor.commit();
        return true;
    }
    public String getConfigData(Activity activity, String name) {
        SharedPreferences pref = activity.getPreferences(0);
        // Falls back to a fixed default address when name has never been saved for this Activity.
        String value = pref.getString(name, "127.0.0.1");
        return value;
    }



    public void saveMeatTemp(int index, String key, String value) {
        // Index 3, for example, uses the key "Map3", whose value is one JSON object holding every
        // key saved for that index. If nothing was saved yet, getString returns "", Gson yields
        // null, and a fresh map is started.
        String mapName = "Map" + index;
        Map<String, Object> tempMap = getMapFromJson(getString(mapName));
        if (tempMap == null) {
            tempMap = new HashMap<>();
        }
        tempMap.put(key, value);
        saveString(mapName, getJsonFromMap(tempMap));
    }

    public String getMeatTemp(int index, String key) {
        String mapName = "Map" + index;
        Map<String, Object> tempMap = getMapFromJson(getString(mapName));
        if (tempMap != null && tempMap.containsKey(key)) {
            // Entries are written as Strings, so toString returns the stored text.
            return tempMap.get(key).toString();
        } else
            return "";
    }

    public String getJsonFromMap(Map<String,Object> map) {
        Gson gson = new Gson();
        String jsonStr = gson.toJson(map);
        return  jsonStr;
    }

    public static Map<String,Object> getMapFromJson(String jsonStr) {
        Gson gson = new Gson();
        // Gson returns null for an empty string, which is why callers check for null.
        Map<String,Object> tempMap = gson.fromJson(jsonStr, new TypeToken<Map<String, String>>() {}.getType());
        return  tempMap;
    }



    /**
     * These wrappers bind fixed keys in "config"; the matching getters return -1 until a value is
     * saved.
     */
    public void savePitMaxTemp(int temp) {
        saveInt("maxPit", temp);
    }

    public void savePitMinTemp(int temp) {
        saveInt("minPit", temp);
    }

    public void savePitTargetTemp(int temp) {
        saveInt("PitTargetTemp", temp);
    }

    public int getPitMaxTemp(Context context) {
        return getInt("maxPit");
    }

    public int getPitMinTemp(Context context) {
        return getInt("minPit");
    }

    public int getPitTargetTemp(Context context) {
        return  getInt("PitTargetTemp");
    }


    public void saveTempUnit(int value) {
        saveInt("TempUnit",value);
    }

    public void saveAlarmAll(int value) {
        saveInt("AlarmAll",value);
    }

    public void saveAlarmPit(int value) {
        saveInt("AlarmPit",value);
    }

    public void saveAlarmPitLow(int value) {
        saveInt("AlarmPitLow",value);
    }

    public void saveAlarmConnect(int value) {
        saveInt("AlarmConnect",value);
    }

    public void saveAlarmMeat(int value) {
        saveInt("AlarmMeat",value);
    }

    public void saveAlarmTime(int value) {
        saveInt("AlarmTime",value);
    }

    public int getTempUnit() {
        return  getInt("TempUnit");
    }

    public int getAlarmAll() {
        return  getInt("AlarmAll");
    }

    public int getAlarmPit() {
        return  getInt("AlarmPit");
    }

    public int getAlarmPitLow() {
        return  getInt("AlarmPitLow");
    }

    public int getAlarmConnect() {
        return  getInt("AlarmConnect");
    }

    public int getAlarmMeat() {
        return  getInt("AlarmMeat");
    }

    public int getAlarmTime() {
        return  getInt("AlarmTime");
    }

    public void saveAudioPit(String value) {
        saveString("key_pit_alarm_audio", value);
    }

    public void saveAudioPitLow(String value) {
        saveString("key_pitlow_alarm_audio", value);
    }

    public void saveAudioConnect(String value) {
        saveString("key_connect_alarm_audio", value);
    }

    public void saveAudioMeat(String value) {
        saveString("key_meat_alarm_audio", value);
    }

    public void saveAudioTime(String value) {
        saveString("key_time_alarm_audio", value);
    }

    public String getAudioPit() {
        return getString("key_pit_alarm_audio");
    }

    public String getAudioPitLow() {
        return getString("key_pitlow_alarm_audio");
    }

    public String getAudioConnect() {
        return getString("key_connect_alarm_audio");
    }

    public String getAudioMeat() {
        return getString("key_meat_alarm_audio");
    }

    public String getAudioTime() {
        return getString("key_time_alarm_audio");
    }
}
