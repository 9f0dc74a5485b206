package sc.app_018.billing;

import sc.app_018.db.QuizDatabase;

/**
 * Holds the app's open quiz database.
 */
public class Store
{
    public static QuizDatabase database;
}
