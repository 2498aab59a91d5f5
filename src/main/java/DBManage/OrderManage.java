/*
 * Reads a single order's line items and header through Database. An ordertype of "sell" selects
 * the sell table, and any other value, including null, selects invoicing. In the order number,
 * each single quote is doubled before it is spliced into the SQL. getPrintString runs two queries
 * in turn and joins their rows into one text receipt: product lines between dashed rules, then the
 * order's header block.
 */
package DBManage;

import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderManage {
    /**
     * Each map value is a string, because GetArrayBySql turns every column into one.
     */
    public static ArrayList<HashMap<String,Object>> GetOrderDetailByOrderNum(String ordernum,String ordertype)
    {
        String sql="";
        // escape quotes so the order number stays a literal
        String safeOrdernum=String.valueOf(ordernum).replace("'","''");
        if ("sell".equals(ordertype))
        {
            sql="select productname,sellNum,sellPrice from sell where ordernum='"+safeOrdernum+"'";
        }
        else
        {
            sql="select productname,inNum,buyPrice from invoicing where ordernum='"+safeOrdernum+"'";
        }


        return Database.GetArrayBySql(sql);
    }
    public static String getPrintString(String ordernum,String ordertype)
    {
        String sql="";
        // escape quotes so the order number stays a literal
        String safeOrdernum=String.valueOf(ordernum).replace("'","''");
        if ("sell".equals(ordertype))
        {
            // The left joins keep product rows that have no matching color or size. Those columns
            // come back as null and print as "null" in the line.
            sql="select productname,sellNum,sellPrice,b.typename as color,c.typename as size from  " +
                    "(select * from sell where  ordernum='"+safeOrdernum+"' ) a  left join " +
                    "(select id,typename from productType where belong='color') b on a.colorid=b.id  left join " +
                    "(select id,typename from productType where belong='size') c on a.sizeid=c.id ";
        }
        else
        {
            sql="select productname,inNum,buyPrice,b.typename as color,c.typename as size from   " +
                    "(select * from invoicing where  ordernum='"+safeOrdernum+"' ) a  left join " +
                    "(select id,typename from productType where belong='color') b on a.colorid=b.id  left join " +
                    "(select id,typename from productType where belong='size') c on a.sizeid=c.id ";
        }

        String printString="";
        // This cursor is closed before the second getCursor call, which closes the shared
        // connection in any case.
        Cursor cursor= Database.getCursor(sql,null);
        Log.i("num",""+cursor.getCount());

        printString=printString+"------------------------\n";
        while (cursor.moveToNext())
        {

            // The line total is computed in float, while quantity and price are printed from their
            // stored strings. For example, quantity 3 and price 2.5 print as "3*2.5=7.5".
            float num=cursor.getFloat(1);
            float price=cursor.getFloat(2);
            float   total=num*price;
            printString=printString+cursor.getString(0)+" "+cursor.getString(3)+" "+cursor.getString(4)+"  "+cursor.getString(1)+"*"+cursor.getString(2)+"="+total+"\n";

        }
        cursor.close();

        printString=printString+"-----------------------\n";


        // Joins the order with its supplier and staff user; each matching orders row adds one
        // header block.
        sql="select a.ordernum as ordernum,a.addtime as addtime,a.shouldpay as shouldpay,a.ActualPay as ActualPay,b.name as name,b.phone as phone,c.username as staff from" +
                " (select *  from orders where ordernum='"+safeOrdernum+"') a left join supplier b on a.supplierid=b.id left join " +
                " user c on a.StaffId=c.id ";

        cursor= Database.getCursor(sql,null);

        while (cursor.moveToNext())
        {

            printString=printString+" ordernum:"+cursor.getString(0)+" \n date: "+cursor.getString(1)+" " +
                    "\n shouldpay:"+cursor.getString(2)+" actualpay:"+cursor.getString(3)+" \n name:"+cursor.getString(4)+" phone:"+cursor.getString(5)+" \n " +
                    "staff:"+cursor.getString(6)+"\n\n";


        }
        cursor.close();

        printString=printString+"\n\n\n";

        return  printString;
    }
}
