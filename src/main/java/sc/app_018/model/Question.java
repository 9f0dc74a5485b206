package sc.app_018.model;

/**
 * A question with its text and the text that explains its right answer.
 */
public class Question
{
	public int id;
	public String text;
	public String answerText;
}
