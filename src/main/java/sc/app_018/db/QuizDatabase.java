/*
 * Gives one shared object access to an SQLCipher database holding quiz questions, answers, tests
 * and the answers chosen per test. getInstance builds the object. Its constructor opens the file
 * through QuizOpenHelper, copies the bundled asset over it the first time (guarded by a
 * shared-preferences flag), then reopens the file read-write with the same key. Read methods build
 * SQL into the shared queryBuilder, run it through the shared cursor field, map rows into model
 * objects and return null when SQLite throws. Write methods wrap one insert or update in a
 * transaction and print any failure.
 */
package sc.app_018.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

import sc.app_018.model.Answer;
import sc.app_018.model.Attempt;
import sc.app_018.model.Question;
import sc.app_018.model.TestQuestion;

/******************************************
 *
 * Access to the Sqlcipher-encrypted quiz database. It holds the questions,
 * answers, tests and tests_questions tables.
 * A question has an id, a text and the right answer.
 * An answer has an id, a question id, a text and is marked as correct or wrong.
 * A tests_questions record ties a test and a question together and holds the id of the chosen answer.
 * A test record has an id, the current question, a date and statistics of
 * attempted and correct answers.
 *
 */
public class QuizDatabase
{
	/**
	 * Order matters here. The helper loads the SQLCipher libraries and makes sure the file exists,
	 * the asset copy may then overwrite that file, and openDatabase replaces the database field
	 * with a handle on the copied file.
	 */
	private QuizDatabase(Context context)
	{
		this.context=context;
		openHelper=new QuizOpenHelper(this,this.context);
		database=openHelper.getWritableDatabase(password);

		copyDatabaseIfNeeded();
		openDatabase();
	}
	
    /**
     * Creates the shared instance on the first call. Later calls ignore the context they are given
     * and return that same object.
     */
    public static QuizDatabase getInstance(Context context)
	{  
		if (instance == null)
		{
			instance = new QuizDatabase(context);
		}
		
        return instance;
    }

    /**
     * Any IOException from opening, reading or writing propagates to copyDatabaseIfNeeded, which
     * turns it into an Error.
     */
    private void copyDatabaseFromAssets() throws IOException
	{
		InputStream input = context.getAssets().open("Quiz.sqlite");
        // Overwrites any existing file at the context's database path, where the open helper made
        // it. The loop copies 1024 bytes at a time until read returns -1 at end of stream.
        OutputStream output= new FileOutputStream(context.getDatabasePath(databaseName));
		byte[] buffer = new byte[1024];
        int length;
		
		while ((length= input.read(buffer)) > 0)
		{
			output.write(buffer, 0, length);
		}
		
		output.flush();
        output.close();
		
        input.close();
    } 
    
	/**
	 * Cursor field shared by the query methods. Each query reassigns it and closes it once its
	 * rows are read.
	 */
	Cursor cursor=null;
	
	//Get all answers relating to a question id.
	//A list of Answer objects is returned.
	public ArrayList getAnswers(int questionId)
    {
		// Holds Answer objects. It stays empty when the question has no answers and becomes null
		// if the query throws.
		ArrayList answers=new ArrayList();
		  
		try
		{
		   queryBuilder=new StringBuilder();
		   queryBuilder.append("select * from ");
		   queryBuilder.append(answersTable.tableName);
		   // The id is written into the SQL text as a number, so questionId 42 gives "select *
		   // from answers where question_id=42".
		   queryBuilder.append(" where "+answersTable.questionIdColumn+"="+questionId);
		   cursor=database.rawQuery(queryBuilder.toString(),null);

		   // moveToFirst is false for an empty result, which skips the do-while so no missing row
		   // is read.
		   if (cursor.moveToFirst())
		   {
			   do
			   {
				   Answer answer=new Answer();
				   answer.id=cursor.getInt(cursor.getColumnIndex(answersTable.idColumn));
				   answer.questionId=cursor.getInt(cursor.getColumnIndex(answersTable.questionIdColumn));		
				   // is_correct is read with getInt, so the flag reaches Answer as a number.
				   answer.isCorrect=cursor.getInt(cursor.getColumnIndex(answersTable.isCorrectColumn));		
				   // Stored texts write apostrophes as the token [qoute], and replace turns them
				   // back, so "Don[qoute]t" becomes "Don't".
				   answer.text=cursor.getString(cursor.getColumnIndex(answersTable.optionTextColumn)).replace("[qoute]","'");
				   answers.add(answer);
			   }  while(cursor.moveToNext());
		   }
		   
		   if(cursor != null && !cursor.isClosed())
		   {
			   cursor.close();
		   }
		   
        }
		catch (SQLiteException ex)
		{	
			ex.printStackTrace();
			answers=null;
        }
		
		return answers;
    }

