package sc.app_018.model;

/**
 * An answer to a question; isCorrect is 1 for the right one, else 0.
 */
public class Answer
{
	public int id;
	public int questionId;
	public int isCorrect;
	public String text;
}
