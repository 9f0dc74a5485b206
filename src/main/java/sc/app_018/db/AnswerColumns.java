/*
 * Names of the answers table and its four columns, which QuizDatabase uses to build queries and
 * fill Answer objects.
 */
package sc.app_018.db;

/**************************************
 * 
 * Contains answers columns details
 */
public class AnswerColumns
{
	public AnswerColumns()
	{

	}

	public String tableName = "answers";

	public String idColumn = "answer_id";
	public String questionIdColumn = "question_id";
	public String optionTextColumn = "option_text";
	public String isCorrectColumn = "is_correct";
}
