package sc.app_018.model;

/**
 * A test: the current question number, counts of correct and attempted answers, and a date.
 */
public class Attempt
{
	public int id;
	public int correct;
	public int attempted;
	public int current;
	public String date;
}
