/*
 * Maintains the dailyWord table through a database handle that the caller passes in and owns. Rows
 * are added one word at a time, read back all together as WordModel objects, or removed all at
 * once.
 */
package com.tortator.learnword.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tortator.learnword.model.WordModel;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class DailyWordHelper {
    SQLiteDatabase myDataBase;
    String table = "dailyWord";
    String[] columns = new String[]{"_id", "wordId", "date"};

    public DailyWordHelper(SQLiteDatabase dataBase) {
        this.myDataBase = dataBase;
    }

    public void insertDatabase(WordModel wordModel, String date) {
        try {
            // Starts from the word's own content values and adds its id under wordId, so the row
            // holds the word fields plus that id.
            ContentValues contentValues = wordModel.getContentValue();
            contentValues.put("wordId", wordModel.getId());
            myDataBase.insert(table, null, contentValues);

        } catch (Exception e) {
            // Turns the stack trace into a string so it can go to the log under the err tag. The
            // row is skipped and no error reaches the caller.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(baos);
            e.printStackTrace(ps);
            ps.flush();
            String exceptionAsString = new String(baos.toByteArray());
            Log.e("err", exceptionAsString);
        }
    }

    public void deleteAll() {
        // The always-true where clause matches every row, so the whole table is emptied.
        myDataBase.delete(table, "1=1", null);
    }

    /**
     * Returns an empty list when the table has no rows.
     */
    public List<WordModel> getListDailyWord() {
        List<WordModel> list = new ArrayList<>();
        String sql = "select * from " + table;
        Cursor cursor = myDataBase.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            // Rows are mapped with getDailyWordFromCursor, which is a different mapper from the
            // one WordHelper uses for the word table.
            list.add(WordModel.getDailyWordFromCursor(cursor));
            while (cursor.moveToNext()) {
                list.add(WordModel.getDailyWordFromCursor(cursor));
            }
        }
        cursor.close();
        return list;
    }
}
