/*
 * Names of the questions table and its columns, which QuizDatabase uses to build question queries
 * and read rows.
 */
package sc.app_018.db;

/**************************************
 * 
 * Contains questions columns
 */
public class QuestionsTable
{
	public QuestionsTable()
	{
		
	}
	
	public String tableName="questions";
	public String idColumn="question_id";
	public String textColumn="question";
	public String answerTextColumn="answer_text";
	public String infoColumn="info";
}
