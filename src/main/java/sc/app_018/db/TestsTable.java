package sc.app_018.db;

/**************************************
 * 
 * Contains tests columns details
 */
public class TestsTable
{
	public TestsTable()
	{
		
	}
	
	public String tableName="tests";
	public String idColumn="test_id";
	public String currentColumn="current";//Question number
	public String correctColumn="correct";//Number of correctly answered question
	public String attemptedColumn="attempted";//Number of answered question
	/**
	 * Written as dd/MM/yy text by updateTest, and set to an empty string by resetTest.
	 */
	public String dateColumn="date";	
}
