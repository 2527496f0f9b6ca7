/*
 * Keeps a local SQLite table of bill line items, one row per added item, with every field stored
 * as text, prices and amounts included. additem writes rows, the update methods change one column
 * at a time for a given ID, delte and delteAll remove rows, and the select methods read back
 * single values. itemAll hands out every row, and the sum methods total a column, relying on
 * SQLite to turn numeric-looking text into numbers. The table has no key, so one ID can occur in
 * several rows: updates and deletes by that ID hit all of them, while a select keeps only the last
 * match it reads.
 */
package com.lanralia.shin.billingportalsLoad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseControler extends SQLiteOpenHelper {

    /**
     * Only additem sets and closes this; every other method asks the helper for a database
     * instead, so the field is null until the first insert.
     */
    SQLiteDatabase db;
    private static final String DATABASE_NAME = "VSS.db";
    String id;

    public DatabaseControler(Context context) {
        // Schema version 1; raising it makes the helper run onUpgrade on existing installs, which
        // drops and recreates the table and so loses every stored item.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // NVARCHAR gets text affinity in SQLite, so quantities, prices and totals are kept as
        // strings and only become numbers inside SQL functions such as SUM.
        db.execSQL("CREATE TABLE " + "ITEMADD"
                + "(ID NVARCHAR,ITEMNAME NVARCHAR,HSNCODE NVARCHAR,MPRICE NVARCHAR,PRICE NVARCHAR,QTY NVARCHAR,GST NVARCHAR,GSTC NVARCHAR,TOTAL NVARCHAR,Gstv NVARCHAR,Unit NVARCHAR)"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + "ITEMADD");

        onCreate(db);
    }


    /**
     * Each argument maps straight onto its column with no parsing or checks; a null argument is
     * stored as NULL, and an ID already present is added again as a second row rather than
     * replaced.
     */
    public void additem(String id, String ItemName, String Hsncode,String MPRICE,String Price,String QTY,String GST,String GSTC,String TOTAL,String Gstv,String unit) throws SQLException {
        db = this.getWritableDatabase();
        ContentValues initialValues = new ContentValues();
        {

            initialValues.put("ID", id);
            initialValues.put("ITEMNAME", ItemName);
            initialValues.put("HSNCODE", Hsncode);
            initialValues.put("PRICE",Price);
            initialValues.put("QTY",QTY);
            initialValues.put("GST",GST);
            initialValues.put("GSTC",GSTC);
            initialValues.put("TOTAL",TOTAL );
            initialValues.put("Gstv",Gstv);
            initialValues.put("Unit",unit);
            initialValues.put("MPRICE",MPRICE);

            // insert signals failure by returning -1 instead of throwing, and that value is not
            // passed back, so the caller cannot tell whether the row was stored.
            db.insert("ITEMADD", null, initialValues);

        }

        // This closes the helper's shared connection; later calls reopen it through
        // getReadableDatabase.
        db.close();
    }

    /**
     * rawQuery only prepares the statement, and it actually runs when getCount steps the cursor,
     * which is why getCount comes before close. The number returned is the count of result rows,
     * and a DELETE yields none, so it is not the number of items removed. trim() makes a null id
     * throw before any query.
     */
    public int delte(String id) throws SQLException {

        String sql22 = "DELETE   FROM  ITEMADD where ID=?";
        Cursor c = getReadableDatabase().rawQuery(sql22, new String[]{id.trim()});

        int count = c.getCount();
        c.close();

        return count;
    }
    public int delteAll() throws SQLException {

        // With no WHERE clause every row goes; the statement runs and the count is formed exactly
        // as in delte.
        String sql22 = "DELETE   FROM  ITEMADD ";
        Cursor c = getReadableDatabase().rawQuery(sql22, null);

        int count = c.getCount();
        c.close();

        return count;
    }

    /**
     * The id is matched untrimmed, unlike delte and the select methods, and String.valueOf turns a
     * null id into the text null rather than throwing. A null price fails when it is bound as an
     * argument.
     */
    public int updateprice(String id, String price) throws SQLException {

        String sql22 = "UPDATE ITEMADD  SET  PRICE = ? WHERE ID = ?";
        Cursor c = getReadableDatabase().rawQuery(sql22, new String[]{price, String.valueOf(id)});

        int count = c.getCount();
        c.close();

        return count;
    }
    public int updatemprice(String id, String mprice) throws SQLException {

        String sql22 = "UPDATE ITEMADD  SET  MPRICE = ? WHERE ID = ?";
        Cursor c = getReadableDatabase().rawQuery(sql22, new String[]{mprice, String.valueOf(id)});

        int count = c.getCount();
        c.close();

        return count;
    }
    public int updatename(String id, String name) throws SQLException {

        String sql22 = "UPDATE ITEMADD  SET  ITEMNAME = ? WHERE ID = ?";
        Cursor c = getReadableDatabase().rawQuery(sql22, new String[]{name, String.valueOf(id)});

        int count = c.getCount();
        c.close();

        return count;
    }

    /**
     * The same execution rule applies. The quantity is stored as given.
     */
    public int updateqty(String id, String qty) throws SQLException {

        String sql22 = "UPDATE ITEMADD  SET  QTY=? WHERE ID = ?";
        // Unlike updateprice, String.valueOf here turns a null qty into the stored text null
        // instead of failing the bind.
        Cursor c = getReadableDatabase().rawQuery(sql22, new String[]{String.valueOf(qty), String.valueOf(id)});

        int count = c.getCount();
        c.close();

        return count;
    }

    public int updategstc(String id, String gstc) throws SQLException {

        String sql22 = "UPDATE ITEMADD  SET  GSTC=? WHERE ID = ?";
        Cursor c = getReadableDatabase().rawQuery(sql22, new String[]{String.valueOf(gstc), String.valueOf(id)});

        int count = c.getCount();
        c.close();

        return count;
    }

    public int updateTOTAL(String id, String total) throws SQLException {

        String sql22 = "UPDATE ITEMADD  SET  TOTAL=? WHERE ID = ?";
        Cursor c = getReadableDatabase().rawQuery(sql22, new String[]{String.valueOf(total), String.valueOf(id)});

        int count = c.getCount();
        c.close();

        return count;
    }

    public int updategstv(String id, String gstv) throws SQLException {

        String sql22 = "UPDATE ITEMADD  SET  Gstv=? WHERE ID = ?";
        Cursor c = getReadableDatabase().rawQuery(sql22, new String[]{String.valueOf(gstv), String.valueOf(id)});

        int count = c.getCount();
        c.close();

        return count;
    }

    /**
     * SUM reads numeric-looking text as numbers and counts other text as zero, and it always
     * returns exactly one row, so the loop runs once. For example, TOTAL values 10.5 and 4.5 give
     * 15.0, returned as the string 15.0. With no rows, or only NULL totals, SUM is NULL and the
     * method returns null, not the initial empty string.
     */
    public String sumtotal() throws SQLException {

        String value = "";
        Cursor c = getReadableDatabase().rawQuery(
                "SELECT SUM(TOTAL) TOTAL  FROM ITEMADD ", null);
        if (c.moveToFirst()) {
            do {
                value = c.getString(0);
            } while (c.moveToNext());
        }
        Log.e("Nasa", "Name" + value);
        c.close();

        return value;

    }

    /**
     * Same aggregation as sumtotal, over Gstv.
     */
    public String sumgstv() throws SQLException {

        String value = "";
        Cursor c = getReadableDatabase().rawQuery(
                "SELECT SUM(Gstv) Gstv  FROM ITEMADD ", null);
        if (c.moveToFirst()) {
            do {
                value = c.getString(0);
            } while (c.moveToNext());
        }
        Log.e("Nasa", "Name" + value);
        c.close();

        return value;

    }
    /**
     * Same aggregation as sumtotal, over QTY.
     */
    public String sumqty() throws SQLException {

        String value = "";
        Cursor c = getReadableDatabase().rawQuery(
                "SELECT SUM(QTY) QTY  FROM ITEMADD ", null);
        if (c.moveToFirst()) {
            do {
                value = c.getString(0);
            } while (c.moveToNext());
        }
        Log.e("Nasa", "Name" + value);
        c.close();

        return value;

    }
    /**
     * Same rules as sumtotal.
     */
    public String sumprice() throws SQLException {

        String value = "";
        Cursor c = getReadableDatabase().rawQuery(
                "SELECT SUM(PRICE) PRICE  FROM ITEMADD ", null);
        if (c.moveToFirst()) {
            do {
                value = c.getString(0);
            } while (c.moveToNext());
        }
        Log.e("Nasa", "Name" + value);
        c.close();

        return value;

    }

    /**
     * Returns ITEMNAME for the trimmed id. With no match the result stays the empty string, a
     * matching row with a NULL name gives null, and with duplicate IDs each pass overwrites the
     * value, so the last row read wins.
     */
    public String selectReg(String id) throws SQLException {

        String value = "";
        Cursor c = getReadableDatabase().rawQuery(
                "SELECT ITEMNAME FROM ITEMADD WHERE ID=?", new String[]{id.trim()});
        if (c.moveToFirst()) {
            do {
                value = c.getString(0);
            } while (c.moveToNext());
        }
        Log.e("Nasa", "Name" + value);
        c.close();

        return value;

    }
    /**
     * Same lookup rules as selectReg.
     */
    public String selectprice(String id) throws SQLException {

        String value = "";
        Cursor c = getReadableDatabase().rawQuery(
                "SELECT PRICE FROM ITEMADD WHERE ID=?", new String[]{id.trim()});
        if (c.moveToFirst()) {
            do {
                value = c.getString(0);
            } while (c.moveToNext());
        }
        Log.e("Nasa", "Name" + value);
        c.close();

        return value;

    }
    public String selectmprice(String id) throws SQLException {

        String value = "";
        Cursor c = getReadableDatabase().rawQuery(
                "SELECT MPRICE FROM ITEMADD WHERE ID=?", new String[]{id.trim()});
        if (c.moveToFirst()) {
            do {
                value = c.getString(0);
            } while (c.moveToNext());
        }
        Log.e("Nasa", "Name" + value);
        c.close();

        return value;

    }
    public String selectqty(String id) throws SQLException {

        String value = "";
        Cursor c = getReadableDatabase().rawQuery(
                "SELECT QTY FROM ITEMADD WHERE ID=?", new String[]{id.trim()});
        if (c.moveToFirst()) {
            do {
                value = c.getString(0);
            } while (c.moveToNext());
        }
        Log.e("Nasa", "Name" + value);
        c.close();

        return value;

    }
    public String selectgstc(String id) throws SQLException {

        String value = "";
        Cursor c = getReadableDatabase().rawQuery(
                "SELECT GSTC FROM ITEMADD WHERE ID=?", new String[]{id.trim()});
        if (c.moveToFirst()) {
            do {
                value = c.getString(0);
            } while (c.moveToNext());
        }
        Log.e("Nasa", "Name" + value);
        c.close();

        return value;

    }
    /**
     * The open cursor passes to the caller, who must close it; with no ORDER BY, rows come in
     * whatever order SQLite returns them.
     */
    public Cursor itemAll ()throws SQLException {
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT * FROM  ITEMADD ", null);
        return cursor;

    }
}
