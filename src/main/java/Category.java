/*
 * Holds one category's member gene indices, its weight and its legend colour, and places the
 * category at the weighted mean of its genes. compute_margins must run before update, because
 * update divides by the margin that compute_margins stores.
 */
import java.awt.Color;
import java.util.Vector;

public class Category
{
	public double x, y;
	private int idx;
	public double margin, weight;
	public String id, annotation;
	public Vector info = new Vector();
	public Vector members;  //gene index
	public int id_n = -1;
	public String id_1 = "";
	public boolean add = false;
	public Color legend_col;


	public Category(String n, Vector s, double w)
	{	
		members = s;
		id = n;  
				 
		weight = w;
		info.clear();
	}

	public Category(int n, String s, Vector m, double w)
	{	
		members = m;
		id = s;
		id_n = n;
		// The colour comes from the text starting at the first dot: "GO.bp" gives ".bp", which is
		// blue. An id without a dot gives "ext", whose tail "xt" maps to dark_blue.
		legend_col = set_color(get_ext(id));
		weight = w;
		info.clear();
	}

	public Category(int n, String s, Vector m, String nm, double w)
	{	
		add = true;
		legend_col = set_color(nm);
		members = m;
		id_n = n;
       		// nm goes to set_color whole, which drops its first character: n = 7 and nm = ".up"
       		// give id_1 "A7.up" and red.
       		id_1 = "A" + id_n + nm; 
		id = s;
		weight = w;
		info.clear();
	}

	public void update(Vector all_gene)
	{		
		y = 0.00;
		x = 0.00;	

		// Example: a gene of weight 1 at x = 0 and one of weight 3 at x = 4 sum to 12; margin 4
		// then gives x = 3. A zero margin puts the category at the origin.
		for(idx = 0; idx < members.size(); idx ++)
		{
			Gene g = (Gene)all_gene.elementAt(Integer.valueOf(members.elementAt(idx).toString()).intValue());
			x += g.weight * g.x;
			y += g.weight * g.y;
		}
		
		if(margin == 0.00)
		{	y = 0.00;
			x = 0.00;
		}
		else
		{
			x /= margin;
			y /= margin;
		}
	}

	public void compute_margins(Vector all_gene)
	{
		margin = 0.00;
		for(idx = 0; idx < members.size(); idx ++)
		{
			int gene_i = Integer.valueOf(members.elementAt(idx).toString()).intValue();
			Gene g = (Gene)all_gene.elementAt(gene_i);
			margin += g.weight;
		}
	}

	private Color set_color(String ext)
	{
		Color col;
		String ext_1 = ext.substring(1);	//remove the .
                if(ext_1.equals("exp"))
                {	col = Ball.purple_2;
                }
                else if(ext_1.equals("up"))
                        col = Color.red;
                else if(ext_1.equals("down"))
                        col = Ball.green;
                else if(ext_1.equals("bp"))
                        col = Color.blue;
                else if(ext_1.equals("mf"))
                        col = Ball.maroon;
		else if(ext_1.equals("cc"))
                        col = Ball.violet;
		else col = Ball.dark_blue;
                return col;
	}

	private String get_ext(String nm)
        {
                int l = nm.indexOf(".");
                if( l != -1 )
                        return nm.substring( l );
                else return "ext";
        }
}
