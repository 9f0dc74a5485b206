package net.sqlcipher;

import android.database.CursorWrapper;

/**
 * Stand-in for SQLCipher's Cursor: wraps a cursor of Android's own SQLite.
 */
public class Cursor extends CursorWrapper
{
    public Cursor(android.database.Cursor cursor)
    {
        super(cursor);
    }
}
