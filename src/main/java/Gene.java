/*
 * Holds one gene's member category indices and its weight, and moves the gene to the mean of its
 * categories' weighted positions. Call compute_margins before update_gene, then call copy to
 * publish x1, y1 as x, y.
 */
import java.util.Vector;

public class Gene
{
	public double x, y;
	/**
	 * x and y stay unchanged until copy, so Category.update keeps reading the previous positions
	 * while genes are recomputed.
	 */
	public double x1, y1;

	private int idx;
	public double weight;
	public double margin;
	public String id;
	public Vector info = new Vector();
	public Vector members;  //category index
	public String annotation_gn = "";
	public String annotation_id = "";
	public String annotation_tl = "";

	public Gene(String n, Vector s, double w)
	{	
		members = s;
		id = n;
		weight = w;
	}

	public void update_gene(Vector cat)
	{		
		y1 = 0.00;
		x1 = 0.00;

		for(idx = 0; idx < members.size(); idx ++)
		{
			Category c = (Category)cat.elementAt(Integer.valueOf(members.elementAt(idx).toString()).intValue());
			x1 += c.weight * c.x;
			y1 += c.weight * c.y;
		}
		
		if(margin == 0.00)
		{	y1 = 0.00;
			x1 = 0.00;
		}
		else
		{
			// margin is weight times the member count, so weight/margin is 1/count: categories of
			// weight 1 at x = 2 and x = 4 give x1 = 3.
			x1 *= (weight/margin);
			y1 *= (weight/margin);	
		}
	}

	public void compute_margins()
	{
		margin = weight * members.size();
	}

	public void copy()
	{
		x = x1;
		y = y1;
	}
}
