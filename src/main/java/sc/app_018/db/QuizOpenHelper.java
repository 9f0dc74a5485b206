package sc.app_018.db;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/***********************************
 *
 * Open helper for the quiz database.
 * Creation and upgrade do nothing.
 */
class QuizOpenHelper extends SQLiteOpenHelper
{
   final QuizDatabase owner;
   
   public QuizOpenHelper(QuizDatabase quizDatabase,Context context)
   {
       // Version 1 with empty onCreate and onUpgrade: the schema comes only from the copied asset
       // file, never from this helper.
       super(context,"Quiz.sqlite",null,1);
	   owner=quizDatabase;
	   SQLiteDatabase.loadLibs(context);//Load the SQLCipher native libraries
    }

    @Override
    public void onCreate(SQLiteDatabase db)
	{

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
 
	}
}
