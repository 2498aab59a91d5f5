/*
 * Stores readings in pittemp and reads them back as per-minute averages for charts. Addpittemp
 * inserts a reading only when no row has the same AddTime. The three list methods share one query
 * shape: they average the newest 36000 rows per minute and return up to 300 entries, oldest first.
 * GetSingle opens its own connection through Database.getDatabase and closes it.
 */
package DBManage;

import Model.PittempEntity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class PitTempManage {
    /* 新增 */
    public static Boolean Addpittemp(PittempEntity entity)
    {
        Boolean isSuccess=false;
        Database.getInstance();
        // Own connection, closed before return whether or not the insert runs.
        SQLiteDatabase db= Database.getDatabase();
        String sql="select count(*) as num from pittemp where AddTime=?  ";
        // The duplicate check compares the AddTime text exactly, so two readings differ only if
        // their strings differ.
        Cursor cursor=db.rawQuery(sql, new String[]{String.valueOf(entity.getAddTime())});
        String num="";
        if( cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            num=""+cursor.getString(0);
        }
        cursor.close();
        if ("0".equals(num)) {
            // Eight placeholders follow the column list in order, and Flag is always set to the
            // literal 1.
            String strParameter = "?,?,?,?,?,?,?,?," +
                    "1";

            sql = "INSERT INTO  pittemp (" +
                    "PitTemp," +
                    "FanSpeed," +
                    "PitTarget," +
                    "MeatTempA," +
                    "MeatTempB," +
                    "MeatTempC," +
                    "AddTime," +
                    "TempUnit," +
                    "Flag" +
                    ")  VALUES (" + strParameter + ")";
            // Every value is bound as text. The INTEGER columns that UpdateTable creates convert
            // numeric text to integers under SQLite's affinity rules.
            Object[] bindArgs = new Object[]{
                    String.valueOf(entity.getPitTemp()),
                    String.valueOf(entity.getFanSpeed()),
                    String.valueOf(entity.getPitTarget()),
                    String.valueOf(entity.getMeatTempA()),
                    String.valueOf(entity.getMeatTempB()),
                    String.valueOf(entity.getMeatTempC()),
                    String.valueOf(entity.getAddTime()),
                    String.valueOf(entity.getTempUnit())
            };
            try {
                db.execSQL(sql, bindArgs);
                isSuccess = true;
            } catch (Exception e) {
                // On failure the message is logged and false is returned.
                Log.i("exec sql", String.valueOf(e.getMessage()));
            }
        }
        db.close();
            return isSuccess;

    }
    public static ArrayList<String> GetPitTempList()
    {
        Database.getInstance();

        // Takes the newest 36000 rows and averages them per minute. The newest 300 minutes of that
        // window come back in ascending order.
        String sql="select * from (select AVG(PitTemp) as PitTemp,strftime('%Y-%m-%d %H:%M',addtime) as minu from (select * from pittemp order by id desc limit 36000)a  GROUP BY minu order by minu desc LIMIT 300) order by minu asc";
        // GetStrArrayBySql keeps only the first column, so each entry reads "PitTemp,<average>"
        // and the minute label is dropped. For example, readings 180 and 182 in the same minute
        // give "PitTemp,181.0", because AVG yields a real.
        return Database.GetStrArrayBySql(sql);
    }
    public static ArrayList<String> GetPitTargetTempList()
    {
        Database.getInstance();

        // Same query as the pit temperature list, averaging PitTarget; entries read
        // "PitTarget,<average>".
        String sql="select * from (select AVG(PitTarget) as PitTarget,strftime('%Y-%m-%d %H:%M',addtime) as minu from (select * from pittemp order by id desc limit 36000)a  GROUP BY minu order by minu desc LIMIT 300) order by minu asc";
        return Database.GetStrArrayBySql(sql);
    }
    public static ArrayList<String> GetFanSpeedList()
    {
        Database.getInstance();

        // Same query again, averaging FanSpeed; entries read "FanSpeed,<average>".
        String sql="select * from (select AVG(FanSpeed) as FanSpeed,strftime('%Y-%m-%d %H:%M',addtime) as minu from (select * from pittemp order by id desc limit 36000)a  GROUP BY minu order by minu desc  LIMIT 300) order by minu asc";

        return Database.GetStrArrayBySql(sql);
    }

    /**
     * Doubles any quotes in the id; gives "" when no warehouse matches.
     */
    public static String getWarehouseNameById(String serverId)
    {
        // escape quotes so the id stays a literal
        String sql="SELECT Warehousename from Warehouse where serverId='"+String.valueOf(serverId).replace("'","''")+"'";
        return GetSingle(sql);
    }
    /**
     * Unlike Database.getSingle, returns a real null rather than "null" when the first value is
     * SQL NULL, since there is no string concatenation; returns "" when there are no rows.
     */
    public static String GetSingle(String sql)
    {
        Cursor cursor;
        SQLiteDatabase db=Database.getDatabase();
        cursor=db.rawQuery(sql, null);

        String data="";
        if( cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            data=cursor.getString(0);

        }
        cursor.close();
        db.close();
        return   data;
    }
}