	//Get a test's record for a particular question, including the id of the chosen answer.
	public TestQuestion getTestQuestion(int testId, int questionId)
    {
		// With no matching row the TestQuestion keeps its default field values, and it becomes
		// null if the query throws. Only the first matching row is read.
		TestQuestion testQuestion=new TestQuestion();
	    try
		{	
           queryBuilder=new StringBuilder();
		   queryBuilder.append("select * from ");
		   queryBuilder.append(testQuestionsTable.tableName);
		   // Both ids are appended as numbers, so test 3 and question 7 give "where test_id=3 and
		   // question_id=7".
		   queryBuilder.append(" where "+testQuestionsTable.testIdColumn+"="+testId+" and "+testQuestionsTable.questionIdColumn+"="+questionId);
		   cursor=database.rawQuery(queryBuilder.toString(),null);
		   
		   if(cursor.moveToFirst())
		   {
			   testQuestion.testId=cursor.getInt(cursor.getColumnIndex(testQuestionsTable.testIdColumn));	   
			   testQuestion.questionId=cursor.getInt(cursor.getColumnIndex(testQuestionsTable.questionIdColumn));
			   // answered_id is the id of the answer chosen for this question in this test, which
			   // getAnswer can turn into an Answer.
			   testQuestion.answeredId=cursor.getInt(cursor.getColumnIndex(testQuestionsTable.answeredIdColumn));	
			   testQuestion.id=cursor.getInt(cursor.getColumnIndex(testQuestionsTable.idColumn));	
		   }
		   
		   if(cursor != null && !cursor.isClosed())
		   {
			   cursor.close();
		   }
        }
		catch (SQLiteException ex)
		{	
			ex.printStackTrace();
			testQuestion=null;
        }
	
		return testQuestion;
    }
	
   /**
    * The asset name and the on-device file name are the same, and QuizOpenHelper also opens
    * "Quiz.sqlite", so the copy lands on the helper's file.
    */
   private final String  databaseName="Quiz.sqlite";
   private SQLiteDatabase database=null;
   QuizOpenHelper openHelper=null;
   private Context context;
   /**
    * Set by getInstance and returned on every later call.
    */
   public static QuizDatabase instance=null;
   /**
    * Each query method replaces this builder with a new one before appending its SQL.
    */
   StringBuilder queryBuilder=null;
  
   /**
    * Column-name holders read by every query and row mapping below.
    */
   AnswerColumns answersTable=new AnswerColumns();
   QuestionsTable questionsTable=new QuestionsTable();
   TestQuestionsTable testQuestionsTable=new TestQuestionsTable();
   TestsTable testsTable=new TestsTable();
   /**
    * Key given to SQLCipher on every open, both through the helper and in openDatabase. The copied
    * asset file has to open with this same key.
    */
   String password="YOUR_DATABASE_KEY";
   
   //Open the database for reading and writing
   public void openDatabase()
   {
		 // Opens by the absolute path from getDatabasePath with no cursor factory, replacing
		 // whatever handle database held before.
		 database=SQLiteDatabase.openDatabase(context.getDatabasePath(databaseName).getPath(),password,null,SQLiteDatabase.OPEN_READWRITE);
	}
	
	//Update a test record after progress
    public void updateTest(Attempt attempt)
	{
		// The current day is stored as dd/MM/yy text in the default time zone, and getLatestTest
		// and getTopTests read it back as a String.
		SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yy");
		database.beginTransaction();
        try
		{
			ContentValues values = new ContentValues();
			values.put(testsTable.attemptedColumn, attempt.attempted);
			values.put(testsTable.correctColumn, attempt.correct);
			values.put(testsTable.currentColumn, attempt.current);
			values.put(testsTable.dateColumn, sdf.format(new Date()));
			// Only the row whose test_id equals attempt.id changes. If no row has that id, nothing
			// is updated and no error is raised.
			database.update(testsTable.tableName, values, testsTable.idColumn+"="+attempt.id, null);
			// Reached only when the update did not throw. endTransaction() in finally runs either way, and
			// errors are only printed, never passed to the caller.
			database.setTransactionSuccessful();
        }
		
		catch(Exception ex)
		{
			ex.printStackTrace();
        }
		
        finally
		{
			database.endTransaction();
        }
    }
	
