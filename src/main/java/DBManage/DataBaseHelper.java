/*
 * Creates the lzk_user and lzk_admin tables when the database is first opened, and adds the u_sort
 * column when an existing database older than version 2 is upgraded. The shorter constructors
 * chain down to the full one, supplying a null cursor factory and, for the two-argument form, the
 * class default version 2.
 */
package DBManage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {
    /**
     * Default schema version, used only by the two-argument constructor; opening with a higher
     * number makes SQLiteOpenHelper call onUpgrade on a database stored at a lower version.
     */
    private  final static int Version=2;
    /**
     * 带全部参数的构造函数。此构造函数必不可少
     *
     * @param context
     *            上下文环境
     * @param name
     *            数据库名称
     * @param factory
     * @param version
     *            当前数据库的版本，值必须是整数并且是递增的状态
     */
    public DataBaseHelper(Context context, String name,
                          SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public DataBaseHelper(Context context, String name, int version) {
        // A null factory makes SQLite build its default cursors.
        this(context, name, null, version);
    }
    public DataBaseHelper(Context context, String name) {
        this(context, name, Version);
    }
    /**
     * 创建数据库
     * */
    @Override
    public void onCreate(SQLiteDatabase db) {
        System.out.println("Create a DataBase!");
        //建立表
        db.execSQL("create table lzk_user("+
                "id integer primary key autoincrement,"+
                "u_name text,"+
                "u_sex text,"+
                "u_hobby text,"+
                "u_age text,"+
                "u_phone text,"+
                "u_email text,"+
                "u_sort text)");
        // Admin credentials live in their own table, separate from lzk_user, with the same
        // autoincrement id scheme.
        db.execSQL("create table lzk_admin("+
                "id integer primary key autoincrement,"+
                "ad_name text,"+
                "ad_pass text)");
    }

    /**
     * 更新数据库
     * */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        System.out.println("Update a DataBase");
        // Version 2 added u_sort, which onCreate makes too; later increases leave it alone.
        if (oldVersion < 2)
            db.execSQL("alter table lzk_user add column u_sort text");//添加列

    }
}
