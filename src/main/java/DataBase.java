/*
 * Opens one JDBC connection and statement on construction and runs SQL through them. It keeps the
 * last query's column names and rows as string Vectors in columnHeads and rows. The shared
 * GifiArray.server_num picks the server: -1 means server 5 is tried up to four times; any other
 * value means that one server is tried once. The update helpers print and swallow SQL errors,
 * while the batch and row methods pass them to the caller. A failed connection ends the program.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class DataBase
{
	public Connection connection;
	public Statement stmt;
	public ResultSet resultSet;
	public ResultSetMetaData rsmd;
	public Vector columnHeads = new Vector();
	public Vector rows = new Vector();
	// the gifi.db.url setting; used when server_num is outside the server list
	private String url = System.getProperty("gifi.db.url", "");
	private String username = "DB_USERNAME";
	private String password = "DB_PASSWORD";
	private String driver = "com.mysql.jdbc.Driver";

	public DataBase()
	{
		int fail_cnt = 0;
		boolean fail = false;
		// Server 5 is written back to the shared setting, so later instances go straight through
		// the else branch.
		if(GifiArray.server_num == -1)
		{	
			do
			{	fail = false;
				GifiArray.server_num = 5;
				assign_server();
				try
		        {
        			// A missing driver class ends the program at once with status 1, without
        			// retrying.
        			Class.forName(driver);
                	connection = DriverManager.getConnection(url, username, password);
                	stmt = connection.createStatement();
					
				}
				catch (ClassNotFoundException e)
                {
               		System.err.println("server error");
                	e.printStackTrace();
					System.exit(1);
                }
				catch(SQLException se)
				{	
					se.printStackTrace();
					fail = true;
					fail_cnt ++;
				}
			} while(fail && fail_cnt > 0 && fail_cnt < 4);
			if(fail_cnt >=4 )
			{
				System.out.println("fail_cnt:"+fail_cnt);
				System.err.println("Failed to connect to GifiArray Analyzer server, please check your internet access and try again later.\nIf problem persists, please contact support.example\n");
				System.exit(0);
			}
			
		}
		else			
		{		assign_server();
				try
                {
                        Class.forName(driver);
                        connection = DriverManager.getConnection(url, username, password);
                        stmt = connection.createStatement();
                }
                catch (ClassNotFoundException e)
                {
					System.err.println("server error");
                	e.printStackTrace();
					System.exit(1);
                }
                catch(SQLException e)
                {
                        System.err.println("failed to connect to GifiArray server "+GifiArray.server_num+",  check your internet access and try again later.\nIf same problem persists, please contact support.example\n");
                        System.exit(0);
                }							
		}
	}

	public void create_table(String com)
	{
		try
		{
			stmt.executeUpdate(com);
		}
		catch(SQLException sqle)
		{
			System.err.println("error"+com);
			sqle.printStackTrace();
		}
	}

	public void create_index(String com)
	{
		try
		{
			stmt.executeUpdate(com);
		}
		catch(SQLException sqle)
		{
			System.err.println("database error 5");
			sqle.printStackTrace();
		}
	}

	public void drop_table(String table_name)
	{
		// "if exists" keeps a missing table from raising an error.
		String com = "DROP TABLE if exists " + table_name;
		try
		{
			stmt.executeUpdate(com);
		}
		catch(SQLException sqle)
		{
			sqle.printStackTrace();
		}
	}

	public void add_data(String com)
	{
		try
		{
			stmt.executeUpdate(com);
		}
		catch(SQLException sqle)
		{
			System.err.println("database error 3");
			sqle.printStackTrace();
		}
	}

	public void update_row(String com)
	{
		try
		{
			stmt.executeUpdate(com);
		}
		catch(SQLException sqle)
		{
			System.err.println("database error 4");
		}
	}

	public void close()
	{
		try
		{
			connection.close();
		}
		catch(SQLException sqle)
		{
			System.err.println("database error 6");
		}
	}

	public void getTable(String query)
	{	
	  	try
		{
	        resultSet = stmt.executeQuery(query);
	        displayResultSet(resultSet);
		}
		catch(SQLException e)
		{
			System.out.println(query);
			e.printStackTrace();
		}
	} 

	public void displayResultSet( ResultSet rs ) throws SQLException
	{
	     // next() moves to the first row. An empty result returns with both Vectors cleared;
	     // otherwise the do-while stores that current row before advancing.
	     boolean more = rs.next();
	     rows.clear();	
	      columnHeads.clear();

	      // if no more rows found, more == false, so no more processing
	      if (!more) return ;

	      try
		  {	rsmd = rs.getMetaData();
			// JDBC columns are numbered from 1.
			for(int i=1; i <= rsmd.getColumnCount(); i++) 
				columnHeads.addElement(rsmd.getColumnName(i));
	      do 
		{ rows.addElement(getNextRow(rs, rsmd)); } while (rs.next());

		  } catch(SQLException sqle){	System.err.println("database error 8"); throw sqle;	}
	}

	public Vector getNextRow(ResultSet rs, ResultSetMetaData rsmd) throws SQLException
	{
		Vector thisRow = new Vector();
		for(int i = 1; i <= rsmd.getColumnCount(); i ++)
		{
				// Every value is read as a string, whatever its SQL type, and SQL NULL becomes
				// null.
				thisRow.addElement(rs.getString(i));
		}
		return thisRow;
	}

	public void add_to_batch(String com) throws SQLException
	{
		stmt.addBatch(com);
	}
	public void execute_batch() throws SQLException
	{
		stmt.executeBatch();
		// Clearing after the run keeps the same commands from being sent again by the next
		// execute_batch.
		stmt.clearBatch();
	}

	private void assign_server()
	{
		switch(GifiArray.server_num)
		{
			case 0:
				url = "jdbc:mysql://203.0.113.52/gene_info";
				break;
			case 1:
				url = "jdbc:mysql://203.0.113.40/gene_info";
				break;
			case 2:
				url = "jdbc:mysql://203.0.113.94/gene_info";
				break;
			case 3:
				url = "jdbc:mysql://203.0.113.135/gene_info";
				break;
			case 4:
				url = "jdbc:mysql://203.0.113.96/gene_info";
				break;
			case 5:
				url = "jdbc:mysql://db5.example/gene_info";
				break;
		}
	}
}
