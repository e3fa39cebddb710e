/*
 * Draws one plotted point: its location, names, radius and a colour taken from the extension after
 * the last dot of its name. remove, highlight and retrieve swap that colour, and retrieve rebuilds
 * it from ext. paint draws a dot, a dot with a label, a label alone, or a dot with the full name,
 * chosen by option1 plus right_click. Once move is set, the label sits at move_x, move_y and
 * drawArrow links it to the dot. Balls with a nonzero highlight flag paint only a cyan dot.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Vector;

public class Ball
{
    public Point loc;
    /**
     * rad is the dot radius in pixels; paint fills a 2*rad wide oval centred on loc. option1 plus
     * right_click picks the paint mode, and option2 picks which nickname is shown.
     */
    public int rad, option1, option2;
    public String name, ext, full_name;
    public Vector nickname = new Vector();
    public Color color;

    public static Color green = new Color(0,150,15);
    public static Color orange_1 = new Color(240, 149, 92);
    public static Color maroon = new Color(151, 0, 64);
    public static Color brown_1 = new Color(189, 163, 125);
    public static Color gray = new Color(125, 125, 125);
    public static Color purple_2 = new Color(183, 5, 171);
    public static Color amber = new Color(250, 166, 0);
    public static Color dark_blue = new Color(41, 102, 204);
	public static Color violet = new Color(135, 0, 250);

    /**
     * Any nonzero value makes paint draw a plain cyan dot and skip labels.
     */
    private int hl_flag = 0;	//option to highlight a ball

    public boolean move = false;
    public int move_x, move_y;  // location of the label
    public int right_click = 0;
    public String label;
    /**
     * paint refreshes these from the current font metrics: height is the line height, and width is
     * the pixel width of the last label drawn.
     */
    public int width, height;
    public int hl_index = -1;

    public double x_ori = 0.00, y_ori = 0.00;

    public Ball(int x, int y, String n, Vector nick, int option)
    {
        loc = new Point(x,y);
        full_name = n;
	nickname = nick;
        name = get_name(n);
        rad = 3;
        option1 = 0;
        option2 = 0;
    }

    public Ball(int x, int y, int p_index, String n, Vector nick, int option)
    {
        loc = new Point(x,y);
        full_name = n;
	nickname = nick;
        name = get_name(n);
        // The index replaces the name from get_name, but the ext and color that get_name set are
        // kept.
        name = String.valueOf(p_index);
        rad = 3;
        option1 = 0;
        option2 = 0;
    }

    public Ball(int x, int y, String long_name, String n, Vector nick, int option)
    {
        loc = new Point(x,y);
        full_name = n;
	nickname = nick;
        // The shown name and colour come from long_name, while full_name keeps n, which paint mode
        // 3 displays.
        name = get_name(long_name);
        rad = 3;
        option1 = 0;
        option2 = 0;
    }

    public Ball(int x, int y, String n, Vector nick, int option, boolean all)
    {
        loc = new Point(x,y);
        full_name = n;
	nickname = nick;
        // The name keeps any extension, no extension parsing happens, and the ball is always grey
        // with the smaller radius.
        name = n;
        rad = 2;
        option1 = 0;
        option2 = 0;
        color = gray;
    }
    public Ball(Point ori, int flag, boolean big, int index)
    {
	loc = ori;
	if(big)
		rad = 3;
	else rad = 2;
        hl_flag = flag;
	hl_index = index;
    }
    public Ball(Ball ori, int flag, boolean big, int index) //copies location of another ball
    {
	// This assigns the same Point object, so moving either ball's loc in place moves both.
	loc = ori.loc;
	x_ori = ori.x_ori;
	y_ori = ori.y_ori;
        if(big)
                rad = 3;
        else rad = 2;
        hl_flag = flag;
	hl_index = index;
    }

   public void set_color(Color col)
    {
    	color = col;
    }

    private String get_name(String nm)    //split the name into two parts: name and the extension (4 in newname.4) and set the color
                                          //from the extension. The original name is returned if there is no extension in the name.
    {
        // Example: "newname.4" gives ext "4", dark_blue and the name "newname"; "x.up" gives red;
        // "gene" gives ext "ext", black, and is returned whole.
        int l = nm.lastIndexOf(".");
        if( l != -1 )
        {
            ext = nm.substring( l+1 );
            if(ext.equals("exp"))
                color = purple_2;
            else if(ext.equals("up"))
                color = Color.red;
            else if(ext.equals("down"))
                color = green;
            else if(ext.equals("bp"))
                color = Color.blue;
            else if(ext.equals("mf"))
                color = maroon;
		else if(ext.equals("cc"))
		color = violet;
		else color = dark_blue;
            return nm.substring( 0,l );
        }
        else
        {
            ext = "ext";
            color = Color.black;
            return nm;

        }
    }

    private String remv_ext(String nm) //remove extension
    {
        int l = nm.lastIndexOf(".");
        if( l != -1 )
            return nm.substring( 0,l );
        else return nm;
    }

    public void remove()    //remove a ball
    {
        color = Color.pink;
    }

    public void highlight()    //highlight a ball
    {
        color = Color.cyan;
    }

    public void retrieve()    //retrieve the original color of a remove/highlighted ball
    {
        // This uses the same mapping as get_name, with "ext" (set for a name without a dot) going
        // back to black; the two lists must match or restored colours will differ from the initial
        // ones.
        if(ext.equals("exp"))
            color = purple_2;
        else if(ext.equals("up"))
            color = Color.red;
        else if(ext.equals("down"))
                color = green;
        else if(ext.equals("bp"))
            color = Color.blue;
        else if(ext.equals("mf"))
            color = maroon;
        else if(ext.equals("cc"))
		color = violet;
		else if(ext.equals("ext"))
		color = Color.black;
        else color = dark_blue;
    }

    public void paint(Graphics g)
    {
        Graphics2D g2 = (Graphics2D) g;
        Font font = new Font( "Serif", Font.PLAIN, 12 );
        FontMetrics fm = g2.getFontMetrics();
        height = fm.getHeight();

        if(hl_flag == 0)
        {
        	int s = nickname.size();  
        	String txt;
        	// With more than one nickname, option2 cycles through them: three nicknames and
        	// option2 = 4 pick index 1. Otherwise the parsed name is shown.
        	if(s > 1)
        	{
        		txt = nickname.elementAt(option2 % s).toString();
        	}
        	else
			{
        		txt = name;
				}
        
        	// Example: option1 = 1 and right_click = 2 give 3, a dot with the full name minus its
        	// extension. A negative sum leaves a negative remainder that matches no case, so
        	// nothing is drawn.
        	int op = (option1 + right_click) % 4;
       
        	g.setColor(color);
        	switch(op)
        	{
        		case 0:     //points representation
        			g.fillOval(loc.x - rad, loc.y - rad, rad*2, rad*2);
        			break;

        		case 1:     //points and labels
        			label = txt;
        			g.fillOval(loc.x - rad, loc.y - rad, rad*2, rad*2);
        			width = fm.stringWidth( label );
        			if(move)
        			{
        				g.drawString(label, move_x, move_y);
        				drawArrow((Graphics2D)g, move_x, move_y, loc.x, loc.y, width, height);
        			}
        			else g.drawString(txt, loc.x, loc.y);
        			break;

        		case 2:     //labels only
					label = txt;
					width = fm.stringWidth( label );
					if(move)
					{
						g.drawString(label, move_x, move_y);
						drawArrow((Graphics2D)g, move_x, move_y, loc.x, loc.y, width, height);
					}
					else g.drawString(label, loc.x, loc.y);
					break;

				case 3:		//points and labels taken from the full name
					label = remv_ext( full_name );
					width = fm.stringWidth( label );
					g.fillOval(loc.x - rad, loc.y - rad, rad*2, rad*2);
					if(move)
					{
						g.drawString(label, move_x, move_y);
						drawArrow((Graphics2D)g, move_x, move_y, loc.x, loc.y, width, height);
					}
					else g.drawString(label, loc.x, loc.y);
					break;
			}
		}
		else
		{
			g.setColor(Color.cyan);
			g.fillOval(loc.x - rad, loc.y - rad, rad*2, rad*2);
		}	
	}

    /**
     * va runs from the label point to the tip (x2, y2), and vb is va turned 90 degrees, both of
     * length a. b scales vb to stroke/2 = 3 pixels, and angle scales va to stroke/tan(arrowAngle),
     * about 13 pixels back from the tip. Example: label at (0,0), target (100,0): base (86.7,0),
     * corners (86,3) and (86,-3).
     */
    private void drawArrow(Graphics2D g, int x1, int y1, int x2, int y2, int wd, int height)
    {
        Point[] node = new Point[4];
        float stroke = 6f;
        float arrowAngle = 0.423f;
        int[] xco = new int[3];
        int[] yco = new int[3];
        float[] va = new float[2], vb = new float[2], vc = new float[2];

        xco[0] = x2;
        yco[0] = y2;

        va[0] = (float) xco[0] - x1;
        va[1] = (float) yco[0] - y1;

        vb[0] = -va[1];
        vb[1] = va[0];

        float a = (float) Math.sqrt(va[0] * va[0] + va[1] * va[1]);
        float b = (float) stroke / (2 * a);

        float angle = stroke / (2 * ((float) Math.tan(arrowAngle) / 2) * a);
        float xb = xco[0] - angle * va[0];
        float yb = yco[0] - angle * va[1];

        xco[1] = (int) (xb + b * vb[0]);
        yco[1] = (int) (yb + b * vb[1]);
        xco[2] = (int) (xb - b * vb[0]);
        yco[2] = (int) (yb - b * vb[1]);

        //get four corners of the string
        node[0] = new Point(x1, y1);
        // The corners are the label's baseline ends and the points half a line height above them,
        // because drawString places text on its baseline.
        node[1] = new Point(x1, y1 - height / 2);
        node[2] = new Point(x1 + wd, y1);
        node[3] = new Point(x1 + wd, y1 - height / 2);

        //determine which corner is closest to the target point, draw line from there
        double d = 0;
        double tp = 0;
        Point p1 = new Point(x2, y2);
        int point_1 = 0;

        // This keeps the nearest corner; an equal distance also replaces the choice, so ties go to
        // the later corner.
        for (int k = 0; k < node.length; k++)
        {
            if (k == 0)
                d = p1.distance(node[k]);
            tp = p1.distance(node[k]);
            if (d < tp)
            {
            }
            else
            {
                d = tp;
                point_1 = k;
            }
        }
        // The line stops at the arrowhead base, and the filled triangle supplies the tip.
        g.drawLine(node[point_1].x, node[point_1].y, (int)xb, (int)yb);
        g.fillPolygon(xco, yco, 3);
    }
}
