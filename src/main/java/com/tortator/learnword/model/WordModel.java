package com.tortator.learnword.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

/**
 * One row of the word table, or of the dailyWord table, which carries the same word columns.
 */
public class WordModel implements Serializable {
    /** Base address of the recorded sounds used for online reading. */
    public static final String AUDIO_URL = "http://dictionary.example/audio/";

    private int id;
    /**
     * Defaults are empty strings. Only the cursor readers and setPhonetic turn null into ""; the
     * other setters keep what they are given.
     */
    private String word = "";
    private String phonetic = "";
    private String shortMean = "";
    private String detail = "";
    private int status;
    private int isImportant;

    /**
     * Reads a word row by column name, so the seven-column projection of WordHelper works as well
     * as "select *".
     */
    public static WordModel getDataFromCursor(Cursor cursor) {
        WordModel model = getBaseDataFromCursor(cursor);
        model.setId(getInt(cursor, "_id"));
        model.setStatus(getInt(cursor, "status"));
        model.setIsImportant(getInt(cursor, "important"));
        return model;
    }

    public static WordModel getBaseDataFromCursor(Cursor cursor) {
        WordModel model = new WordModel();
        model.setId(getInt(cursor, "_id"));
        model.setWord(getString(cursor, "word"));
        model.setPhonetic(getString(cursor, "phonetic"));
        model.setShortMean(getString(cursor, "shortMean"));
        model.setDetail(getString(cursor, "detail"));
        return model;
    }

    /**
     * The id is the word's own id (wordId), since the daily screens update the word table by it.
     */
    public static WordModel getDailyWordFromCursor(Cursor cursor) {
        WordModel model = getDataFromCursor(cursor);
        // Replaces the dailyWord row's own _id; the id is 0 if the cursor has no wordId column.
        model.setId(getInt(cursor, "wordId"));
        return model;
    }

    private static int getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // getColumnIndex gives -1 for a missing column, which reads as 0 here, not as an
        // exception.
        return index < 0 ? 0 : cursor.getInt(index);
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // A missing column and an SQL NULL both read as "".
        return index < 0 || cursor.isNull(index) ? "" : cursor.getString(index);
    }

    /**
     * The word columns shared by the word and dailyWord tables; _id is left to the database.
     */
    public ContentValues getContentValue() {
        ContentValues values = new ContentValues();
        values.put("word", word);
        values.put("phonetic", phonetic);
        values.put("shortMean", shortMean);
        values.put("detail", detail);
        // status and important are written too, so an insert copies the word's learning state.
        values.put("status", status);
        values.put("important", isImportant);
        return values;
    }

    public String getAudioUrl() {
        // For example, " apple " gives AUDIO_URL + "apple.mp3". Inner spaces are kept as they are,
        // not encoded.
        return AUDIO_URL + word.trim() + ".mp3";
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getPhonetic() {
        return phonetic;
    }

    public void setPhonetic(String phonetic) {
        // Only phonetic turns null into "" here.
        this.phonetic = phonetic == null ? "" : phonetic;
    }

    public String getShortMean() {
        return shortMean;
    }

    public void setShortMean(String shortMean) {
        this.shortMean = shortMean;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setIsImportant(int isImportant) {
        this.isImportant = isImportant;
    }
}
