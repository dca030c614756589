/*
 * Manages a prebuilt SQLite word database that ships as a .db asset and is copied into storage
 * rather than built by SQL. getPath picks the folder: the external englishOxford folder when a
 * copy already sits there, otherwise the app's files directory. The expected order is
 * createDataBase to copy the file if needed, then openDataBase, which opens it read-write, sets
 * isOpen and builds the WordHelper and DailyWordHelper on the same handle; close undoes this.
 * importDataFromText fills the word table from a text file and needs openDataBase to have run.
 */
package com.tortator.learnword.database;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.tortator.learnword.model.WordModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class DataBaseHelper extends SQLiteOpenHelper {

    private static String DB_NAME = "oxfos_new";
    private static String FOLDER_NAME = "/englishOxford/";
    private SQLiteDatabase myDataBase;
    public static int DB_VERSION = 2;
    private final Context myContext;

    /**
     * Keeps openDataBase from opening a second handle; only close resets it.
     */
    private Boolean isOpen = false;

    public Boolean getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(Boolean isOpen) {
        this.isOpen = isOpen;
    }


    public SQLiteDatabase getMyDataBase() {
        return myDataBase;
    }

    private DailyWordHelper dailyWordHelper;

    public DailyWordHelper getDailyWordHelper() {
        return dailyWordHelper;
    }

    public void setDailyWordHelper(DailyWordHelper dailyWordHelper) {
        this.dailyWordHelper = dailyWordHelper;
    }

    public void setMyDataBase(SQLiteDatabase myDataBase) {
        this.myDataBase = myDataBase;
    }


    /**
     * Returns a directory ending in a slash, not a file, and callers append the name. When
     * oxfos_new.db exists inside englishOxford on external storage the result is that external
     * folder; otherwise it is the app's files directory.
     */
    public String getPath(Context context) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() +
                      FOLDER_NAME + DB_NAME + ".db";
        File file = new File(path);
        if (file.exists()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + FOLDER_NAME;
        } else {
            return context.getFilesDir().getAbsolutePath() + "/";
        }
    }

    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     *
     * @param context
     */
    public DataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.myContext = context;
    }

    private WordHelper wordHelper;

    public WordHelper getWordHelper() {
        return wordHelper;
    }

    public void setWordHelper(WordHelper wordHelper) {
        this.wordHelper = wordHelper;
    }

    /**
     * Creates a empty database on the system and rewrites it with your own database.
     */
    public void createDataBase() throws IOException {


        boolean dbExist = checkDataBase();

        if (!dbExist) {
            // getReadableDatabase makes SQLiteOpenHelper create its own empty database under
            // DB_NAME before the asset copy. Any exception from copyAssets is swallowed here, and
            // copyAssets logs its own errors.
            this.getReadableDatabase();

            try {

                copyAssets();
            } catch (Exception e) {
            }
        }

    }

    /**
     * Counts rows of the question table with islove set to 1. Any exception, including a null
     * myDataBase before openDataBase has run, gives 0.
     */
    public int getCountOfLove() {

        try {
            Cursor cursor = myDataBase.rawQuery(
                                               "select * from question where islove=1",
                                               null);
            if (cursor != null) {
                int count = cursor.getCount();
                cursor.close();
                return count;
            } else {
                return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */

    private boolean checkDataBase() {
        SQLiteDatabase db = null;

        try {
            // Reports whether a file in the chosen folder named DB_NAME opens read-only. An
            // SQLiteException means it is absent, and a handle that did open is closed at once.
            String myPath = getPath(myContext) + DB_NAME;
            db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {

            //database does't exist yet.

        }

        if (db != null) {

            db.close();

        }

        return db != null ? true : false;


    }

    /**
     * Copies each top-level .db asset into the folder from getPath and skips files already there,
     * so an existing copy is never overwritten. Other names are only logged.
     */
    public void copyAssets() {
        String outPath = getPath(myContext);
        AssetManager assetManager = myContext.getAssets();
        String[] files = null;
        try {
            files = assetManager.list("");
        } catch (IOException e) {
            Log.e("copyAssets Failed to get asset file list.", e.toString());
        }
        for (String filename : files) {

            // Names containing a backslash are skipped outright.
            if (filename.contains("\\")) {
                continue;
            }
            File outFileTest = new File(outPath + filename);

            // A failed copy is logged for that file and the loop goes on to the next asset.
            if (filename.endsWith(".db") && !outFileTest.exists()) {
                try {
                    InputStream in = assetManager.open(filename);
                    File outFile = new File(outPath + filename);
                    OutputStream out = new FileOutputStream(outFile);
                    copyFile(in, out);
                    in.close();
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    Log.e("copyAssets Failed to copy asset file: " + filename, e.toString());
                }
                Log.e("copyAssets", "Finish copy");
            } else if (filename.endsWith(".db") && outFileTest.exists()) {
                Log.e("copyAssets", "File exist");
            } else {
                Log.e("copyAssets", filename + " file ext error");
            }

        }
    }

    /**
     * Reads 5000Word.txt from the external englishOxford folder and inserts one word per line
     * through wordHelper, so openDataBase must have run first. Each line splits at its first
     * period and at the first space before it. For "cat a small animal. pet." the key is "cat a
     * small animal", the word is "cat", the short meaning is "a small animal", and the detail is
     * "pet" once the periods are stripped.
     */
    public void importDataFromText() {
        int i = 0;
        try {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() +
                          FOLDER_NAME + "5000Word.txt";
            File file = new File(path);
            FileInputStream fis = new FileInputStream(file);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis));
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                i++;
                Log.e("Line count", "" + i);
                // A line with no period, or with no space before the period, throws here. The
                // catch then ends the whole import and logs the count, which includes the failing
                // line.
                String key = line.substring(0, line.indexOf("."));
                String word = key.substring(0, key.indexOf(" "));
                String shortMean = key.substring(word.length());
                String detail = line.replace(key, "");
                WordModel wordModel = new WordModel();
                wordModel.setWord(word.trim().toLowerCase());
                wordModel.setDetail(detail.replace(".", "").trim());
                wordModel.setShortMean(shortMean.trim());
                // Imported words get status 5, an empty phonetic and important set to 0.
                wordModel.setStatus(5);
                wordModel.setPhonetic("");
                wordModel.setIsImportant(0);
                Log.e("data ", word + "(" + shortMean + ")\n" + detail);
                wordHelper.insertWord(wordModel);
                Log.e("insert Success  ", "_____");
            }

            // Close the input stream
            bufferedReader.close();

        } catch (Exception e) {
            Log.e("Fail insert ", "count = " + i);
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. The caller closes both streams.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {

        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public void openDataBase() throws SQLException {
        if (!isOpen) {
            String myPath = getPath(myContext) + DB_NAME + ".db";
            myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
            if (myDataBase != null) {
                isOpen = true;
                wordHelper = new WordHelper(myDataBase);
                dailyWordHelper = new DailyWordHelper(myDataBase);
            }

        }
    }

    /**
     * Closes the handle from openDataBase and clears isOpen so it can be reopened, then lets
     * SQLiteOpenHelper close any handle that getReadableDatabase opened.
     */
    @Override
    public synchronized void close() {

        if (myDataBase != null) {
            myDataBase.close();
            isOpen = false;
        }

        super.close();

    }

    /**
     * Empty because the tables come from the copied asset file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Empty, so raising DB_VERSION runs no migration.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
