/*
 * Keeps daily, monthly and yearly mobile, Wi-Fi and total usage figures in an SQLite file that is
 * copied from the app's assets on first use. Constructing an instance makes sure the file exists
 * and opens. After that, openDatabase must be called before any query or write, and close when
 * done. addDayData upserts the day row and cascades the same increments to the month and year
 * rows, so each level holds the sum of all writes for its period. Figures are stored as text and
 * parsed back as longs when added to.
 */
package com.pelsario.internet.speed.meter.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class SpeedDatabase extends SQLiteOpenHelper
{

    /**
     * The same file name is used for the asset and for the copy in the app's databases folder.
     */
    public static String DATABASE_NAME = "speed.db";
    /**
     * The databases folder with a trailing slash; the field is static, so each constructor call
     * sets it again.
     */
    private static String databasePath;
    /**
     * Table and column names; the SQL in this class writes the same names out as literals.
     */
    public final String dayTable = "day_speed";
    public final String monthTable = "month_speed";
    public final String yearTable = "year_speed";
    public final String idColumn = "id";
    public final String dateColumn = "date";
    public final String mobileDataColumn = "mobile_data";
    public final String wifiDataColumn = "wifi_data";
    public final String totalDataColumn = "total_data";
    private final Context context;
    private SQLiteDatabase database;
    /**
     * Patterns that turn a day key into its month and year keys; yyyy/MM/dd must match how callers
     * format the day.
     */
    private SimpleDateFormat dayFormat;
    private SimpleDateFormat monthFormat;
    private SimpleDateFormat yearFormat;

    public SpeedDatabase(Context context)
    {
        // Version 1; the helper's create and upgrade hooks below are empty because the tables come
        // from the copied asset file.
        super(context, DATABASE_NAME, null, 1);
        dayFormat = new SimpleDateFormat("yyyy/MM/dd");
        monthFormat = new SimpleDateFormat("yyyy/MM");
        yearFormat = new SimpleDateFormat("yyyy");
        this.context = context;
        databasePath = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
        // Runs on every construction, so even a short-lived instance checks the file first.
        createDatabase();
    }

    // True when the database file exists and can be opened
    private boolean checkDatabase()
    {
        // A file that exists but fails to open read-write counts as missing, so createDatabase
        // replaces it with the asset copy.
        boolean exists = context.getDatabasePath(DATABASE_NAME).exists();
        boolean valid = false;
        if (exists)
        {
            SQLiteDatabase checkedDatabase = null;
            try
            {
                checkedDatabase = SQLiteDatabase.openDatabase(databasePath + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
            }
            catch (SQLiteException sqliteexception)
            {
                sqliteexception.printStackTrace();
            }
            if (checkedDatabase != null)
            {
                // Closed straight away, because the check only needs to know that opening
                // succeeded.
                checkedDatabase.close();
            }
            if (checkedDatabase != null)
            {
                valid = true;
            }
        }
        return valid;
    }

    // Copies the bundled database from the assets into the databases folder
    private void copyDatabase() throws IOException
    {
        // The asset is opened before the output file is created, so a missing asset throws before
        // anything is written.
        InputStream inputstream = context.getAssets().open(DATABASE_NAME);
        String outputPath = databasePath + DATABASE_NAME;
        OutputStream outputstream = new FileOutputStream(outputPath);
        try
        {
            if (inputstream != null && outputstream != null)
            {
                // Copies in 1 KB chunks until read reports the end of the stream.
                byte buffer[] = new byte[1024];
                while (true)
                {
                    int read = inputstream.read(buffer);
                    if (read <= 0)
                    {
                        break;
                    }
                    outputstream.write(buffer, 0, read);
                }
            }
            outputstream.flush();
        }
        finally
        {
            // Both streams are closed even when a read or write fails.
            outputstream.close();
            inputstream.close();
        }
    }

    public Cursor queryTable(String table)
    {
        // Dates sort as text, and the zero-padded yyyy/MM/dd, yyyy/MM and yyyy keys make that
        // order newest first.
        return database.rawQuery("SELECT * FROM " + table + " ORDER BY date desc", null);
    }

    public void createDatabase()
    {
        // Nothing is copied when a usable file already exists, so stored figures survive later
        // constructions.
        if (checkDatabase())
        {
            return;
        }
        // Opening through the helper creates the databases folder and an empty file, so the
        // FileOutputStream has a directory to write into; the copy then overwrites that file.
        getReadableDatabase();
        try
        {
            copyDatabase();
            // Releases the helper connection that was opened on the empty file.
            close();
        }
        catch (IOException ioexception)
        {
            ioexception.printStackTrace();
            // A failed copy throws an Error, which catch blocks for Exception do not intercept.
            throw new Error("Error copying database");
        }
    }

    // Adds the traffic to the day's row and then to the month and year totals
    public void addDayData(String date, String mobileData, String wifiData, String totalData)
    {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("date", date);
        contentvalues.put("mobile_data", mobileData);
        contentvalues.put("wifi_data", wifiData);
        contentvalues.put("total_data", totalData);
        // Looks up the day row by its date key to choose between insert and update.
        Cursor cursor = database.rawQuery("SELECT * FROM day_speed where date=?", new String[] {date});
        if (cursor.getCount() == 0)
        {
            // A new day inserts the given figures unchanged and then passes them on to the month
            // level.
            database.insert("day_speed", null, contentvalues);
            addMonthData(date, mobileData, wifiData, totalData);
            cursor.close();
            return;
        }
        if (cursor != null)
        {
            long storedMobile = 0L;
            long storedWifi = 0L;
            long storedTotal = 0L;
            // If several rows share the key, the values of the last one are kept.
            if (cursor.moveToFirst())
            {
                do
                {
                    storedMobile = Long.parseLong(cursor.getString(cursor.getColumnIndex("mobile_data")));
                    storedWifi = Long.parseLong(cursor.getString(cursor.getColumnIndex("wifi_data")));
                    storedTotal = Long.parseLong(cursor.getString(cursor.getColumnIndex("total_data")));
                } while (cursor.moveToNext());
            }
            ContentValues updatedValues = new ContentValues();
            updatedValues.put("date", date);
            // Each column becomes stored plus new, so a stored 500 with 20 new gives 520.
            updatedValues.put("mobile_data", "" + (Long.parseLong(mobileData) + storedMobile));
            updatedValues.put("wifi_data", "" + (Long.parseLong(wifiData) + storedWifi));
            updatedValues.put("total_data", "" + (Long.parseLong(totalData) + storedTotal));
            database.update("day_speed", updatedValues, "date=?", new String[] {date});
            // The month level receives the increment rather than the new day total, so it grows by
            // the same amount.
            addMonthData(date, mobileData, wifiData, totalData);
        }
        cursor.close();
    }

    public void openDatabase()
    {
        // Must run before queryTable, the add methods and clearAll, which all use this field.
        database = SQLiteDatabase.openDatabase(databasePath + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
    }

    public void addMonthData(String date, String mobileData, String wifiData, String totalData)
    {
        String month = "";
        try
        {
            // Reformats the day key as its month key; if parsing fails, the error is printed and
            // the month stays the empty string it started as.
            month = monthFormat.format(dayFormat.parse(date));
        }
        catch (ParseException parseexception)
        {
            parseexception.printStackTrace();
        }
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("date", month);
        contentvalues.put("mobile_data", mobileData);
        contentvalues.put("wifi_data", wifiData);
        contentvalues.put("total_data", totalData);
        Cursor cursor = database.rawQuery("SELECT * FROM month_speed where date=?", new String[] {month});
        if (cursor.getCount() == 0)
        {
            database.insert("month_speed", null, contentvalues);
            // A new month row also hands the increment on to the year level, as the update branch
            // does below.
            addYearData(date, mobileData, wifiData, totalData);
            cursor.close();
            return;
        }
        if (cursor != null)
        {
            long storedMobile = 0L;
            long storedWifi = 0L;
            long storedTotal = 0L;
            if (cursor.moveToFirst())
            {
                do
                {
                    storedMobile = Long.parseLong(cursor.getString(cursor.getColumnIndex("mobile_data")));
                    storedWifi = Long.parseLong(cursor.getString(cursor.getColumnIndex("wifi_data")));
                    storedTotal = Long.parseLong(cursor.getString(cursor.getColumnIndex("total_data")));
                } while (cursor.moveToNext());
            }
            cursor.close();
            ContentValues updatedValues = new ContentValues();
            updatedValues.put("date", month);
            updatedValues.put("mobile_data", "" + (Long.parseLong(mobileData) + storedMobile));
            updatedValues.put("wifi_data", "" + (Long.parseLong(wifiData) + storedWifi));
            updatedValues.put("total_data", "" + (Long.parseLong(totalData) + storedTotal));
            database.update("month_speed", updatedValues, "date=?", new String[] {month});
            addYearData(date, mobileData, wifiData, totalData);
        }
        cursor.close();
    }

    public void clearAll()
    {
        // Removes every row from all three tables; the tables themselves stay.
        database.delete("day_speed", null, null);
        database.delete("month_speed", null, null);
        database.delete("year_speed", null, null);
    }

    public void addYearData(String date, String mobileData, String wifiData, String totalData)
    {
        String year = "";
        try
        {
            // Derives the key the same way as the month level, using the yyyy pattern.
            year = yearFormat.format(dayFormat.parse(date));
        }
        catch (ParseException parseexception)
        {
            parseexception.printStackTrace();
        }
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("date", year);
        contentvalues.put("mobile_data", mobileData);
        contentvalues.put("wifi_data", wifiData);
        contentvalues.put("total_data", totalData);
        Cursor cursor = database.rawQuery("SELECT * FROM year_speed where date=?", new String[] {year});
        // The year level is the last in the chain and calls nothing further.
        if (cursor.getCount() == 0)
        {
            database.insert("year_speed", null, contentvalues);
            cursor.close();
            return;
        }
        if (cursor != null)
        {
            long storedMobile = 0L;
            long storedWifi = 0L;
            long storedTotal = 0L;
            if (cursor.moveToFirst())
            {
                do
                {
                    storedMobile = Long.parseLong(cursor.getString(cursor.getColumnIndex("mobile_data")));
                    storedWifi = Long.parseLong(cursor.getString(cursor.getColumnIndex("wifi_data")));
                    storedTotal = Long.parseLong(cursor.getString(cursor.getColumnIndex("total_data")));
                } while (cursor.moveToNext());
            }
            cursor.close();
            ContentValues updatedValues = new ContentValues();
            updatedValues.put("date", year);
            updatedValues.put("mobile_data", "" + (Long.parseLong(mobileData) + storedMobile));
            updatedValues.put("wifi_data", "" + (Long.parseLong(wifiData) + storedWifi));
            updatedValues.put("total_data", "" + (Long.parseLong(totalData) + storedTotal));
            database.update("year_speed", updatedValues, "date=?", new String[] {year});
        }
        cursor.close();
    }

    public synchronized void close()
    {
        // Closes the connection from openDatabase before the helper's own one.
        if (database != null)
        {
            database.close();
        }
        super.close();
    }

    public void onCreate(SQLiteDatabase sqlitedatabase)
    {
    }

    public void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion)
    {
    }
}
