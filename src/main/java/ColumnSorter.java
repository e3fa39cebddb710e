/*
 * Orders table rows, each a Vector, by the cell in one column, ascending or descending.
 */
import java.util.Comparator;
import java.util.Vector;

public class ColumnSorter implements Comparator
{
	private int colIndex;
	private boolean ascending;

	ColumnSorter(int colIndex, boolean ascending)
	{
		this.colIndex = colIndex;
		this.ascending = ascending;
	}

	public int compare(Object one, Object two)
	{	
		Vector v1 = (Vector) one;
		Vector v2 = (Vector) two;

		Object obj1 = v1.get(colIndex);
		Object obj2 = v2.get(colIndex);

		// Empty strings count as null, and null cells sort after all others in both directions.
		if( obj1 instanceof String && ((String)obj1).length() == 0 )
		{
			obj1 = null;
		}

		if( obj2 instanceof String && ((String)obj2).length() == 0 )
		{
			obj2 = null;
		}

		if (obj1 == null && obj2 == null)
		{
			return 0;
		}
		else if (obj1 == null)
		{
			return 1;
		}
		else if (obj2 == null)
		{
			return -1;
		}
		else if(obj1 instanceof String && ((String)obj1).indexOf('.') == 1 && ((String)obj1).indexOf('E') == 6)
		{
			if(ascending)  //number in scientific notation
				return ((Double.valueOf(obj1.toString())).compareTo(Double.valueOf(obj2.toString())));
			else return ((Double.valueOf(obj2.toString())).compareTo(Double.valueOf(obj1.toString())));
		}
		else
		{
			if(ascending)
				return ((Comparable)obj1).compareTo(obj2);
			else 
				return ((Comparable)obj2).compareTo(obj1);
		}
	}
}