	//Insert a record tying a question to a test
	public void insertTestQuestion(TestQuestion testQuestion)
	{
		database.beginTransaction();
		
        try
		{
			ContentValues values = new ContentValues();
			// test_question_id is left out of the values, so the database assigns its value.
			values.put(testQuestionsTable.testIdColumn, testQuestion.testId);
			values.put(testQuestionsTable.questionIdColumn, testQuestion.questionId);
			values.put(testQuestionsTable.answeredIdColumn, testQuestion.answeredId);
			database.insert(testQuestionsTable.tableName, null, values);
			// As in updateTest, setTransactionSuccessful() is reached only if the insert did not throw. Failures are
			// printed and not reported to the caller.
			database.setTransactionSuccessful();
        }
		
		catch(Exception ex)
		{
			ex.printStackTrace();
        }
		
        finally
		{
			database.endTransaction();
        }
    }

	public Answer getAnswer(int answerId)
    {
		// Looks up one answer by its id. With no match the Answer keeps its default fields, and on
		// a query error it becomes null.
		Answer answer=new Answer();

	    try
		{	
           queryBuilder=new StringBuilder();
		   queryBuilder.append("select * from ");
		   queryBuilder.append(answersTable.tableName);
		   queryBuilder.append(" where "+answersTable.idColumn+"="+answerId);
		   cursor=database.rawQuery(queryBuilder.toString(),null);

		   if (cursor.moveToFirst())
		   {
			   // Each pass overwrites the same Answer, so if several rows matched, the last row's
			   // fields would be returned.
			   do
			   {
				   answer.id=cursor.getInt(cursor.getColumnIndex(answersTable.idColumn));
				   answer.questionId=cursor.getInt(cursor.getColumnIndex(answersTable.questionIdColumn));		
				   answer.isCorrect=cursor.getInt(cursor.getColumnIndex(answersTable.isCorrectColumn));		
				   answer.text=cursor.getString(cursor.getColumnIndex(answersTable.optionTextColumn)).replace("[qoute]","'");
			   }  while(cursor.moveToNext());
		   }
		   
		   if(cursor != null && !cursor.isClosed())
		   {
			   cursor.close();
		   }
		   
        }
		
		catch (SQLiteException ex)
		{	
			ex.printStackTrace();
			answer=null;
        }
		
		return answer;
    }
	
    /**
     * Opening through the helper first makes the file exist at the database path before the copy
     * overwrites it.
     */
    public void copyDatabaseIfNeeded()
	{
		openHelper.getReadableDatabase(password);

		if (!isDatabaseCopied(context)) 
		{
	        try
			{
                copyDatabaseFromAssets();
                // The flag is set only after the copy completes. A failed copy throws an Error
                // before this line, so the next construction tries again.
                markDatabaseCopied(context);
            }
			
			catch (IOException e)
			{
				e.printStackTrace();
		        throw new Error("Error copying database");
            }
        }
    }
 
    /**
     * commit writes the flag synchronously, so it is stored before construction continues.
     */
    public void markDatabaseCopied(Context context)
	{
		// Has to match the key read in isDatabaseCopied.
		final String isDBAlreadyCopiedToDeviceOnce="isDBAlreadyCopiedToDeviceOnce";
		SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		prefsEditor.putBoolean(isDBAlreadyCopiedToDeviceOnce, true);
		prefsEditor.commit();
    }

    /**
     * Returns false until markDatabaseCopied has run, for example right after the app's data is
     * cleared.
     */
    public boolean isDatabaseCopied(Context context)
	{
		final String isDBAlreadyCopiedToDeviceOnce="isDBAlreadyCopiedToDeviceOnce";
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(isDBAlreadyCopiedToDeviceOnce, false);
    }

