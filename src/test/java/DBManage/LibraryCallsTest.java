/*
 * Checks library calls of the app's data layer against a real database: order printing and detail
 * lookup, warehouse names, a helper that creates and upgrades its own tables, per-meat settings, a
 * number check and the progress dialog. Each test starts MainActivity through TestApp so the
 * bundled database is in place. tearDown cleans the database so one test's rows do not reach the
 * next.
 */
package DBManage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;

import com.welverex.smartfire.MainActivity;
import com.welverex.smartfire.TestApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;

import DataManage.LocalData;
import Util.MyProgressDialog;
import Util.Pubfunction;

/** Library calls the app offers with no caller of its own, on the app's database and settings. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {
    @After
    public void tearDown() {
        TestApp.cleanDatabase();
    }

    @Test
    public void ordersAndWarehousesReadTheBundledTables() {
        TestApp.start();
        SQLiteDatabase db = Database.getDatabase();
        // productType holds both colours and sizes, told apart by belong. The sell and invoicing
        // rows point at ids 1 and 2, so a printed line shows both names.
        db.execSQL("insert into productType (id, typename, belong) values (?, ?, ?)", new Object[]{1, "red", "color"});
        db.execSQL("insert into productType (id, typename, belong) values (?, ?, ?)", new Object[]{2, "XL", "size"});
        db.execSQL("insert into sell (ordernum, productname, sellNum, sellPrice, colorid, sizeid) values (?, ?, ?, ?, ?, ?)",
                new Object[]{"S-1", "bbq-apron", 3, 2.5, 1, 2});
        db.execSQL("insert into invoicing (ordernum, productname, inNum, buyPrice, colorid, sizeid) values (?, ?, ?, ?, ?, ?)",
                new Object[]{"P-1", "coal", 2, 4, 1, 2});
        db.execSQL("insert into supplier (id, name, phone) values (?, ?, ?)", new Object[]{4, "Ann", "555"});
        db.execSQL("insert into user (id, username) values (?, ?)", new Object[]{5, "Bob"});
        db.execSQL("insert into orders (ordernum, addtime, shouldpay, ActualPay, supplierid, StaffId) values (?, ?, ?, ?, ?, ?)",
                new Object[]{"S-1", "2026-12-17", 7.5, 7, 4, 5});
        db.execSQL("insert into Warehouse (serverId, Warehousename) values (?, ?)", new Object[]{"O'9", "Main"});
        db.close();

        String print = OrderManage.getPrintString("S-1", "sell");
        // A line reads product, colour, size, then quantity*price=total, here 3 × 2.5 = 7.5. The
        // header carries the order number, the supplier name and phone, and the staff name found
        // through supplierid and StaffId.
        assertTrue(print, print.contains("bbq-apron red XL  3*2.5=7.5"));
        assertTrue(print, print.contains("ordernum:S-1") && print.contains("name:Ann phone:555") && print.contains("staff:Bob"));
        print = OrderManage.getPrintString("P-1", "in");
        // For purchases the total also prints as a float, so 2 × 4 gives 8.0.
        assertTrue(print, print.contains("coal red XL  2*4=8.0"));
        ArrayList<HashMap<String, Object>> lines = OrderManage.GetOrderDetailByOrderNum("S-1", "sell");
        assertEquals(1, lines.size());
        assertEquals("bbq-apron", lines.get(0).get("productname"));
        // The kind picks the table, so the sold order S-1 has no purchase lines.
        assertEquals(0, OrderManage.GetOrderDetailByOrderNum("S-1", "in").size());
        // An id holding a single quote must still match, and an unknown id gives the empty string.
        assertEquals("Main", PitTempManage.getWarehouseNameById("O'9"));
        assertEquals("", PitTempManage.getWarehouseNameById("none"));
    }

    @Test
    public void helperMakesAndUpgradesItsOwnTables() {
        MainActivity main = TestApp.start().get();
        SQLiteDatabase db = new DataBaseHelper(main, "helper.db", 1).getWritableDatabase();
        // A file from version 1, before u_sort.
        db.execSQL("drop table lzk_user");
        // lzk_user is rebuilt without u_sort to stand for the old layout, and a lzk_admin row is
        // added to show that the upgrade keeps data.
        db.execSQL("create table lzk_user (id integer primary key autoincrement, u_name text)");
        db.execSQL("insert into lzk_admin (ad_name, ad_pass) values (?, ?)", new Object[]{"a", "b"});
        db.close();
        // Opening without a version upgrades the file. The insert that names u_sort passes only if
        // the column was added, and the admin count shows the old row survived.
        db = new DataBaseHelper(main, "helper.db").getWritableDatabase();
        db.execSQL("insert into lzk_user (u_name, u_sort) values (?, ?)", new Object[]{"c", "d"});
        assertEquals(1, android.database.DatabaseUtils.queryNumEntries(db, "lzk_admin"));
        db.close();
        // A later version upgrades an upgraded file; a fresh file at version 2 has u_sort too.
        new DataBaseHelper(main, "helper.db", 3).getWritableDatabase().close();
        db = new DataBaseHelper(main, "fresh.db").getWritableDatabase();
        db.execSQL("insert into lzk_user (u_name, u_sort) values (?, ?)", new Object[]{"e", "f"});
        db.close();
        // The helper's files are removed so later tests start without them.
        main.deleteDatabase("helper.db");
        main.deleteDatabase("fresh.db");
    }

    @Test
    public void settingsKeepMeatMapsNumbersAreCheckedAndDialogsNameTheirText() {
        MainActivity main = TestApp.start().get();
        // Meat values are kept per slot and per doneness key. An unset key reads as the empty
        // string, and saving one key leaves the slot's other keys alone.
        assertEquals("", LocalData.getInstance().getMeatTemp(2, "done"));
        LocalData.getInstance().saveMeatTemp(2, "done", "75");
        LocalData.getInstance().saveMeatTemp(2, "rare", "52");
        assertEquals("75", LocalData.getInstance().getMeatTemp(2, "done"));
        assertEquals("52", LocalData.getInstance().getMeatTemp(2, "rare"));
        assertEquals("", LocalData.getInstance().getMeatTemp(2, "well"));
        assertTrue(Pubfunction.isFloatOrInt("1.5") && Pubfunction.isFloatOrInt("3"));
        assertTrue(!Pubfunction.isFloatOrInt("x") && !Pubfunction.isFloatOrInt(null));

        MyProgressDialog.show(main, "setting");
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The key "setting" selects the shown text, and dismiss takes no dialog, so it closes the
        // one last shown.
        assertEquals("Settings", shadowOf(dialog).getMessage().toString());
        MyProgressDialog.dismiss();
        assertTrue(!dialog.isShowing());
    }
}
