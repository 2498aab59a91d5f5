/*
 * Runs raw SQL against one SQLite file at a fixed path in the package's databases directory,
 * returning rows as maps, as "column,value" strings, as a single string, or as a success flag. The
 * query helpers close whatever connection the shared static field holds and open a fresh one. A
 * cursor from getCursor must therefore be finished and closed before the next call that reopens
 * the connection. copyDBToDatabases places the bundled firebox.sqlite at that path only when no
 * file is there yet.
 */
package DBManage;

import Util.Pubfunction;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class Database {
    /**
     * Shared connection: getCursor, getSingle and runSQL reassign it, while getDatabase closes it
     * and hands back a separate handle.
     */
    public static SQLiteDatabase database;
    private final static String DB_NAME = "firebox.sqlite";
    /**
     * Built once at class load from Pubfunction.package_name, so that name must be set before this
     * class is first touched.
     */
    private static final  String DB_PATH = "/data/data/"+ Pubfunction.package_name+"/databases/";

    /**
     * Holder idiom: the JVM creates sDatabase once, on the first getInstance call.
     */
    private static class DatabaseHolder {
        private static final Database sDatabase = new Database();
    }
    public static Database getInstance() {
        return DatabaseHolder.sDatabase;
    }
    /**
     * The returned handle is not stored in the static field, so the caller owns it and must close
     * it, as PitTempManage and UpdateTable do.
     */
    public static SQLiteDatabase getDatabase()
    {
        if (null!=database && database.isOpen())
        {
            database.close();
        }
        String dbFile=DB_PATH+DB_NAME;
        SQLiteDatabase db=SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        return db;

    }
    /**
     * Builds one map per row, keyed by column name; a query with no rows yields an empty list. For
     * example, a row with id 1 and a NULL u_name becomes {"id":"1","u_name":"null"}.
     */
    public static ArrayList<HashMap<String, Object>> GetArrayBySql  (String sql)
    {
        ArrayList<HashMap<String, Object>> itemArray=new ArrayList<HashMap<String, Object>>();
        Cursor  cursor=getCursor(sql,null);
        // The row count is only logged; the loop below is driven by moveToNext.
        int cols=cursor.getCount();
        Log.i("num",""+cols);
        while (cursor.moveToNext()) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            for (int i = 0; i < cursor.getColumnCount(); i++)
            {
                // Every value becomes a string, and a null column becomes "null".
                String column=""+cursor.getString(i);
                String columntitle=""+cursor.getColumnName(i) ;
                map.put(columntitle, column);
            }
            itemArray.add(map);
        }
        cursor.close();
        return itemArray;

    }

    /**
     * 根据sql，获取首列的“列名,值”字符串列表
     * */
    public static ArrayList<String> GetStrArrayBySql  (String sql)
    {
        // Reads only the first column of each row and ignores any others.
        ArrayList<String> itemArray =new ArrayList<String>();
        Cursor  cursor=getCursor(sql, null);
        int cols=cursor.getCount();
        Log.i("num",""+cols);
        while (cursor.moveToNext()) {

            String column=""+cursor.getString(0);
            String columntitle=""+cursor.getColumnName(0) ;
            // A first column named PitTemp holding 180 gives the entry "PitTemp,180".
            columntitle=columntitle+","+column;
            itemArray.add(columntitle);
        }
        cursor.close();
        return itemArray;

    }
    /**
     * execute a sql
     * */
    public  Boolean runSQL(String sql)
    {
        // Becomes true only when execSQL throws nothing; the connection is left open afterwards,
        // unlike in getSingle.
        boolean isSuccess=false;
        String dbFile=DB_PATH+DB_NAME;
        File file= new File(dbFile);
        // When the file is missing, the SQL is not run and no file is created here; the method
        // just returns false.
        if(file.exists() )
        {Log.i("exec sql","close db");
            // An open connection is reused; a new one is opened only when the field is null or the
            // connection is closed.
            if (null==database ||(null!=database &&!database.isOpen()) )
            {
                Log.i("exec sql","open Or CreateDatabase");
                database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
            };
            try {
                Log.i("exec sql","runSQL.....");
                database.execSQL(sql);
                isSuccess=true;
            }
            catch (Exception e) {
                Log.i("exec sql",e.getMessage());
            }

            if (isSuccess)
            {  Log.i("exec sql","runSQL success");
            }
            else
            {Log.i("exec sql","runSQL fail");
            }

            return isSuccess;
        }
        else
        {
            Log.i("exec sql",dbFile+" 数据库不存在");
            return false;
        }
    }
    /**
     * Closes and reopens the shared connection, then runs the query on it. selectionArgs bind to ?
     * placeholders and can be null when there are none. The caller closes the cursor.
     */
    public   static Cursor getCursor(String sql, String[] selectionArgs) {
        if (null!=database && database.isOpen())
        {
            database.close();
        }

        String dbFile=DB_PATH+DB_NAME;
        database=SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        Cursor cursor =database.rawQuery(sql, selectionArgs);
        return cursor;
    }
    /**
     *  Get a string
     * */
    public String    getSingle(String sql)
    {
        Cursor cursor=null;
        if (null!=database && database.isOpen())
        {
            database.close();
        }

        String dbFile=DB_PATH+DB_NAME;
        database=SQLiteDatabase.openOrCreateDatabase(dbFile, null);

        cursor =database.rawQuery(sql, null);


        // Gives "" when there are no rows, and "null" when the first value is SQL NULL, because of
        // the string concatenation.
        String data="";
        if( cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            data=""+cursor.getString(0);

        }
        cursor.close();
        // The shared connection is closed here, so the next runSQL call reopens it.
        database.close();

        return   data;
    }
    /**
     *  return now datetime
     * */
    public   String getDate()
    {

        // A new formatter is built on each call. Locale.US keeps the digits ASCII, and HH gives a
        // 24-hour clock.
        SimpleDateFormat unFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        return unFormat.format(new Date());
    }

    /**
     * Copies the bundled database from assets into the databases directory unless it already exists.
     */
    public void copyDBToDatabases(Context context)throws IOException {
        int readCount = 0;
        String realDBPath=DB_PATH +DB_NAME;
        File dbDir = new File(DB_PATH);
        // Creates any missing parent directories before the output file is opened.
        if(!dbDir.mkdirs()) {
            dbDir.mkdirs();
        }

        File dbFile = new File(realDBPath);
        // An existing file is never overwritten, even when the asset differs.
        if(dbFile.exists()) {
            Log.e("tag", "数据库已经存在，无需复制");
        } else {
            try {
                InputStream input = context.getAssets().open(DB_NAME);
                FileOutputStream output = new FileOutputStream(realDBPath);
                byte[] buffer = new byte[1024];

                // Copies in 1024-byte chunks until read returns 0 or -1 at the end of the stream.
                while((readCount = input.read(buffer)) > 0) {
                    output.write(buffer, 0, readCount);
                }

                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                Log.e("copy db", e.getMessage());
                // A partial copy is removed, so that the next start copies again.
                dbFile.delete();
                // Rethrows so the caller learns of the failure; the method declares IOException
                // for this.
                throw e;
            }
        }

    }
    /**
     *  存储卡可用时，将assets中的数据库复制到应用的数据库目录（Invoicing.sqlite）
     */
    public void copyDbToSdCard(Context ctx) {
        // Takes the first entry inside the first top-level asset folder and copies it to
        // Invoicing.sqlite in the databases directory. The copy happens only when external storage
        // is mounted and the target file is absent. Errors are logged, not thrown.
        Log.i("tag", "copyAssetsToSdCard");
        AssetManager assetManager = ctx.getAssets();
        String[] path = null;
        try {
            path = assetManager.list("");
        } catch (IOException e1) {
            Log.i("tag", e1.getMessage());
        }

        Log.i("path=", path[0].toString());
        String[] dbfiles = null;
        try {
            dbfiles = assetManager.list("" + path[0]);
        } catch (IOException e) {
            Log.i("getfileerror", e.getMessage());
        }

        Log.i("dbfiles.length", "" + dbfiles.length);
        Log.i("dbfiles", dbfiles[0].toString());

        // For example, asset folder "db" holding "a.sqlite" gives the source "db/a.sqlite", which
        // is then opened through the AssetManager.
        String sourcePath = path[0] + File.separator + dbfiles[0];
        if (!(new File(sourcePath)).exists()) {
            Log.i("tag", "sourcePath not exists");
            new File(sourcePath).mkdir();
        } else {
            Log.i("tag", "sourcePath  exists");
        }
        Boolean isSdCardExist = (Environment.getExternalStorageState())
                .equals(Environment.MEDIA_MOUNTED);
        String sdcardPath = "";
        if (isSdCardExist) {
            sdcardPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            Log.i("path", sdcardPath);
            // The external storage path is only logged; the target is replaced by the same
            // internal databases directory as DB_PATH.
            sdcardPath = "/data/data/" + Pubfunction.package_name + "/databases/";
            String dbPath = sdcardPath;
            if (!(new File(dbPath)).exists()) {
                Log.i("tag", "dir not exists");
                new File(dbPath).mkdir();
            } else {
                Log.i("tag", "dir  exists");
            }
            String dbfile = dbPath + "Invoicing.sqlite";
            Log.i("dbfile", dbfile);

            File f1 = new File(dbPath);
            if (!f1.exists()) {
                f1.mkdirs();
                Log.i("create db path", "create db path");
            } else {
                Log.i("tag", "dir exists");
            }
            if (!(new File(dbfile)).exists()) {
                Log.i("tag", "db not exists");
                try {
                    InputStream is = assetManager.open(sourcePath);
                    Log.i("tag", "open file");

                    FileOutputStream out = new FileOutputStream(dbfile);
                    copyFile(is, out);
                    is.close();
                    out.flush();
                    out.close();
                    Log.i("tag", "copy success");
                } catch (Exception ex) {
                    Log.i("tag", ex.getMessage());
                }
            } else {
                Log.i("tag", "db exists");
            }
        } else {
            // When storage is not mounted, a message is shown and nothing is copied.
            Pubfunction.showMessage(ctx,"你的手机不支持sd卡，将无法使用");

        }
    }

    /**
     * Copies until read returns -1 and leaves both streams open; the caller flushes and closes
     * them.
     */
    private void copyFile(InputStream is, OutputStream out) throws IOException {
        Log.e("copy file", "copy file");
        int count;
        byte[] buf = new byte[1024];
        while ((count = is.read(buf)) != -1) {
            out.write(buf, 0, count);
        }
    }

}