    /**
     * This query has no try/catch, so an SQLiteException reaches the caller, getLatestTest
     * included, since it calls this outside its own try.
     */
    public int getMaxTestId()
    {
	   queryBuilder=new StringBuilder();
	   queryBuilder.append("select MAX("+testsTable.idColumn+") from ");
	   queryBuilder.append(testsTable.tableName);
	   cursor=database.rawQuery(queryBuilder.toString(),null);
		   
	   int testId=0;

	   // MAX always returns one row, NULL when the tests table is empty, so moveToFirst succeeds
	   // even with no tests.
	   if(cursor.moveToFirst())
	   {
		   testId=cursor.getInt(0);	   
       }
	   cursor.close();
		   
	   return testId;		
    }
    	
	
	//Get the latest test
	public Attempt getLatestTest()
    {
		// With no matching row the Attempt keeps its default fields, and on a query error it
		// becomes null.
		Attempt test=new Attempt();
	    int testId=getMaxTestId();

		try
		{	
           queryBuilder=new StringBuilder();
		   queryBuilder.append("select * from ");
		   queryBuilder.append(testsTable.tableName);
		   // With tests 1, 2 and 5 stored, getMaxTestId gives 5 and the query becomes "where
		   // test_id=5".
		   queryBuilder.append(" where "+testsTable.idColumn+"="+testId);
		   cursor=database.rawQuery(queryBuilder.toString(),null);
 
		   if(cursor.moveToFirst())
		   {
			   test.id=cursor.getInt(cursor.getColumnIndex(testsTable.idColumn));
			   test.correct=cursor.getInt(cursor.getColumnIndex(testsTable.correctColumn));
			   test.attempted=cursor.getInt(cursor.getColumnIndex(testsTable.attemptedColumn));
			   test.current=cursor.getInt(cursor.getColumnIndex(testsTable.currentColumn));
			   test.date=cursor.getString(cursor.getColumnIndex(testsTable.dateColumn));
		   }
		   
		   if(cursor != null && !cursor.isClosed())
		   {
			   cursor.close();
		   }
        }
		
		catch (SQLiteException ex)
		{	
			ex.printStackTrace();
			test=null;
        }
		
		return test;
    }
	
	//Get the three tests with the most correct answers
	public ArrayList getTopTests()
    {
		// Returns an empty list when there are no tests and null on a query error.
		ArrayList tests=new ArrayList();

		try
		{	
           queryBuilder=new StringBuilder();
		   queryBuilder.append("select * from ");
		   queryBuilder.append(testsTable.tableName);
		   // With correct counts 4, 9, 7 and 2, the list holds the tests with 9, 7 and 4, in that
		   // order.
		   queryBuilder.append(" order by "+testsTable.correctColumn+" desc limit 3");
		   cursor=database.rawQuery(queryBuilder.toString(),null);

		   if(cursor.moveToFirst())
		   {
			   do
			   {
				   Attempt test=new Attempt();
				   test.id=cursor.getInt(cursor.getColumnIndex(testsTable.idColumn));
				   test.correct=cursor.getInt(cursor.getColumnIndex(testsTable.correctColumn));
				   test.attempted=cursor.getInt(cursor.getColumnIndex(testsTable.attemptedColumn));
				   test.current=cursor.getInt(cursor.getColumnIndex(testsTable.currentColumn));
				   test.date=cursor.getString(cursor.getColumnIndex(testsTable.dateColumn));
				   tests.add(test);
			   }while(cursor.moveToNext());
		   }
		   
		   if(cursor != null && !cursor.isClosed())
		   {
			   cursor.close();
		   }
        }
		
		catch (SQLiteException ex)
		{	
			ex.printStackTrace();
			tests=null;
        }
		
		return tests;
    }
    
	//Insert a new test record with cleared statistics
	public void resetTest()
	{
		database.beginTransaction();
        try
		{
			ContentValues values = new ContentValues();
			values.put(testsTable.attemptedColumn, 0);
			values.put(testsTable.correctColumn, 0);
			values.put(testsTable.currentColumn, 0);
			// The date starts empty and is filled in by the next updateTest on this row.
			values.put(testsTable.dateColumn, "");
			// test_id is not supplied, so the new row's id is assigned by the database.
			database.insert(testsTable.tableName, null, values);
			database.setTransactionSuccessful();
        }
		
		catch(Exception ex)
		{
			ex.printStackTrace();
        }
		
        finally
		{
			database.endTransaction();
        }
    }
	
