package sc.app_018.model;

/**
 * Ties a question to a test, with the id of the chosen answer.
 */
public class TestQuestion
{
	public int id;
	public int testId;
	public int questionId;
	public int answeredId;
}
