/*
 * Names of the tests_questions table and its columns, which QuizDatabase uses to insert and look
 * up the answer chosen per test question.
 */
package sc.app_018.db;

/**************************************
 * 
 * Contains tests_questions columns details
 */
public class TestQuestionsTable
{
	public TestQuestionsTable()
	{
		
	}
	
	public String tableName="tests_questions";

	public String idColumn="test_question_id";
	public String testIdColumn="test_id";
	public String questionIdColumn="question_id";
	public String answeredIdColumn="answered_id";
	
}
