package cn.com.talromex.homes.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * SQLite store of the chosen tag ids: one row per chosen id, in the column "channel".
 */
public class DataBase extends SQLiteOpenHelper {

    private static final String DB_NAME = "choose_type.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "choose_type";

    private static DataBase sInstance;
    private static Context sContext;

    public DataBase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * The shared helper of the application, created on first use.
     */
    public static synchronized DataBase getInstances(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sContext != app) {
            sInstance = new DataBase(app);
            sContext = app;
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * Stores one chosen id.
     */
    public void insert(String channel) {
        ContentValues values = new ContentValues();
        values.put("channel", channel);
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * Removes every row holding the id.
     */
    public void delete(String channel) {
        getWritableDatabase().delete(TABLE, "channel = ?", new String[]{channel});
    }

    /**
     * The stored ids in the order they were chosen.
     */
    public ArrayList<String> channels() {
        ArrayList<String> channels = new ArrayList<>();
        Cursor cursor = query();
        while (cursor.moveToNext()) {
            channels.add(cursor.getString(cursor.getColumnIndex("channel")));
        }
        cursor.close();
        return channels;
    }

    /**
     * Removes every stored id.
     */
    public void clear() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    /**
     * All stored rows in the order they were chosen. The caller closes the cursor.
     */
    public Cursor query() {
        return getReadableDatabase().query(TABLE, null, null, null, null, null, "_id");
    }
}
