/*
 * Runs the queries on the word table: listing and paging words by status with an optional prefix
 * search, single lookups, status and important-flag updates, counts, and random picks for daily
 * words and practice. A status of -1 in the list methods means no status filter. The practice
 * methods share static state in Util: practiceStatus supplies the status list, and showedQuestion
 * is a comma-separated list of ids to skip. createMutilChoiceQuestion adds each picked id to
 * showedQuestion, resets the list when nothing is left, and pairs the word with distractors from
 * getListOther.
 */
package com.tortator.learnword.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tortator.learnword.model.MutilChoiseQuestionModel;
import com.tortator.learnword.model.WordModel;
import com.tortator.learnword.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WordHelper {

    private static String TABLE_NAME = "word";
    SQLiteDatabase myDataBase;
    /**
     * Column set for the query-based lists; the rawQuery methods select every column instead.
     */
    String[] columns = new String[]{"_id", "detail",
                                    "word",
                                    "phonetic",
                                    "shortMean", "status",
                                    "important"};

    public WordHelper(SQLiteDatabase myDataBase) {
        this.myDataBase = myDataBase;
    }

    public long insertWord(WordModel word) {
        ContentValues contentValues = word.getContentValue();
        return myDataBase.insert(TABLE_NAME, null, contentValues);
    }


    /**
     * The 1=1 lets each following filter start with "and", whether or not a status filter is
     * added.
     */
    public List<WordModel> getListWordByStatusAndSearch(String query, int status, int page,
                                                        int count) {
        List<WordModel> list = new ArrayList<>();
        String sql = "select * from " + TABLE_NAME + " where 1=1 ";
        if (status != -1) {
            sql += " and status = " + status;
        }
        // The query text is bound as a parameter with a trailing %, so LIKE does a prefix match on
        // word.
        sql += " and word like ?";
        // The page value is used directly as a row offset. For example, count 20 and page 40
        // return rows 41 to 60 in word order.
        sql += " order by word asc limit " + count + " offset " +
               page;
        Cursor cursor = myDataBase.rawQuery(sql, new String[]{query + "%"});
        // Rows are added only when the cursor has any, so an empty result gives an empty list.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            list.add(WordModel.getDataFromCursor(cursor));
            while (cursor.moveToNext()) {
                list.add(WordModel.getDataFromCursor(cursor));
            }
        }
        cursor.close();
        return list;
    }

    public List<WordModel> getListWordByStatus(int status, int page, int count) {
        List<WordModel> list = new ArrayList<>();
        String sql = "select * from " + TABLE_NAME;
        if (status != -1) {
            sql += " where status = " + status;
        }
        // Here too, page is a row offset, not a page number.
        sql += " order by word asc limit " + count + " offset " +
               page;
        Cursor cursor = myDataBase.rawQuery(sql, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            list.add(WordModel.getDataFromCursor(cursor));
            while (cursor.moveToNext()) {
                list.add(WordModel.getDataFromCursor(cursor));
            }
        }
        cursor.close();
        return list;
    }

    public List<WordModel> getListWordByStatus(int status) {
        List<WordModel> list = new ArrayList<>();
        String where = "";
        // An empty selection leaves out the WHERE clause, so status -1 returns every word sorted
        // by word.
        if (status != -1) {
            where = "status = " + status;
        }
        Cursor cursor = myDataBase.query(TABLE_NAME, columns, where, null, null,
                                         null, "word asc");
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            list.add(WordModel.getDataFromCursor(cursor));
            while (cursor.moveToNext()) {
                list.add(WordModel.getDataFromCursor(cursor));
            }
        }
        cursor.close();
        return list;
    }

    public List<WordModel> getListImportant() {
        List<WordModel> list = new ArrayList<>();
        // Returns words with important = 1, sorted alphabetically, with no paging.
        String where = "important = 1";

        Cursor cursor = myDataBase.query(TABLE_NAME, columns, where, null, null,
                                         null, "word asc");
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            list.add(WordModel.getDataFromCursor(cursor));
            while (cursor.moveToNext()) {
                list.add(WordModel.getDataFromCursor(cursor));
            }
        }
        cursor.close();
        return list;
    }

    public WordModel getWord(String word) {

        WordModel model = null;
        try {
            String sql = "select  * from word where word = ?";

            // Lowercases with the default locale before the exact match, since importDataFromText
            // stores words in lowercase. Only the first matching row is mapped, and any exception
            // gives null.
            Cursor mCursor = myDataBase.rawQuery(sql,
                    new String[]{word.toLowerCase(Locale.getDefault())});
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                model = WordModel.getDataFromCursor(mCursor);
            }
            if (mCursor != null) {
                mCursor.close();
            }


        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return model;
    }

    public void updateImPortant(int id, int value) {
        // Both values are put straight into the SQL text, and no row changes when the id is
        // absent.
        myDataBase.execSQL("update word set important =" + value + " where _id=" + id);

    }

    public void updateStatus(String word, int status) {
        // The word is bound as a parameter and must match the stored form exactly; the status goes
        // into the SQL text.
        myDataBase.execSQL("update word set status =" + status + " where word=?", new Object[]{word});

    }

    public void updateStatus(int id, int status) {
        myDataBase.execSQL("update word set status =" + status + " where _id=" + id);

    }

    public List<WordModel> getDailyWord(int count) {
        List<WordModel> list = new ArrayList<>();
        // Picks up to count random words with status 0 and maps them with the base mapper, not the
        // full one. When fewer words match, the list is shorter.
        String sql = "select * from word where status =0 order by RANDOM()  limit " + count;
        Cursor cursor = myDataBase.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            list.add(WordModel.getBaseDataFromCursor(cursor));
            while (cursor.moveToNext()) {
                list.add(WordModel.getBaseDataFromCursor(cursor));
            }
        }
        cursor.close();
        return list;
    }

    public int getCountByStatus(int status) {
        try {
            // count(*) returns one row even when nothing matches, so an unused status reads 0 from
            // that row. Any exception also gives 0.
            Cursor mCursor = myDataBase.rawQuery(
                                                "select count (*) from word where status =" + status, null);
            if (mCursor.moveToFirst()) {
                int count = mCursor.getInt(0);
                mCursor.close();
                return count;
            } else {
                return 0;
            }

        } catch (Exception e) {
            return 0;
        }
    }

    public int getCountOfQuestion() {
        try {
            // practiceStatus is spliced into the IN list, so it must hold comma-separated status
            // numbers.
            String sql = "select  count (*) from word where status in (" + Util.practiceStatus + ")";
            Log.e("Querry", sql);
            Cursor mCursor = myDataBase.rawQuery(sql, null);
            if (mCursor.moveToFirst()) {
                int count = mCursor.getInt(0);
                mCursor.close();
                return count;
            } else {
                return 0;
            }

        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Picks one random word in a practice status whose id is not in showedQuestion, and returns
     * null when none remain. Unlike createMutilChoiceQuestion, it does not add the id to
     * showedQuestion.
     */
    public WordModel createQuestionForPractice() {


        String sql = "select  * from " + TABLE_NAME + " where status" +
                     " in (" + Util.practiceStatus + ") and _id not in  (" +
                     Util.showedQuestion + ") order by RANDOM()  limit 1";
        Log.e("Query ", sql);
        Cursor cursor = myDataBase.rawQuery(sql, null);

        WordModel wordModel = null;
        if (cursor.moveToFirst()) {
            wordModel = WordModel.getDataFromCursor(cursor);
        }
        cursor.close();
        return wordModel;
    }

    /**
     * Does the same random pick over every status except 0, ignoring practiceStatus.
     */
    public WordModel createQuestionForRandomPractice() {


        String sql = "select  * from " + TABLE_NAME + " where status" +
                     " <> 0 and _id not in  (" + Util.showedQuestion +
                     ") order by RANDOM()  limit 1";
        Log.e("Query ", sql);
        Cursor cursor = myDataBase.rawQuery(sql, null);

        WordModel wordModel = null;
        if (cursor.moveToFirst()) {
            wordModel = WordModel.getDataFromCursor(cursor);
        }
        cursor.close();
        return wordModel;
    }


    public MutilChoiseQuestionModel createMutilChoiceQuestion() {

        String sql = "select  * from " + TABLE_NAME + " where status" +
                     " in (" + Util.practiceStatus + ") " + " and _id not in  (" +
                     Util.showedQuestion + ") order by RANDOM()  limit 1";
        Log.e("Query ", sql);
        Cursor cursor = myDataBase.rawQuery(sql, null);

        WordModel wordModel = null;
        if (cursor.moveToFirst()) {
            wordModel = WordModel.getDataFromCursor(cursor);
        }
        cursor.close();
        MutilChoiseQuestionModel answerResultModel;
        if (wordModel != null) {
            // Recording the id here keeps later calls from picking it again until the list is
            // reset.
            Util.showedQuestion += "," + wordModel.getId();
            answerResultModel = new MutilChoiseQuestionModel(wordModel, getListOther(wordModel));
        } else {
            // When every word has been shown, resets the shown list and retries. If none had been
            // shown, no word matches the practice statuses at all and there is no question.
            Util.statusOfQuestion = 1;
            boolean anyShown = !"-1".equals(Util.showedQuestion);
            Util.showedQuestion = "-1";
            // The retry runs with showedQuestion at -1, so if it also finds nothing, anyShown is
            // false and the recursion stops after one level. For example, with practice words 3
            // and 7 and showedQuestion "-1,3,7", nothing matches; the list resets and the retry
            // picks 3 or 7.
            answerResultModel = anyShown ? createMutilChoiceQuestion() : null;
        }
        return answerResultModel;
    }


    /**
     * Collects up to three distractors for the given word and skips any row with its id. It draws
     * four random rows of status 1 to 3, so one of them can be the answer and three still remain.
     * If fewer than three are found, it tops up from four random status-0 rows. The result has
     * fewer than three entries when the table lacks enough other words.
     */
    public List<WordModel> getListOther(WordModel wordModel) {

        Log.e("WORD", "" + wordModel.getId());
        List<WordModel> list = new ArrayList<>();


        Cursor cursor = myDataBase.rawQuery(
                "select  * from word where status in (1,2,3)  order by RANDOM() limit 4",
                null);
        if (cursor.moveToFirst()) {
            // The first row is checked before the loop because the loop begins with moveToNext.
            if (WordModel.getDataFromCursor(cursor).getId() != wordModel.getId()) {
                list.add(WordModel.getDataFromCursor(cursor));
            }
            while (cursor.moveToNext() && list.size() < 3) {
                WordModel otherWordModel = WordModel.getDataFromCursor(cursor);
                if (otherWordModel.getId() != wordModel.getId()) {
                    list.add(otherWordModel);
                }
                if (list.size() == 3) {
                    break;
                }
            }
        }
        cursor.close();
        // The two passes read different statuses, so no word can be added twice across them.
        if (list.size() < 3) {
            Cursor cursorOther = myDataBase.rawQuery(
                    "select  * from word where status =0  order by RANDOM() limit 4",
                    null);
            if (cursorOther.moveToFirst()) {
                // The list holds at most two words here, so this first add cannot go past three,
                // and the loop condition then stops any further adds.
                if (WordModel.getDataFromCursor(cursorOther).getId() != wordModel.getId()) {
                    list.add(WordModel.getDataFromCursor(cursorOther));
                }
                while (cursorOther.moveToNext() && list.size() < 3) {
                    WordModel otherWordModel = WordModel.getDataFromCursor(cursorOther);
                    if (otherWordModel.getId() != wordModel.getId()) {
                        list.add(otherWordModel);
                    }
                    if (list.size() == 3) {
                        break;
                    }
                }
            }
            cursorOther.close();
        }
        return list;
    }


}
