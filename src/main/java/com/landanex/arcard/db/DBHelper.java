package com.landanex.arcard.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history kept in SQLite. Each text is stored once; searching it again moves it to the
 * top, and the list comes back newest first.
 */
public class DBHelper {

    private static final String TABLE = "history";

    private static DBHelper instance;

    private final HistorySQLiteHelper helper;

    private DBHelper(Context context) {
        helper = new HistorySQLiteHelper(context.getApplicationContext(), "history.db", null, 1);
    }

    public static synchronized DBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper(context);
        }
        return instance;
    }

    /**
     * Stores the text as the newest entry, dropping an older row with the same text.
     */
    public void saveLamp(HistoryBean bean) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(TABLE, "content = ?", new String[]{bean.getContent()});
        ContentValues values = new ContentValues();
        values.put("content", bean.getContent());
        db.insert(TABLE, null, values);
    }

    public List<HistoryBean> getLampList() {
        List<HistoryBean> list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(TABLE, new String[]{"_id", "content"}, null, null, null, null, "_id DESC");
        try {
            while (cursor.moveToNext()) {
                HistoryBean bean = new HistoryBean();
                bean.set_id(cursor.getInt(0));
                bean.setContent(cursor.getString(1));
                list.add(bean);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public void deleteLamp(int id) {
        helper.getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteAll() {
        helper.getWritableDatabase().delete(TABLE, null, null);
    }
}
