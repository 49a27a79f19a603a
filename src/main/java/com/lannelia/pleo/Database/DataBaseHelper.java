/*
 * Provides the app's SQLite database by copying a prebuilt pleo.db out of the APK assets into the
 * app's database folder when initializeDatabase finds no file there. Order matters: if the helper
 * opens the database before that copy, SQLite creates an empty file and onCreate adds nothing to
 * it. databaseExists then reports true, so the copy never runs.
 */
package com.lannelia.pleo.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataBaseHelper extends SQLiteOpenHelper {

    private static String databaseName = "pleo.db";
    private static String databasePath = "/data/data/com.lannelia.pleo/databases/";
    private SQLiteDatabase database;
    private final Context context;


    public DataBaseHelper(Context context) {
        // Version 1 with no cursor factory; while the version passed here stays 1, onUpgrade is
        // not called.
        super(context, databaseName, null, 1);
        this.context = context;
        databasePath = "/data/data/" + context.getPackageName() + "/databases/";
        Log.e("Path 1", databasePath);
    }


    public void initializeDatabase() {
        boolean isExist = databaseExists();
        if (isExist) {
            Log.i("database", "exist");
        } else {
            // Opening the database first makes the databases directory exist before the copy
            // writes the file into it. It is closed again, so no handle stays on the empty file
            // that the copy replaces.
            this.getReadableDatabase();
            this.close();
            try {
                copyDatabase();
            } catch (IOException e) {
                // Error is unchecked, so a failed copy leaves initializeDatabase without any
                // throws clause and stops the caller.
                throw new Error("Error copying database");
            }
        }
    }

    private boolean databaseExists() {
        File dbFile = context.getDatabasePath(databaseName);
        return dbFile.exists();
    }

    // Copies the prebuilt database from the assets into the app's database folder
    private void copyDatabase() throws IOException {
        InputStream myInput = context.getAssets().open(databaseName);
        // This is the same path that databaseExists checks, so after a successful copy later calls
        // skip this step.
        String outputFileName = context.getDatabasePath(databaseName).getPath();
        OutputStream myOutput = new FileOutputStream(outputFileName);
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, which ends the loop; each pass writes only the bytes
        // actually read.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    @Override
    public synchronized void close() {
        if (database != null)
            database.close();

        super.close();
    }

    /**
     * Called when getReadableDatabase creates a new file, including in initializeDatabase; it adds
     * no tables, so all contents come from the copied asset.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
