package net.sqlcipher.database;

/**
 * Stand-in for SQLCipher's SQLiteException: carries an error of Android's own SQLite.
 */
public class SQLiteException extends android.database.sqlite.SQLiteException
{
    SQLiteException(android.database.sqlite.SQLiteException cause)
    {
        super(cause.getMessage(), cause);
    }
}
