/*
 * Creates the pittemp table when sqlite_master has no object by that name. The table is created
 * through Database.runSQL, which does nothing when the database file is absent. getNumBySQL
 * returns the first column of the first row as an int, or 0 when there are no rows, and closes its
 * own connection.
 */
package DBManage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class UpdateTable {
    //pittemp 表不存在时创建
    public static void addColumn() {
        // Counts every schema object named pittemp, tables and views alike.
        int num = getNumBySQL("SELECT count(*) as count  FROM sqlite_master  where name='pittemp' ");
        if (num==0 )
        {
            String sql = "CREATE TABLE \"pittemp\" (\"Id\" INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "\"PitTemp\" INTEGER, "
                    + "\"FanSpeed\" INTEGER, "
                    + "\"PitTarget\" INTEGER, "
                    + "\"MeatTempA\" INTEGER, "
                    + "\"MeatTempB\" INTEGER, "
                    + "\"MeatTempC\" INTEGER, "
                    + "\"AddTime\" TIME, "
                    + "\"TempUnit\" INTEGER, "
                    + "\"Flag\" INTEGER)";
            // The success flag from runSQL is not checked.
            Database.getInstance().runSQL(sql);
        }

    }

    //return int by sql
    public static int getNumBySQL(String sql){
    SQLiteDatabase db=Database.getDatabase();
    Cursor cur=db.rawQuery(sql, null);
        int num=0;

        if( cur.getCount() > 0)
    {
        cur.moveToFirst();
        num=cur.getInt(0);

    }
        cur.close();
        db.close();
        return num;
}
}