	/**
	 * Deletes every tests_questions row, then VACUUM rebuilds the file to reclaim the space. If
	 * the DELETE throws, VACUUM is skipped and the error is only printed.
	 */
	public void clearTestQuestions()
	{
		try
		{
			database.execSQL("DELETE FROM "+ testQuestionsTable.tableName);
			database.execSQL("VACUUM");
        }
		
		catch (SQLiteException ex)
		{	
			ex.printStackTrace();
        }
    }   
	
	/**
	 * Same pattern for the tests table. Afterwards getMaxTestId returns 0 until resetTest inserts
	 * a new row.
	 */
	public void clearTests()
	{
		try
		{
			database.execSQL("DELETE FROM "+ testsTable.tableName);
			database.execSQL("VACUUM");
        }
		
		catch (SQLiteException ex)
		{	
			ex.printStackTrace();
        }
    }
    
	/**
	 * Returns all questions in a new random order on each call, with [qoute] tokens restored in
	 * both texts. The list is empty when there are no questions and null on error.
	 */
	public ArrayList getRandomQuestions()
    {
		ArrayList questions=new ArrayList();
		  
		try
		{
		   queryBuilder=new StringBuilder();
		   queryBuilder.append("select * from ");
		   queryBuilder.append(questionsTable.tableName);
		   queryBuilder.append(" ORDER BY RANDOM()");//Reorganise questions, randomise them
		   cursor=database.rawQuery(queryBuilder.toString(),null);
		   
		   if(cursor.moveToFirst())
		   {
			   do
			   {
				   Question question=new Question();
				   question.id=cursor.getInt(cursor.getColumnIndex(questionsTable.idColumn));
				   question.answerText=cursor.getString(cursor.getColumnIndex(questionsTable.answerTextColumn)).replace("[qoute]","'");
				   question.text=cursor.getString(cursor.getColumnIndex(questionsTable.textColumn)).replace("[qoute]","'");
				   questions.add(question);
			   }
			   while(cursor.moveToNext());
		   }

		   if(cursor != null && !cursor.isClosed())
		   {
			   cursor.close();
		   }
        }
		
		catch (SQLiteException ex)
		{	
			ex.printStackTrace();
			questions=null;
        }
		
		return questions;
    }
	
	//Up to 15 questions whose text occurs only once, longest first
	public ArrayList getUniqueQuestions()
    {
		// Returns an empty list when no text is unique and null if the query throws.
		ArrayList questions=new ArrayList();
		  
		try
		{
		   queryBuilder=new StringBuilder();
		   // Grouping by text with COUNT(*) aliased as c lets HAVING c = 1 drop any text shared by
		   // several rows. With texts A, A and B, only B's row remains, and select * gives that
		   // row's own columns.
		   queryBuilder.append("select *, COUNT(*) c from ");
		   queryBuilder.append(questionsTable.tableName);
		   queryBuilder.append(" GROUP BY ");
		   queryBuilder.append(questionsTable.textColumn);
		   queryBuilder.append(" HAVING c = 1 order by length("+questionsTable.textColumn+") desc limit 15");
		   cursor=database.rawQuery(queryBuilder.toString(),null);
		   
	       if(cursor.moveToFirst())
		   {
			   do
			   {
				   Question question=new Question();
				   question.id=cursor.getInt(cursor.getColumnIndex(questionsTable.idColumn));
				   question.answerText=cursor.getString(cursor.getColumnIndex(questionsTable.answerTextColumn)).replace("[qoute]","'");
				   question.text=cursor.getString(cursor.getColumnIndex(questionsTable.textColumn)).replace("[qoute]","'");
				   questions.add(question);
			   }
			   while(cursor.moveToNext());
		   }
		   
		   if(cursor != null && !cursor.isClosed())
		   {
			   cursor.close();
		   }
        }
		
		catch (SQLiteException ex)
		{	
			ex.printStackTrace();
			questions=null;
        }
		
		return questions;
    }
	
	//Total number of questions
	public int getQuestionCount()
    {
		// Counts by fetching every row and reading the cursor size. The result is 0 for an empty
		// table and also when the query throws.
		int count=0;
		      
		try
		{
		   queryBuilder=new StringBuilder();
		   queryBuilder.append("select * from ");
		   queryBuilder.append(questionsTable.tableName);
		   cursor=database.rawQuery(queryBuilder.toString(),null);
		   count=cursor.getCount();
		   cursor.close();
		}
		
		catch (SQLiteException ex)
		{	
			ex.printStackTrace();
			count=0;	
        }
 
		return count;
    }
	
}
