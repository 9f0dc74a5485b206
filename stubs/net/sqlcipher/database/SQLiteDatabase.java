package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import net.sqlcipher.Cursor;

/**
 * Stand-in for SQLCipher's SQLiteDatabase, whose native library cannot load on the JVM. It hands
 * each call on to Android's own SQLite. The password is ignored: data is NOT encrypted.
 */
public class SQLiteDatabase
{
    public static final int OPEN_READWRITE = android.database.sqlite.SQLiteDatabase.OPEN_READWRITE;

    final android.database.sqlite.SQLiteDatabase database;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase database)
    {
        this.database = database;
    }

    /** Nothing to load: Android's SQLite is built in. */
    public static void loadLibs(Context context)
    {
    }

    public static SQLiteDatabase openDatabase(String path, String password, CursorFactory factory, int flags)
    {
        try
        {
            return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, factory, flags));
        }
        catch (android.database.sqlite.SQLiteException ex)
        {
            throw new SQLiteException(ex);
        }
    }

    public Cursor rawQuery(String sql, String[] selectionArgs)
    {
        try
        {
            return new Cursor(database.rawQuery(sql, selectionArgs));
        }
        catch (android.database.sqlite.SQLiteException ex)
        {
            throw new SQLiteException(ex);
        }
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs)
    {
        try
        {
            return database.update(table, values, whereClause, whereArgs);
        }
        catch (android.database.sqlite.SQLiteException ex)
        {
            throw new SQLiteException(ex);
        }
    }

    /** Inserts a row; -1 on error. */
    public long insert(String table, String nullColumnHack, ContentValues values)
    {
        return database.insert(table, nullColumnHack, values);
    }

    /** Runs one SQL statement that returns no rows. */
    public void execSQL(String sql)
    {
        try
        {
            database.execSQL(sql);
        }
        catch (android.database.sqlite.SQLiteException ex)
        {
            throw new SQLiteException(ex);
        }
    }

    public void beginTransaction()
    {
        database.beginTransaction();
    }

    /** Ends the transaction: committed if setTransactionSuccessful() was called, else rolled back. */
    public void endTransaction()
    {
        database.endTransaction();
    }

    public void setTransactionSuccessful()
    {
        database.setTransactionSuccessful();
    }
}
