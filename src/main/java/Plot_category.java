/*
 * Draws a scatter plot of categories and genes as balls and turns clicks, drags and keys into
 * deletions, highlights and tables of overlaps. boundary_all finds the data range and the scale,
 * and get_all_points turns each data point into a screen position. DrawArea then paints the axes,
 * ticks and balls from that shared state. All coordinates start in an 800x620 reference frame and
 * are stretched by the frame's size ratio (cx, cy). The balls vector holds every category first
 * and every gene after it. f7_count%3 picks the view: 0 shows categories only, 1 shows both, 2
 * shows genes only. boundary_all must run before any call that places points.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.BufferedWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.table.DefaultTableModel;

public class Plot_category extends JFrame
{
	/**
	 * Toolbar buttons. Their listeners are attached in the constructor; the Search button stays
	 * disabled until genes are visible.
	 */
	private JButton search = new JButton("Gene Search", new ImageIcon(GifiArray.dir + GifiArray.file_sep + "bin" + GifiArray.file_sep + "search.gif"));
	private JButton key_help = new JButton("Function Keys", new ImageIcon(GifiArray.dir + GifiArray.file_sep + "bin" + GifiArray.file_sep + "help.gif"));
	private JButton bt_f1 = new JButton("Show/Hide index");
	private JButton bt_f5 = new JButton("F5");
	private JButton bt_f7 = new JButton("Show/Hide Gene");
	private JButton bt_up = new JButton("ZoomOut:Y");
	private JButton bt_down = new JButton("ZoomIn:Y");
	private JButton bt_left = new JButton("ZoomIn:X");
	private JButton bt_right = new JButton("ZoomOut:X");
	private JButton select = new JButton("Sel&Del Categories");
	private JButton unselect = new JButton("Undel Categories");
	private JButton analyze = new JButton("Analyze");

	/**
	 * Holds only the most recent gene plot opened with F5 or its button; each press opens a new
	 * one.
	 */
	private Plot_gene gene_graph;
	/**
	 * Screen positions for each index of balls, recomputed on every rebuild.
	 */
	private int[] x;
	private int[] y;
	/**
	 * Raw data coordinates in the same index order: categories at 0..cate_size-1 and genes after
	 * them.
	 */
	private double[] xdou;
	private double[] ydou;
	/**
	 * 1 is delete mode and 2 is analyze mode; the constructor ends by clicking Analyze, so a new
	 * window starts in mode 2.
	 */
	public int option = 2;
	/**
	 * Categories sit at 0..cate_size-1 and genes at cate_size..bound-1. An extra ball at index
	 * bound is painted once by paintComponent and then removed.
	 */
	public Vector balls;
	/**
	 * Balls marked as deleted. Kept parallel to n, which holds each one's Integer index at the
	 * same position, so both lists must be added to and removed from together.
	 */
	public Vector rem_balls = new Vector();

	/**
	 * Overlay balls for the highlighted category and gene. Their hl_index holds the clicked index,
	 * so a second click on the same item turns the highlight off.
	 */
	private Ball hl_cat = null;
	private Ball hl_gene = null;

	private Vector n = new Vector();
	private int radius = 8;
	/**
	 * Each press of F1 or its button adds one; the value is passed to every category ball as
	 * option1 when it is painted.
	 */
	private int paint_count;
	/**
	 * Bumped by F6 and passed to every visible ball as option2.
	 */
	private int name_count;
	/**
	 * Index returned by the last hit test. It is a category index, or a gene index relative to the
	 * gene block when gene_click is 1; match() also reads it.
	 */
	private int nn;
	private Vector cate_group;
	private Vector gene_group;
	private double tempx;
	private double tempy;
	private double minx;
	private double maxx;
	private double miny;
	private double maxy;
	private JPanel left;
	private JPanel right;
	public JTable table;
	public JTable table1;
	public JTable table2;
	public JTable table3;
	private Vector rows;
	private Vector rows1;
	private Vector rows2;
	private Vector rows3;
	/**
	 * Column names and rows of the left-hand table (category overlaps or matching genes);
	 * exportTable writes them out.
	 */
	private Vector head = new Vector(4);
	private Vector head1 = new Vector(2);
	/**
	 * Scratch row, cleared and refilled for each table row. Each row is stored as a copy, because
	 * the scratch vector is reused.
	 */
	private Vector row_data = new Vector(4);
	/**
	 * Category id that match() looks up to split the clicked category's genes into shared and
	 * unshared ones.
	 */
	String cat_sel;
	private String header;
	private double xx;
	private double xy;
	private double nx;
	private double ny;
	private int bound;
	/**
	 * Counts presses of the show/hide-genes control; only its remainder mod 3 matters (see the
	 * overview).
	 */
	private int f7_count = 0;
	/**
	 * Set by find: 1 when the chosen hit is a gene ball, 0 for a category or no hit.
	 */
	private int gene_click = 0;
	private Vector corr_genelist = new Vector();
	/**
	 * Drawn in red at the next paint and then cleared, so it appears on a single repaint only.
	 */
	private String message2 = "";
	/**
	 * Pixels per data unit before window stretching. boundary_all makes sc_x and sc_y equal, and
	 * the zoom controls then change each one by 10%.
	 */
	private double sc;
	private double sc_x;
	private double sc_y;
	/**
	 * Pixel position of the data origin (0,0) in the reference frame; axes, ticks and every ball
	 * position are measured from it.
	 */
	private int lx;
	private int ly;
	int specie;

	private JTextArea output;
	private Vector add_list;

	public DrawArea draw;

	private JToolBar toolBar = new JToolBar();
	private JButton print = new JButton("Print", new ImageIcon(GifiArray.dir + GifiArray.file_sep + "bin" + GifiArray.file_sep + "print.gif"));

	private int cate_size;
	private int gene_size;
	/**
	 * Plot box in the reference frame: x runs from xo to xxo and y from yo to yyo.
	 */
	private int xo;
	private int xxo;
	private int yo;
	private int yyo;
	private outputFile opf;
	private String outName = "";
	/**
	 * Reference frame size. cx and cy are the actual frame size divided by it, so 960 px wide
	 * gives cx = 1.2.
	 */
	private Dimension oriDim = new Dimension(800,620);
	private ColorList ballnames;
	/**
	 * Lines of the category list on the right, one per category that is visible and not deleted;
	 * exportList writes these.
	 */
	private Vector vNameList;
	private double cx;
	private double cy;
	private JScrollPane spBallNames;
	/**
	 * When true, paintComponent draws the rubber-band box from the press point to the release
	 * point.
	 */
	private boolean drag = false;
	/**
	 * Press and release points of the last mouse gesture, shared between MouseKeeper and the
	 * painter.
	 */
	private int xp, yp;
	private int xr, yr;
	/**
	 * Index of the category whose label was last moved with a right-drag, or -1.
	 */
	private int move = -1;

	/**
	 * Checkmark icon that marks which mode button (Select or Analyze) is active.
	 */
	Icon on = new ImageIcon(GifiArray.dir + GifiArray.file_sep
			+ "bin" + GifiArray.file_sep + "check.gif");

	/**
	 * Factor of the last zoom button press, 1.1 or 0.9 on one axis with 1.0 on the other.
	 * move_all_points reads it to shift moved labels.
	 */
	private double scale_x = 1.0;
	private double scale_y = 1.0;

	/**
	 * Builds the toolbar and the plot, places the points, and wires every control. The plot's
	 * layout depends on the frame size being set before the points are placed.
	 */
	public Plot_category(Vector cate_group, Vector gene_group, JPanel left, JPanel right, int specie, String header, Vector add_list)
	{
		super("Category Plot");

		//class that output the text messgage into
		output = (JTextArea) left.getComponent(0);

		setIconImage( GifiArray.cat_chip.getImage() );
		setSize(GifiArray.scrW*5/6, GifiArray.scrH*5/6);
		setLocation(80,60);

		// Stretch factors: actual frame size over the 800x620 reference frame.
		cx = this.getSize().width*1.0/oriDim.width;
		cy = this.getSize().height*1.0/oriDim.height;

		xxo = 560;
		xo = 40;
		yyo = 500;
		yo = 45;
		search.setEnabled(false);
		search.setToolTipText("Gene Search");
		print.setToolTipText("Print");
		key_help.setToolTipText("ShortCut keys");
		select.setToolTipText("Delete Mode");
		unselect.setToolTipText("Retrieve All");
		analyze.setToolTipText("Analyze Mode");
		bt_f1.setToolTipText("show/hide index");
		bt_f7.setToolTipText("show/hide genes");
		bt_up.setToolTipText("Zoom out on Y Axis");
		bt_down.setToolTipText("Zoom in on Y Axis");
		bt_left.setToolTipText("Zoom in on X Axis");
		bt_right.setToolTipText("Zoom out on X Axis");
		toolBar.add(bt_f1);
		toolBar.add(bt_f7);
		toolBar.add(bt_f5);
		toolBar.add(bt_left);
		toolBar.add(bt_right);
		toolBar.add(bt_down);
		toolBar.add(bt_up);
		toolBar.add(print);
		toolBar.add(search);
		toolBar.add(select);
		toolBar.add(unselect);
		toolBar.add(analyze);
		toolBar.add(key_help);
		toolBar.setFloatable(false);
		unselect.setEnabled(false);

		//for later create outpout file
		this.header = header;
		this.add_list = add_list;
		paint_count = 0;
		name_count = 0;
		this.cate_group = cate_group;
		this.gene_group = gene_group;
		cate_size = cate_group.size();
		gene_size = gene_group.size();
		// Total number of balls, one per category plus one per gene.
		bound = cate_size + gene_size;
		//uses capacityIncrement 10
		balls = new Vector(bound,10);
		this.left = left;
		this.right = right;
		this.specie = specie;

		// boundary_all sizes the arrays and sets lx, ly, sc_x and sc_y, which get_all_points
		// needs. DrawArea is created after both, so its first paint sees placed balls.
		boundary_all();
		get_all_points();

		//draws it
		draw = new DrawArea(this,this);

		// Creates ballnames on the first call, so it must run before the scroll pane is built
		// around it.
		create_list();
		spBallNames = new JScrollPane(ballnames);
		spBallNames.setHorizontalScrollBarPolicy(
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		spBallNames.setVerticalScrollBarPolicy(
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		Container contentPane = this.getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(toolBar, BorderLayout.NORTH);
		contentPane.add(draw, BorderLayout.CENTER);
		contentPane.add(spBallNames, BorderLayout.EAST);

		validate();
		this.show();

		bt_f1.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				paint_count++;
				repaint();
			}
		});
		bt_f5.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Opens a separate gene plot over the same two groups and panels.
				gene_graph = new Plot_gene(gene_group,cate_group,left,right);
			}
		});
		bt_f7.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				//rotate through the gene on/off
				f7_count++;
				// Search is usable whenever genes are visible. Cycling the counter 0→1 enables it,
				// 1→2 keeps it on, and 2→3 (remainder 0) disables it.
				search.setEnabled(f7_count%3 != 0);
				repaint();
			}
		});

		bt_up.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// zoom is the data span of one tenth of the plot height after a 10% scale
				// increase. Below 0.1 the press is ignored, which keeps the tick spacing (floored
				// at 0.1) from shrinking further. Example: with yyo-yo = 455 and sc_y = 455, zoom
				// = 455/500.5/10 ≈ 0.09, so nothing happens.
				double zo = sc_y*1.1;
				double zoom =  (yyo-yo)/zo/10;
				if(zoom < 0.1)
					{
					}
				else
					{
						// Raises the Y scale by 10%, spreading points apart vertically. Only
						// existing balls are moved, so deletions and highlights survive.
						sc_y = sc_y + sc_y*0.1;
						scale_y = 1.1;
						scale_x = 1.0;
						move_all_points();
						repaint();
					}

			}
		});

		bt_down.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Shrinks the Y scale by 10% with no lower limit.
				sc_y = sc_y - sc_y*0.1;
				scale_y = 0.9;
				scale_x = 1.0;
				move_all_points();
				repaint();
			}
		});

		bt_left.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				sc_x = sc_x - sc_x*0.1;
				scale_x = 0.9;
				scale_y = 1.0;

				move_all_points();
				repaint();
			}
		});

		bt_right.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Same 0.1 test as the Y button, applied to sc_x but with the vertical span
				// yyo-yo.
				double zo = sc_x*1.1;
				double zoom =  (yyo-yo)/zo/10;
				if(zoom < 0.1)
					{
					}
				else
					{
						sc_x = sc_x + sc_x*0.1;
						scale_x = 1.1;
						scale_y = 1.0;
						move_all_points();
						repaint();
					}
			}
		});

		select.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The two mode buttons act as a pair: the active one shows the checkmark and
				// option records the mode.
				select.setIcon(on);
				analyze.setIcon(null);
				option = 1;
			}
		});

		analyze.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				analyze.setIcon(on);
				select.setIcon(null);
				option = 2;
			}
		});

		unselect.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Restores every deleted category. The index is looked up once and used on both
				// rem_balls and n so the two parallel lists stay aligned.
				for(int i=0;i<cate_size;i++)
					{
						Ball ball = (Ball) balls.elementAt(i);
						if(rem_balls.contains(ball))
							{
								int index = rem_balls.indexOf(ball);
								rem_balls.removeElementAt(index);
								ball.retrieve();
								n.removeElementAt(index);
							}
					}
				// Rebuilds the name list so restored categories reappear and get their colours
				// again.
				create_list();
				drag = false;
				spBallNames.revalidate();
				repaint();
			}
		});

		print.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				PrintUtilities.printComponent(draw);
			}
		});
		key_help.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				new Help(null);
			}
		});
		search.addActionListener(new ActionListener()
		{
			String text_gene;
			public void actionPerformed(ActionEvent e)
			{
				if (f7_count%3!=0)
					{
						// Reads target_gene once the dialog's constructor returns; an empty entry
						// does nothing.
						Search dia = new Search(null);
						text_gene = dia.target_gene.getText();
						if(!text_gene.equals(""))
							{
								// lookfor_gene sets hl_gene and the status message. click_gene
								// then fills the panels as if that gene's ball had been clicked.
								int gene_index = lookfor_gene(text_gene);
								if (gene_index >= 0)
									click_gene(gene_index);
								repaint();
							}
					}
			}
		});
		this.addComponentListener(new ResizeKeeper(this));
		// Key presses reach KeyKeeper through a global dispatcher, so shortcuts work whichever
		// child component has the focus.
		listen_keys(this, new KeyKeeper());

		// Enters analyze mode through the button itself, so the checkmark and option are set
		// together.
		analyze.doClick();
	}

	/**
	 * The file name is the last clicked ball's full name without its extension, plus "_table.txt".
	 * The left table goes first and the right table after it.
	 */
	public void exportTable() throws IOException
	{
		opf = new outputFile(null,get_pre(outName,".") + "_table.txt");
		if (!opf.cancel)
			{
				BufferedWriter tablew = opf.getOutWrite();
				try
					{
						// Flag 0 adds the lg(p) column. Only the category overlap table has a
						// "P-Value" column; after a gene click, head holds gene columns instead.
						outputTable(head,rows,tablew,head.contains("P-Value") ? 0 : 1);
						outputTable(head1,rows1,tablew,1);
					}
				finally
					{
						tablew.close();
					}
			}
	}

	/**
	 * Writes the visible category names, one per line, to a file named after the data file header.
	 */
	public void exportList() throws IOException
	{
		opf = new outputFile(null,get_pre(header,".") + "_list.txt");
		if (!opf.cancel)
			{
				BufferedWriter listw = opf.getOutWrite();
				try
					{
						for(int o=0;o<vNameList.size();o++)
							{
								listw.write(vNameList.elementAt(o).toString() + "\n");
							}
					}
				finally
					{
						listw.close();
					}
			}
	}

	/**
	 * Writes one header line and one line per row, tab-separated. With flag 0 each row also gets
	 * -log10 of its last cell.
	 */
	private void outputTable(Vector head, Vector rows, BufferedWriter out, int flag) throws IOException
	{
		for(int col=0; col<head.size(); col++)
			{
				out.write(head.elementAt(col) + "\t");
			}
		if(flag == 0)
			out.write("lg(p)");
		out.write("\n");
		
		for(int i=0; i<rows.size(); i++)
			{
				int count = ((Vector) rows.elementAt(i)).size();
				for(int j=0;j<count;j++)
					{
						out.write(((Vector) rows.elementAt(i)).elementAt(j) + "\t");
					}
				// The last cell is a p-value formatted "0.0000E0". Example: "1.2500E-3" splits
				// into 1.2500 and -3, gives 0.00125 and log10 = -2.9031, and is written as
				// "2.9031E0". Empty cells (the clicked category's own row) get no value.
				String outS = ((Vector) rows.elementAt(i)).elementAt(count-1).toString();
				if (flag == 0 && outS.length()!=0)
					{
						double lg_p = Math.log(Double.valueOf(get_pre(outS, "E")).doubleValue()*Math.pow(10,Double.valueOf(get_app(outS, "E")).doubleValue()))/Math.log(10);
						outS = new DecimalFormat("0.0000E0").format(-lg_p);
						out.write(outS);
					}
				out.write("\n");
			}

	}

	/**
	 * Copies all data coordinates into xdou/ydou, finds the joint min and max over categories and
	 * genes, and derives the scale and origin pixel from them.
	 */
	private void boundary_all()
	{
		x = new int[bound];
		y = new int[bound];
		xdou = new double[bound];
		ydou = new double[bound];
		for(int i=0;i<cate_size;i++)
			{
				tempx = ((Category) cate_group.elementAt(i)).x;
				tempy = ((Category) cate_group.elementAt(i)).y;
				// The first category seeds the range. With no categories the range starts at the
				// field defaults (0), so the origin is always inside it.
				if(i==0)
					{minx = tempx;maxx = tempx;miny = tempy;maxy = tempy;}
				xdou[i] = tempx;
				ydou[i] = tempy;
				if (minx>tempx)
					minx = tempx;
				if (maxx<tempx)
					maxx = tempx;
				if (miny>tempy)
					miny = tempy;
				if (maxy<tempy)
					maxy = tempy;
			}
		for(int i=cate_size;i<bound;i++)
			{
				tempx = ((Gene) gene_group.elementAt(i-cate_size)).x;
				tempy = ((Gene) gene_group.elementAt(i-cate_size)).y;
				xdou[i] = tempx;
				ydou[i] = tempy;
				if (minx>tempx)
					minx = tempx;
				if (maxx<tempx)
					maxx = tempx;
				if (miny>tempy)
					miny = tempy;
				if (maxy<tempy)
					maxy = tempy;
			}

		xx = maxx;
		xy = maxy;
		nx = minx;
		ny = miny;
		// Pads each end by 3% of its magnitude so edge points don't touch the box. Example: maxx =
		// 10 becomes 10.3 and minx = -2 becomes -2.06; a bound of exactly 0 gets no padding.
		maxx = maxx + Math.abs(maxx*0.03);
		maxy = maxy + Math.abs(maxy*0.03);
		minx = minx - Math.abs(minx*0.03);
		miny = miny - Math.abs(miny*0.03);
		// Pixels per unit that fit each padded range into the box. Example: 520/(10.3+2.06) ≈
		// 42.07.
		sc_x = (xxo - xo)/(maxx - minx);
		sc_y = (yyo - yo)/(maxy - miny);
		// The smaller scale is used for both axes, so units match on both axes and the whole range
		// fits.
		sc = (sc_x <= sc_y)?sc_x:sc_y;
		// The origin pixel is computed with each axis's own scale, before both are set to the
		// common value. Example: 40 + 42.07*2.06 ≈ 126.
		lx = (int) (xo + sc_x*(0-minx));
		ly = (int) (yyo - sc_y*(0-miny));
		sc_x = sc;
		sc_y = sc;
	}

	/**
	 * Throws away every ball and builds new ones from the data coordinates, so any per-ball state
	 * (colours, moved labels) starts fresh. Deletion and highlight lists that refer to the old
	 * balls no longer match.
	 */
	public void get_all_points()
	{
		balls.clear();
		cx = this.getSize().width*1.0/oriDim.width;
		cy = this.getSize().height*1.0/oriDim.height;
		for(int i=0; i<cate_size; i++)
			{
				// Screen position = (origin + scale*value) * stretch; y is subtracted because
				// screen y grows downward. Example: lx = 126, sc_x = 30, value 2, cx = 1.2 gives
				// (126+60)*1.2 = 223.
				x[i] = (int) ((lx + sc_x*xdou[i])*cx);
				y[i] = (int) ((ly - sc_y*ydou[i])*cy);

				Category cate = (Category) cate_group.elementAt(i);
				Ball ball = new Ball(x[i],y[i],cate.id_n,cate.id,cate.info,radius);
				ball.x_ori = xdou[i];
				ball.y_ori = ydou[i];
				balls.addElement(ball);
			}
	    for(int i=cate_size; i<bound; i++)
			{
				x[i] = (int) ((lx + sc_x*xdou[i])*cx);
				y[i] = (int) ((ly - sc_y*ydou[i])*cy);
				Gene gene = (Gene) gene_group.elementAt(i-cate_size);
				Ball ball = new Ball(x[i],y[i],gene.id,gene.info,radius,true);
				ball.x_ori = xdou[i];
				ball.y_ori = ydou[i];
				balls.addElement(ball);
			}
	}

	/**
	 * Like get_all_points but rebuilds category balls only, so gene slots disappear from balls. cx
	 * and cy are used as they stand, without being refreshed.
	 */
	public void get_cate_points()
	{
		balls.clear();
		for(int i=0; i<cate_size; i++)
			{
				x[i] = (int) ((lx + sc_x*xdou[i])*cx);
				y[i] = (int) ((ly - sc_y*ydou[i])*cy);
				Category cate = (Category) cate_group.elementAt(i);
				Ball ball = new Ball(x[i],y[i],cate.id_n,cate.id,cate.info,radius);
				ball.x_ori = xdou[i];
				ball.y_ori = ydou[i];
				balls.addElement(ball);
			}
	}

	/**
	 * Rebuilds the right-hand name list from categories that have members and whose index is not
	 * in n, then colours each line like its ball.
	 */
	public void create_list()
	{
		vNameList = new Vector();
		for(int i=0;i<cate_size;i++)
			{
				// Categories with no members are left out, matching the painter, which skips them
				// too.
				if(!n.contains(new Integer(i)) && 
						(!((Category) cate_group.elementAt(i)).
						 members.isEmpty()))
					{
						Ball ball = (Ball) balls.elementAt(i);
						vNameList.add(ball.name + ": " + ball.full_name);
					}
			}

		if (ballnames == null)
			ballnames = new ColorList(vNameList.toArray());
		else
			ballnames.change_list(vNameList.toArray());

		// Uses the same filter in the same order as the first loop, so colour row j lines up with
		// text line j.
		int j = 0;
		for (int i=0;i<cate_size;i++)
			{
				if(!((Category) cate_group.elementAt(i)).members.isEmpty() && 
						!n.contains(new Integer(i)))
				{
					Ball ball = (Ball) balls.elementAt(i);
					ballnames.setColor(j,ball.color);
					j++;
				}
			}

		ballnames.setBackgroundColor(0,ballnames.getLength(),this.getBackground());
		ballnames.init();
	}

	/**
	 * Paints amber the gene balls whose gene-relative indices are listed in corr_genelist, adding
	 * cate_size to reach the gene block.
	 */
	public void highlight_gene()
	{
		int size = cate_group.size();

		for(int i=0;i<corr_genelist.size();i++)
			{
				int index = ((Integer) corr_genelist.elementAt(i)).intValue();
				((Ball) balls.elementAt(index+size)).set_color(Ball.amber);
			}
	}

	/**
	 * Linear, case-sensitive exact match against the gene id and three annotation fields; the
	 * first matching gene wins. Returns the gene-relative index, or -1 with a not-found message.
	 */
	private int lookfor_gene(String gene_name)
	{
		boolean found = false;
		int gene_no = -1;
		String searched = "";
		for (int l=0;l<gene_group.size();l++)
			{
				Gene gene = (Gene) gene_group.elementAt(l);
				if (gene.id.equals(gene_name)
						||gene.annotation_gn.equals(gene_name)
						||gene.annotation_id.equals(gene_name)
						||gene.annotation_tl.equals(gene_name))
					{
						gene_no = l;
						found = true;
						// Places the search highlight on the found gene's ball. Its hl_index uses
						// the absolute index into balls.
						hl_gene = new Ball(((Ball) balls.elementAt(cate_size + gene_no)).loc,1,false,gene_no + cate_size);
						searched = "Last Searched Gene: " + gene.id;
						break;
					}
			}
		if (found)
			message2 = searched;
		else
			message2 = "gene: " + gene_name + " is not found. Check case or spelling";
			
		return gene_no;
	}
	
	/**
	 * Hands every key pressed while the window is active to the listener, whichever component has
	 * the focus.
	 */
	static void listen_keys(final Window window, final KeyListener keys)
	{
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher()
		{
			public boolean dispatchKeyEvent(KeyEvent e)
			{
				// Returning false lets the event continue to its normal target, so typing into
				// components still works.
				if(e.getID() == KeyEvent.KEY_PRESSED && window.isActive())
					keys.keyPressed(e);
				return false;
			}
		});
	}

	private class KeyKeeper implements KeyListener
	{
		public void keyPressed(KeyEvent event)
		{
			int code = event.getKeyCode();
			// Same effect as the Show/Hide index button. dispose() followed by show() forces the
			// whole window to be rebuilt and redrawn.
			if(code == KeyEvent.VK_F1)
				{
					paint_count++;
					dispose();
					repaint();
					show();
				}
			else if(code == KeyEvent.VK_F5)
				{
					gene_graph = new Plot_gene(gene_group,cate_group,left,right);
				}
			else if(code == KeyEvent.VK_F6)
				{
					name_count++;
					dispose();
					repaint();
					show();
				}
			else if(code == KeyEvent.VK_F7)
				{
					// Unlike the toolbar button, this only ever enables Search, never disables it.
					f7_count++;
					if(f7_count%3 != 0)
						{
							search.setEnabled(true);
						}
					dispose();
					repaint();
					show();
				}
			else if (code == KeyEvent.VK_I || code == KeyEvent.VK_UP)
				{
					// Same 10% step as the zoom buttons, but with no 0.1 guard. The balls are
					// rebuilt, so deletions and highlights that refer to the old balls are
					// dropped.
					sc_y = sc_y + sc_y*0.1;
					get_all_points();
					rem_balls.clear();
					n.clear();
					hl_cat = null;
					hl_gene = null;
					corr_genelist.clear();
					dispose();
					repaint();
					show();
				}
			else if (code == KeyEvent.VK_M || code == KeyEvent.VK_DOWN)
				{
					// Also rebuilds the balls and clears deletions, but leaves highlights and
					// corr_genelist as they were.
					sc_y = sc_y - sc_y*0.1;
					get_all_points();
					rem_balls.clear();
					n.clear();
					dispose();
					repaint();
					show();
				}
			else if (code == KeyEvent.VK_J || code == KeyEvent.VK_LEFT)
				{
					sc_x = sc_x - sc_x*0.1;
					get_all_points();
					rem_balls.clear();
					n.clear();
					hl_cat = null;
					hl_gene = null;
					corr_genelist.clear();
					dispose();
					repaint();
					show();
				}
			else if (code == KeyEvent.VK_L || code == KeyEvent.VK_RIGHT)
				{
					sc_x = sc_x + sc_x*0.1;
					get_all_points();
					rem_balls.clear();
					n.clear();
					hl_cat = null;
					hl_gene = null;
					corr_genelist.clear();
					dispose();
					repaint();
					show();
				}
		}
		public void keyReleased(KeyEvent event){}
		public void keyTyped(KeyEvent event){}
	}

	/**
	 * Turns a press–release pair into a click (less than 2 px apart) or a drag. It writes the
	 * press and release points into the owner for the painter.
	 */
	private static class MouseKeeper extends MouseAdapter
	{
		// keeps track of where the press happened
		Point2D p1,p2;
		Ball oneball;
		// which mouse button was pressed?
		int mouse_button=0;
		private final Plot_category owner;

		private MouseKeeper(Plot_category owner)
		{
			this.owner = owner;
		}

		public void mousePressed(MouseEvent event)
		{
			mouse_button = event.getButton();
			owner.xp = event.getX();
			owner.yp = event.getY();
			p1 = new Point(owner.xp,owner.yp);
		}

		public void mouseReleased(MouseEvent event)
		{
			owner.xr = event.getX();
			owner.yr = event.getY();
			p2 = new Point(owner.xr,owner.yr);

			// A movement under 2 px counts as a click. Left click selects the nearest ball; right
			// click counts a click on a category ball hit within its small circle.
			if (p1.distance(p2)< 2)
				{
					switch(mouse_button)
					{
						// Left-click: click on category or gene
					case MouseEvent.BUTTON1:
						owner.nn = owner.find(owner.xp,owner.yp);
						if (owner.nn >= 0)
							{
								owner.click(owner.xp,owner.yp);
							}
						break;
						// Right-click: count clicks on a category
					case MouseEvent.BUTTON3:
						owner.nn = owner.find_label(owner.xp,owner.yp,true);
						if (owner.nn >= 0)
							{
								((Ball) owner.balls.elementAt(owner.nn)).right_click++;
							}
					}
				}
			else
				{
					// In delete mode with categories shown, a drag selects by box: find1 deletes
					// every category outside the box.
					if (owner.option==1 && owner.f7_count%3 != 2)
						{
							owner.drag = true;
							owner.find1(owner.xp,owner.yp,owner.xr,owner.yr);
						}
					else
						{
							if (mouse_button == MouseEvent.BUTTON3)
								{
									// Otherwise a right-drag moves a category label: first a hit
									// on the ball itself, then on the label's box. The label is
									// anchored at the release point.
									owner.move = owner.find_label(owner.xp,owner.yp,true);
									if (owner.move == -1)
										owner.move = owner.find_label(owner.xp,owner.yp,false);
									if (owner.move >= 0)
										{
											oneball = (Ball) owner.balls.elementAt(owner.move);
											oneball.move = true;
											oneball.move_x = owner.xr;
											oneball.move_y = owner.yr;
										}
								}
						}
				}

			owner.spBallNames.revalidate();
			owner.repaint();
		}
	}

	/**
	 * Acts on the ball found by find. Delete mode toggles a category's deletion; analyze mode
	 * fills the left and right panels with tables for the clicked category or gene.
	 */
	private void click(int xp, int yp)
	{
		if (nn != -1)
			{
				GifiArray.print_main.setEnabled(true);
				GifiArray.print_right.setEnabled(true);
				GifiArray.print_left.setEnabled(true);

				switch(option)
				{
				case 1:
					// Only category hits count, and only while categories are shown; nn is then a
					// category index.
					if (f7_count %3 != 2 && gene_click != 1)
						{
							if(rem_balls.contains(balls.elementAt(nn)))
								{
									// Un-deleting removes the same position from rem_balls and n,
									// keeping the lists parallel.
									int index = rem_balls.indexOf(balls.elementAt(nn));
									rem_balls.removeElementAt(index);
									n.removeElementAt(index);
									((Ball) balls.elementAt(nn)).retrieve();
								}
							else
								{
									n.addElement(new Integer(nn));
									rem_balls.addElement(balls.elementAt(nn));
								}
							create_list();
							if(rem_balls.isEmpty()) unselect.setEnabled(false);
							else unselect.setEnabled(true);
							repaint();
							left.removeAll();
							left.validate();
							left.repaint();
						}
					break;
				case 2:
					GifiArray.export_table.setEnabled(true);
					if (gene_click !=1)
						{
							// Clicking the highlighted category again removes the highlight and
							// its gene markers.
							if(hl_cat != null && hl_cat.hl_index == nn)
								{
									hl_cat = null;
									corr_genelist.clear();
								}
							else
								{
									hl_cat = new Ball((Ball) balls.elementAt(nn),1,true,nn);
									head.clear();
									head.addElement("Name");
									head.addElement("Size");
									head.addElement("Overlap");
									head.addElement("P-Value");
									int o;
									int hy_size = 0;

									rows = new Vector(cate_size);
									// The population for the p-value is the number of genes that
									// belong to at least one category.
									for(int g = 0;g < gene_group.size();g++)
										{
											if (((Gene) gene_group.elementAt(g)).members.size() > 0)
											hy_size++;
										}
									int category_size = ((Category) cate_group.elementAt(nn)).members.size();
									for(int other=0;other<cate_size;other++)
										{
											// overlap returns -1 only for the clicked category
											// itself. That row is listed with blank overlap and
											// p-value; categories sharing no genes are left out.
											o = overlap(nn,other);
											if(o>0 || o == -1)
												{
													row_data.clear();
													int another_size = ((Category) cate_group.elementAt(other)).members.size();
													row_data.addElement(((Ball)balls.elementAt(other)).full_name);
													row_data.addElement(new Integer(another_size));
													if(o > 0)
														{
															row_data.addElement(new Integer(o));
															// Arguments: population, the other category's size,
															// the clicked category's size, then the shared
															// count.
															String p_value = get_p_value(hy_size,another_size,category_size,o);
															row_data.addElement(p_value);
														}
													else
														{
															row_data.addElement("");
															row_data.addElement("");
														}

													Vector this_row = new Vector(row_data);
													rows.addElement(this_row);
												}
										}

									table = new JTable(rows,head);
									table.setFont(new Font(null,Font.PLAIN,14));
									table.setBorder(BorderFactory.createLineBorder(Color.black));
									table.addMouseListener(new CategoryRowKeeper(this));
									table.getTableHeader().addMouseListener(new MouseAdapter()
									{
										boolean ascending = false;
										public void mouseClicked(MouseEvent e)
										{
											ascending = !ascending;
											// Each header click flips the direction and sorts rows
											// in place. The model built by JTable(Vector,Vector)
											// is a DefaultTableModel over that same rows vector,
											// so firing a change redraws the sorted order.
											Collections.sort(rows, new ColumnSorter(table.columnAtPoint(e.getPoint()), ascending));
											((DefaultTableModel) table.getModel()).fireTableDataChanged();
										}
									});
									table.getColumnModel().getColumn(0).setPreferredWidth(160);
									table.getColumnModel().getColumn(1).setPreferredWidth(40);
									table.getColumnModel().getColumn(2).setPreferredWidth(40);
									table.getColumnModel().getColumn(3).setPreferredWidth(40);

									table.setPreferredScrollableViewportSize(new Dimension(420, 580));
									left.removeAll();
								
									JScrollPane s_pane =new  JScrollPane(table);
									s_pane.getVerticalScrollBar().setValue(0);
									s_pane.getHorizontalScrollBar().setValue(0);
									
									left.setBorder(BorderFactory.createTitledBorder("Category"));
									right.setBorder(BorderFactory.createTitledBorder("Gene"));
									left.add(s_pane);
									left.validate();
									left.repaint();


									head1.clear();
									// specie 2 gets three gene columns, any other value gets four.
									// Rows below skip annotation_id to match, so cells and headers
									// stay aligned.
									if(specie==2)
										{
											head1.addElement("ORF");
											head1.addElement("GeneName");
											head1.addElement("Gene Function");
										}
									else
										{
											head1.addElement("Accession Number");
											head1.addElement("Symbol");
											head1.addElement("UniGene ID");
											head1.addElement("UniGene Title");
										}

									int overlap_gene_size  = ((Category) cate_group.elementAt(nn)).members.size();
									rows1 = new Vector(overlap_gene_size,10);
									corr_genelist.clear();
									for(int m=0;m<overlap_gene_size;m++)
										{
											row_data.clear();
											// Category members are gene indices, read through
											// toString so any numeric element type works.
											int gene_i = Integer.valueOf(((Category) cate_group.elementAt(nn)).members.elementAt(m).toString()).intValue();
											row_data.addElement(((Gene) gene_group.elementAt(gene_i)).id);
											row_data.addElement(((Gene) gene_group.elementAt(gene_i)).annotation_gn);
											if(specie!=2)
												row_data.addElement(((Gene) gene_group.elementAt(gene_i)).annotation_id);
											row_data.addElement(((Gene) gene_group.elementAt(gene_i)).annotation_tl);
											Vector this_row = new Vector(row_data);
											rows1.addElement(this_row);
											// Gene markers are only built when both categories and
											// genes are visible.
											if(f7_count %3 == 1)
												corr_genelist.addElement(new Ball((Ball) balls.get(cate_size + gene_i),2,false,0));
										}

									set_table();
								}
						}
					else
						{
							// nn is gene-relative here. The gene highlight toggles off on a second
							// click of the same gene.
							click_gene(nn);
							if(hl_gene != null && hl_gene.hl_index == nn)
								{
									hl_gene = null;
								}
							else
								{
									hl_gene = new Ball((Ball) balls.elementAt(cate_size+nn),1,false,nn);
								}
						}
					repaint();
					break;
				}
			}
	}

	/**
	 * The left table lists genes whose category list equals the chosen gene's, including the gene
	 * itself. The right table lists the categories the chosen gene belongs to.
	 */
	private void click_gene(int gene_ind)
	{
		int o;
		int m = gene_ind;

		head.clear();
		if(specie==2)
			{
				head.addElement("ORF");
				head.addElement("GeneName");
				head.addElement("Gene Function");
			}
		else
			{
				head.addElement("Accession Number");
				head.addElement("Symbol");
				head.addElement("UniGene ID");
				head.addElement("UniGene Title");
			}

		rows = new Vector();
		int num_genes = 0;
		for(int other=0;other<gene_group.size();other++)
			{
				o = overlap_gene(m,other);

				int gene_hlt_size = ((Gene) gene_group.elementAt(other)).members.size();
				int category_i_size = ((Gene) gene_group.elementAt(m)).members.size();
				// o counts the chosen gene's categories found in the other gene. When o and both
				// sizes are equal, the two lists hold the same categories, provided they hold no
				// duplicates.
				if(o == gene_hlt_size && gene_hlt_size == category_i_size)
					{
						num_genes++;
						row_data.clear();
						row_data.addElement(((Gene) gene_group.elementAt(other)).id);
						row_data.addElement(((Gene) gene_group.elementAt(other)).annotation_gn);
						if(specie!=2)
							row_data.addElement(((Gene) gene_group.elementAt(other)).annotation_id);
						row_data.addElement(((Gene) gene_group.elementAt(other)).annotation_tl);
						Vector this_row = new Vector(row_data);
						rows.addElement(this_row);
					}
			}

		table = new JTable(rows,head);
		table.setBorder(BorderFactory.createLineBorder(Color.black));
		table.addMouseListener(new GeneRowKeeper(this));
		table.setFont(new Font(null,Font.PLAIN,14));
		table.setPreferredScrollableViewportSize(new Dimension(500, 580));
		table.getColumnModel().getColumn(0).setPreferredWidth(60);
		table.getColumnModel().getColumn(1).setPreferredWidth(60);
		table.getColumnModel().getColumn(2).setPreferredWidth(60);
		
		left.setBorder(BorderFactory.createTitledBorder("Gene"));
		right.setBorder(BorderFactory.createTitledBorder("Category"));
		JScrollPane table_pane = new JScrollPane(table);
		table_pane.getVerticalScrollBar().setValue(0);
		table_pane.getHorizontalScrollBar().setValue(0);
		left.removeAll();
		left.add(table_pane);
		left.validate();
		left.repaint();

		// This local rows2 is separate from the field that set_table2 reads.
		Vector rows2 = new Vector();
		Vector head2 = new Vector();
		head2.clear();
		head2.addElement("Category Name");
		for(m=0;m<((Gene) gene_group.elementAt(gene_ind)).members.size();m++)
			{
				row_data.clear();
				int category_i = Integer.valueOf(((Gene) gene_group.elementAt(gene_ind)).members.elementAt(m).toString()).intValue();
				row_data.addElement(((Category) cate_group.elementAt(category_i)).id);
				Vector this_row = new Vector(row_data);
				rows2.addElement(this_row);
			}
		table1 = new JTable(rows2,head2);
		table1.setBorder(BorderFactory.createLineBorder(Color.black));
		table1.setPreferredScrollableViewportSize(new Dimension(500, 580));
		table1.getColumnModel().getColumn(0).setPreferredWidth(100);
		right.removeAll();
		right.add(new JScrollPane(table1));
		right.validate();
		right.repaint();
	}

	/**
	 * Puts the clicked category's genes (rows1 under head1) in the right panel, with row clicks
	 * handled by GeneRowKeeper.
	 */
	private void set_table()
	{
		table1 = new JTable(rows1,head1);
		table1.setFont(new Font(null,Font.PLAIN,14));
		table1.setBorder(BorderFactory.createLineBorder(Color.black));
		table1.getColumnModel().getColumn(0).setPreferredWidth(60);
		table1.getColumnModel().getColumn(1).setPreferredWidth(60);
		table1.getColumnModel().getColumn(2).setPreferredWidth(200);
		table1.setPreferredScrollableViewportSize(new Dimension(500, 580));
		
		JScrollPane pan = new JScrollPane(table1);
		pan.getVerticalScrollBar().setValue(0);
		pan.getHorizontalScrollBar().setValue(0);
		
		right.removeAll();		
		right.add(pan);
			
		right.validate();
		right.repaint();
		
		table1.addMouseListener(new GeneRowKeeper(this));
		
	}
	
	/**
	 * Shows rows2 (genes shared with cat_sel's category) above rows3 (the rest). match() must run
	 * first to fill both; the right panel's layout is replaced with a vertical box.
	 */
	final void set_table2()
	{
		table3 = new JTable(rows3,head1);
		table3.setFont(new Font(null,Font.PLAIN,14));
		
		table2 = new JTable(rows2,head1);
		table2.setFont(new Font(null,Font.PLAIN,14));
		
		table2.setBorder(BorderFactory.createLineBorder(Color.black));
		table3.setBorder(BorderFactory.createLineBorder(Color.black));
		table3.getColumnModel().getColumn(0).setPreferredWidth(70);
		table3.getColumnModel().getColumn(1).setPreferredWidth(70);
		table3.getColumnModel().getColumn(2).setPreferredWidth(200);
		table2.getColumnModel().getColumn(0).setPreferredWidth(70);
		table2.getColumnModel().getColumn(1).setPreferredWidth(70);
		table2.getColumnModel().getColumn(2).setPreferredWidth(200);
		
		// listen for a Mouse Click
		table2.addMouseListener(new GeneRowKeeper(this));
		
		//mouse click for second table
		table3.addMouseListener(new GeneRowKeeper(this));
		
		//set the border to separate overlap table and non-overlap
		JScrollPane n_overlap = new JScrollPane(table3);
		n_overlap.setBorder(BorderFactory.createTitledBorder("Non_overlap"));
		n_overlap.getVerticalScrollBar().setValue(0);
		n_overlap.getHorizontalScrollBar().setValue(0);
		
		JScrollPane overlap = new JScrollPane(table2);
		overlap.setBorder(BorderFactory.createTitledBorder("Overlap_Gene"));
		overlap.getVerticalScrollBar().setValue(0);
		overlap.getHorizontalScrollBar().setValue(0);		
		
		
		right.removeAll();
		//Setup the Layout Manager
		right.setLayout(new BoxLayout(right, BoxLayout.Y_AXIS));
		right.add(overlap);
		right.add(n_overlap);
		
		right.validate();
		right.repaint();
	}

	/**
	 * Splits the genes of category nn into those that also belong to the category whose id equals
	 * cat_sel (rows2) and the rest (rows3).
	 */
	final void match()
	{
		int category_in_search = -1;

		for(int m=0; m<cate_size; m++)
			{
				if(((Category) cate_group.elementAt(m)).id.equals(cat_sel))
					{
						category_in_search = m;
						break;
					}
			}

		rows3 = new Vector();
		rows2 = new Vector();
		Vector this_row, this_row3;
		Vector row_data2 = new Vector(4);

		// If no category id equals cat_sel, category_in_search stays -1 and elementAt throws
		// ArrayIndexOutOfBoundsException.
		for(int m=0;m<((Category) cate_group.elementAt(nn)).members.size();m++)
			{
				row_data.clear();
				row_data2.clear();
				int gene_i = Integer.valueOf(((Category) cate_group.elementAt(nn)).members.elementAt(m).toString()).intValue();
				if((((Category) cate_group.elementAt(category_in_search)).members).contains(((Category) cate_group.elementAt(nn)).members.elementAt(m)))
					{
						row_data2.addElement(((Gene) gene_group.elementAt(gene_i)).id);
						row_data2.addElement(((Gene) gene_group.elementAt(gene_i)).annotation_gn);
						if(specie!=2)
							row_data2.addElement(((Gene) gene_group.elementAt(gene_i)).annotation_id);
						row_data2.addElement(((Gene) gene_group.elementAt(gene_i)).annotation_tl);
						this_row = new Vector(row_data2);
						rows2.addElement(this_row);
					}
				else
					{
						row_data.addElement(((Gene) gene_group.elementAt(gene_i)).id);
						row_data.addElement(((Gene) gene_group.elementAt(gene_i)).annotation_gn);
						if(specie!=2)
							row_data.addElement(((Gene) gene_group.elementAt(gene_i)).annotation_id);
						row_data.addElement(((Gene) gene_group.elementAt(gene_i)).annotation_tl);
						this_row3 = new Vector(row_data);
						rows3.addElement(this_row3);
					}
			}

	}

	/**
	 * Counts members of the selected category that are also in category i. Example: {1,2,3} and
	 * {2,3,5} give 2. Comparing a category with itself returns -1 so the caller can tell that row
	 * apart.
	 */
	private int overlap(int category_selected, int i)
	{
		if(category_selected == i) return -1;
		int m,k;
		k = 0;
		for(m=0;m<((Category) cate_group.elementAt(category_selected)).members.size();m++)
			{
				if(((Category) cate_group.elementAt(i)).members.contains(((Category) cate_group.elementAt(category_selected)).members.elementAt(m)))
					k++;
			}
		return k;
	}
	/**
	 * Counts the categories of gene gene_i that gene j also belongs to; with the same gene twice
	 * it returns that gene's full count.
	 */
	private int overlap_gene(int gene_i, int j)
	{
		int m,k;
		k = 0;
		for(m=0;m<((Gene) gene_group.elementAt(gene_i)).members.size();m++)
			{
				if(((Gene) gene_group.elementAt(j)).members.contains(((Gene) gene_group.elementAt(gene_i)).members.elementAt(m)))
					k++;
			}
		return k;
	}
	/**
	 * Returns the nearest ball strictly within radius (squared distance below 64). Categories are
	 * searched unless only genes are shown, and genes unless only categories are shown. The result
	 * is a category index or a gene-relative index, and gene_click says which.
	 */
	private int find(int xp, int  yp)
	{
		int min_n = 100000;
		int min_g = 100000;
		int number_n = -1;
		int number_g= -1;
		int number = -1;
		int rad = radius*radius;
		gene_click = 0;
		int l;

		if (f7_count%3 ==2)
			{
			}
		else
			{
				for(l=0; l<cate_size; l++)
					{
						Ball b1 = (Ball) balls.elementAt(l);
						int p1x = b1.loc.x;
						int p1y = b1.loc.y;
						int square = (p1x-xp)*(p1x-xp) + (p1y-yp)*(p1y-yp);
						if(square < rad)
							{
								if(min_n > square)
									{
										min_n = square;
										number_n = l;
										number = number_n;
									}
							}
					}
			}

		if (f7_count%3 != 0)
			{
				for(l = cate_size;l<bound;l++)
					{
						Ball b1 = (Ball) balls.elementAt(l);
						int p1x = b1.loc.x;
						int p1y = b1.loc.y;
						int square = (p1x-xp)*(p1x-xp) + (p1y-yp)*(p1y-yp);
						if(square < rad)
							{
								if(min_g > square)
									{
										min_g = square;
										number_g = l-cate_size;
										number = number_g;
										gene_click = 1;
									}
							}
					}
			}

		// With both shown, the closer hit wins and ties go to the category. A side with no hit
		// keeps 100000. If neither side hits, both are 100000, so number_n (-1) is chosen.
		if (f7_count%3 == 1)
			{
				if (min_n<=min_g)
					{
						number = number_n;
						gene_click = 0;
					}
				else
					{
						number = number_g;
						gene_click = 1;
					}
			}
				
		// Remembers the hit ball's full name; exportTable builds its file name from it.
		if (number != -1)
			outName = ((Ball) balls.elementAt(gene_click == 1 ? cate_size + number : number)).full_name;

		return number;
	}

	/**
	 * Deletes every undeleted category whose ball centre lies outside the dragged box, so the box
	 * keeps what it encloses. The box is normalized, so it works whichever way the user drags.
	 */
	private void find1(int xp,int yp,int xr,int yr)
	{
		int xmax, xmin, ymax, ymin;
		xmax = Math.max(xp,xr);
		xmin = Math.min(xp,xr);
		ymax = Math.max(yp,yr);
		ymin = Math.min(yp,yr);
		for(int i = 0;i<cate_size;i++)
			{
				if(!rem_balls.contains(balls.elementAt(i)))
					{
						Ball b = (Ball) balls.elementAt(i);
						int xa = b.loc.x;
						int ya = b.loc.y;
						if(xa < xmin || xa > xmax || ya < ymin || ya > ymax)
							{
								rem_balls.addElement(b);
								n.addElement(new Integer(i));
							}
					}
			}
		create_list();
		if(rem_balls.isEmpty())
			unselect.setEnabled(false);
		else
			unselect.setEnabled(true);
	}

	/**
	 * Empties the member lists of every deleted category and clears its add flag. This changes the
	 * shared Category objects; unselect cannot undo it.
	 */
	public void remove_cate()
	{
		for(int i=0;i<n.size();i++)
			{
				int m = ((Integer) n.elementAt(i)).intValue();
				Category category = ((Category) cate_group.elementAt(m));
				category.members.clear();
				if(category.add)
					category.add = false;
			}
	}

	/**
	 * Removes each deleted category's index from every gene's member list, matching by equals
	 * against the Integer objects in n.
	 */
	public void remove_gene()
	{
		for(int i=0;i<gene_group.size();i++)
			{
				Gene gene = (Gene) gene_group.elementAt(i);
				for(int m=0;m<n.size();m++)
					{
						Object cate_index = n.elementAt(m);
						if(gene.members.contains(cate_index))
							{
								gene.members.remove(cate_index);
							}
					}
			}
	}

	/**
	 * Rebuilds the deletion lists from ball colour: every category ball whose colour is the
	 * Ball.green object is marked. The test compares references, not colour values.
	 */
	public void seperate_balls1()
	{
		rem_balls.clear();
		n.clear();
		for(int i=0;i<cate_size;i++)
			{
				if(((Ball) balls.elementAt(i)).color == Ball.green)
					{
						rem_balls.addElement(balls.elementAt(i));
						n.addElement(new Integer(i));
					}
			}
	}

	/**
	 * Same as seperate_balls1, but selects balls whose colour is the Color.red object.
	 */
	public void seperate_balls2()
	{
		rem_balls.clear();
		n.clear();
		for(int i=0;i<cate_size;i++)
			{
				if(((Ball) balls.elementAt(i)).color == Color.red)
					{
						rem_balls.addElement(balls.elementAt(i));
						n.addElement(new Integer(i));
					}
			}
	}

	/**
	 * Upper-tail hypergeometric p-value: the chance of o or more shared genes when the categories
	 * hold size_a and size_b of total_gene genes. Each term is C(a,i)·C(N−a,b−i)/C(N,b). Example:
	 * N = 10, a = b = 3, o = 2 gives (21+1)/120 = 0.18333, returned as "1.8333E-1".
	 */
	private String get_p_value(int total_gene, int size_b, int size_a, int o)
	{
		int i,k;
		double parked[] = new double[100];
		double TOO_SMALL = 1.e-100;
		double TOO_BIG = 1.e+100;
		int fac_same = 0;
		double p_general = 1.0;
		double p_cur = 1.0;
		double p_sum = 0.0;

		k = 0;
		for(i=0;i<100;i++)
			{
				parked[i] = 1.0;
			}

		// Builds 1/C(total_gene, size_b) as a product of ratios, so no factorial is ever formed.
		for(i=1;i<=size_b;i++)
			{
				p_general *= 1.0*i/(i+total_gene-size_b);
				// Each time the running product underflows past 1e-100, it is stored in
				// parked and restarted at 1.0, with k counting the parked pieces.
				if(p_general < TOO_SMALL)
					{
						parked[k] = p_general;
						k++;
						p_general = 1.0;
					}
			}

		int max_o = (size_b < size_a)? size_b:size_a;

		// Each term restarts from the shared 1/C(N,b) and the full count of parked pieces; parked
		// itself is only read here.
		for(i=o;i<=max_o;i++)
			{
				p_cur = p_general;
				fac_same = k;

				int n;
				for(n=1;n<=i;n++)
					{
						// Multiplies in C(size_a, i). When the product passes 1e100, a parked tiny
						// piece is folded back in to keep the value in range.
						p_cur *=(1.0*(n+size_a-i)/n);
						if(p_cur> TOO_BIG && fac_same>0)
							{
								fac_same--;
								p_cur *=parked[fac_same];
							}
					}
				for(n=1;n<=size_b-i;n++)
					{
						// Multiplies in C(total_gene−size_a, size_b−i), with the same folding.
						p_cur*=(1.0*(n+total_gene-size_a-size_b+i)/n);
						if(p_cur>TOO_BIG && fac_same >0)
							{
								fac_same--;
								p_cur*=parked[fac_same];
							}
					}
				// Any pieces still parked are applied at the end, so the term carries every
				// factor.
				if(fac_same>0)
					for(n=0;n<fac_same;n++)
						p_cur*=parked[n];

				p_sum = p_sum + p_cur;

			}
		return new DecimalFormat("0.0000E0").format(p_sum);
	}

	/**
	 * Paints the plot. Its mouse input goes to MouseKeeper, and every size is taken from c, the
	 * whole frame, not from this component.
	 */
	static class DrawArea extends JComponent
	{
		public Component c;
		private final Plot_category owner;

		public DrawArea(Plot_category owner, Component c)
		{
			this.owner = owner;
			this.c = c;
			addMouseListener(new MouseKeeper(owner));
		}
		public void paintComponent(Graphics g)
		{
			Font f = new Font(null,Font.PLAIN,16);
			g.setFont(f);

			// Recomputed on every paint so the drawing follows the current frame size.
			owner.cx = c.getSize().width*1.0/owner.oriDim.width;
			owner.cy = c.getSize().height*1.0/owner.oriDim.height;

			// axis range in data coordinates
			double x_start = (int) ((owner.xo-owner.lx)/owner.sc_x*1000)/1000.0;
			double y_start = (int) ((owner.yo-owner.ly)/owner.sc_y*1000)/1000.0;
			double x_end = (int) ((owner.xxo-owner.lx)/owner.sc_x*1000)/1000.0;
			double y_end = (int) ((owner.yyo-owner.ly)/owner.sc_y*1000)/1000.0;
			// tick spacing, at least 0.1 (the labels' precision) so the tick loops below end
			double x_length = Math.max(0.1, (int) ((owner.xxo-owner.xo)/owner.sc_x/10*10)/10.0);
			double y_length = Math.max(0.1, (int) ((owner.yyo-owner.yo)/owner.sc_y/10*10)/10.0);
			g.drawString("MicroArray data file: " + owner.header,(int) (20 * owner.cx),(int) (30 * owner.cy));

			//draw big rectangle
			g.drawRect((int) (owner.xo * owner.cx),(int) (owner.yo * owner.cy),(int) ((owner.xxo - owner.xo) * owner.cx),(int) ((owner.yyo - owner.yo) * owner.cy));
			//draw y-axis
			g.drawLine((int) (owner.lx * owner.cx),(int) (owner.yo * owner.cy),(int) (owner.lx * owner.cx),(int) (owner.yyo * owner.cy));
			//draw x-axis
			g.drawLine((int) (owner.xo * owner.cx),(int) (owner.ly * owner.cy),(int) (owner.xxo * owner.cx),(int) (owner.ly * owner.cy));

			//draw mouse drag box
			if (owner.drag)
				g.drawRect(owner.xp,owner.yp,owner.xr-owner.xp,owner.yr-owner.yp);

			g.drawString("0",(int) (owner.lx * owner.cx),(int) ((owner.yyo + 20) * owner.cy)); //draw 0 on x scale
			g.drawString("0",(int) (10 * owner.cx),(int) (owner.ly * owner.cy)); //draw 0 on y scale

			//draw unit measurement for x_axis
			int element = 1;
			// Ticks start at the origin and step outward until they leave the plot box; x_trans
			// gives reference-frame pixels, which are then stretched by cx. Labels are truncated
			// to one decimal.
			int x_b = owner.x_trans(element*x_length);
			while (x_b < owner.xxo)
				{
					g.drawLine((int) (x_b * owner.cx),(int) ((owner.yyo - 2) * owner.cy),(int) (x_b * owner.cx),(int) ((owner.yyo + 3) * owner.cy));
					g.drawString(Double.toString((int) (element * x_length * 10)/10.0),(int) (x_b * owner.cx),(int)((owner.yyo + 20) * owner.cy));
					element += 1;
					x_b = owner.x_trans(element*x_length);
				}
			element = -1;
			x_b = owner.x_trans(element*x_length);
			while (x_b > owner.xo)
				{
					g.drawLine((int) (x_b * owner.cx),(int) ((owner.yyo - 2) * owner.cy),(int) (x_b * owner.cx),(int) ((owner.yyo + 3) * owner.cy));
					g.drawString(Double.toString((int)(element * x_length * 10)/10.0),(int) (x_b * owner.cx),(int) ((owner.yyo + 20) * owner.cy));
					element -= 1;
					x_b = owner.x_trans(element*x_length);
				}

			//draw unit measurement for y_axis
			int y_element = 1;
			int y_b = owner.y_trans(y_element * y_length);
	
			// Positive y values go up the screen, so this loop runs while the pixel is still below
			// the top edge yo.
			while (y_b > owner.yo)
				{
					g.drawLine((int) ((owner.xo - 3) * owner.cx),(int) (y_b * owner.cy),(int) ((owner.xo + 2) * owner.cx),(int) (y_b * owner.cy));
					g.drawString(Double.toString((int) (y_element * y_length * 10)/10.0),(int) (5 * owner.cx),(int) (y_b * owner.cy));
					y_element += 1;
					y_b = owner.y_trans(y_element * y_length);

				}
	
		    y_element = -1;
			y_b = owner.y_trans(y_element * y_length);
			while (y_b < owner.yyo)
				{
					g.drawLine((int) ((owner.xo - 3) * owner.cx),(int) (y_b * owner.cy),(int) ((owner.xo + 2) * owner.cx),(int) (y_b * owner.cy));
					g.drawString(Double.toString((int) (y_element * y_length * 10)/10.0),(int) (5 * owner.cx),(int) (y_b * owner.cy));
					y_element -= 1;
					y_b = owner.y_trans(y_element * y_length);
				}
			
			g.setColor(Color.red);
			if(owner.message2 != "")
				{
					g.drawString(owner.message2,(int) (320 * owner.cx),(int) (30 * owner.cy));
				}

			owner.message2 = "";
			// Genes with no categories are skipped. Gene balls get option1 = 0, so the index
			// counter never affects them.
			if(owner.f7_count%3 != 0)
				{
					for(int i=owner.cate_size;i<owner.bound;i++)
						{
							if(!((Gene) owner.gene_group.elementAt(i-owner.cate_size)).members.isEmpty())
								{
									Ball ball = (Ball) owner.balls.elementAt(i);
									ball.option1 = 0;
									ball.option2 = owner.name_count;
									ball.paint(g);
								}
						}
					// paint and drop an extra ball appended after the regular ones
					if(owner.balls.size() > owner.bound)
						{
							((Ball) (owner.balls.elementAt(owner.bound))).paint(g);
							owner.balls.remove(owner.bound);
						}

					if(!owner.corr_genelist.isEmpty())
						{
							for(int i=0;i<owner.corr_genelist.size();i++)
								{
									((Ball) (owner.corr_genelist.get(i))).paint(g);
								}
						}
                    if(owner.hl_gene != null)
                        {
                            owner.hl_gene.paint(g);
                        }
				}
			// Only categories with members are painted, in index order.
			if(owner.f7_count %3 != 2)	// draw categories unless only genes are shown
				{
					int number = 0;
					int count = 0;
					int label_x = owner.xxo + 10;
					int label_y = 0;
					for(int i=0;i<owner.cate_size;i++)
						{
							if(!((Category) owner.cate_group.elementAt(i)).members.isEmpty())
								{
									Ball ball = (Ball) owner.balls.elementAt(i);
									ball.option1 = owner.paint_count;
									ball.option2 = owner.name_count;
									ball.paint(g);
									if (owner.yo + count*13 > owner.yyo)
										{
											count = 0;
											label_x = label_x + 150;
											label_y = owner.yo + count*13;
										}
									count++;
									number++;
								}
							if(owner.hl_cat !=null)
								{owner.hl_cat.paint(g);
								}
						}
				}
			// Deleted balls are painted last in their removed style, so they sit on top of the
			// normal drawing.
			if(!owner.rem_balls.isEmpty())
				{
					for(int j=0; j<owner.rem_balls.size();j++)
						{
							Ball tempball = (Ball)(owner.rem_balls.elementAt(j));
							tempball.remove();
							tempball.paint(g);
						}
				}
		}
	}

	/**
	 * Text before the last sep; the whole text if sep is absent.
	 */
	private String get_pre(String str, String sep)
	{
		int l = str.lastIndexOf(sep);
		return (l == -1) ? str : str.substring(0,l);
	}

	/**
	 * Text after the last sep, or the whole text when sep is absent (lastIndexOf gives -1, plus 1
	 * is 0). Example: "1.2500E-3" with "E" gives "-3".
	 */
	private String get_app(String str, String sep)
	{
		return str.substring(str.lastIndexOf(sep)+1);
	}

	/**
	 * Saves the plot as a JPEG named after the data file header; cancelling the dialog writes
	 * nothing.
	 */
	public void exportImage() throws IOException
	{
		opf = new outputFile(null,get_pre(header,".") + "_plot.jpg");
		if (!opf.cancel)
			ImageIO.write(myCreateImage(), "jpg", opf.getOutFile());
    }
    
    public RenderedImage myCreateImage()
    {
		// Captures the top-left 78% by 90% of the frame on a white background. TYPE_INT_RGB has no
		// alpha channel, which suits JPEG output.
		int width = (int) (draw.c.getSize().width * 0.78);
		int height = (int) (draw.c.getSize().height * 0.9);
		BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D big = bi.createGraphics();
	
		big.setColor(Color.white);
		big.fillRect(0, 0, width, height);
	
		draw.paint(big);
		big.dispose();
		return bi;
    }

	/**
	 * Data value to reference-frame pixel, without the window stretch. Example: lx = 126, sc_x =
	 * 42, value 1.2 gives 176.
	 */
	private int x_trans(double xhelp)
	{
		double xlocation = lx + sc_x*xhelp;
		return (int) xlocation;
	}
	
	/**
	 * Subtracts because positive data y must appear higher on screen.
	 */
	private int y_trans(double yhelp)
	{
		double ylocation = ly - sc_y*yhelp;
		return (int) ylocation;
	}
	// Finds ball under the specified screen coor (if any).
	// If circle=true, uses ball center, else, uses bounding box.
	private int find_label(int x,int y, boolean circle)
	{
		// rad holds a squared distance, so the circle test accepts points within 3 px of a ball's
		// centre.
		int get = -1;
		int rad = 9;
		int min_circle = 100000;
		int min_rect = 100000;
		
		// min_circle stays 100000, so every hit passes its test and the highest matching index is
		// returned.
		if (circle)
			{
				for(int l=0; l<cate_size; l++)
					{
						Ball b1 = (Ball) balls.elementAt(l);
						int p1x = b1.loc.x;
						int p1y = b1.loc.y;
						int square_circle = (p1x - x)*(p1x - x) + (p1y - y)*(p1y - y);
						if(square_circle < rad)
							{
								if(min_circle > square_circle)
									{
										get = l;
									}
							}
					}
			}
		else
			{
				for(int l=0; l<cate_size; l++)
					{
						Ball b1 = (Ball) balls.elementAt(l);
						int p1x,p1y,p2x,p2y;
						// A moved label is tested at its moved anchor. Its box spans width to the
						// right and half the height upward from the anchor.
						if (b1.move)
							{
								p1x = b1.move_x;
								p1y = b1.move_y;
								p2x = p1x + b1.width;
								p2y = p1y - b1.height/2;
							}
						else
							{
								p1x = b1.loc.x;
								p1y = b1.loc.y;
								p2x = b1.loc.x + b1.width;
								p2y = b1.loc.y - b1.height/2;
							}
		                        
						// A product of differences is negative only when the point lies strictly
						// between the two box edges on that axis.
						if((p1x - x)*(p1x - p2x) < 0 && (p1y - y)*(p1y - p2y) < 0)
							{
								get = l;
							}
					}
			}
		
		return get;
	}

	/**
	 * Moves the existing balls after a zoom or resize instead of rebuilding them, so deletions,
	 * colours and highlights stay attached.
	 */
	public void move_all_points()
	{
		// The old stretch factors are kept to turn moved-label pixels back into reference-frame
		// values.
		double cx_ = this.cx;
		double cy_ = this.cy;
		this.cx = this.getSize().width*1.0 / oriDim.width;
		this.cy = this.getSize().height*1.0 / oriDim.height;
		for(int i=0; i<balls.size(); i++)
			{
				Ball ball = (Ball) balls.get(i);
				int x_new = (int) ((lx + sc_x*ball.x_ori)*cx);
				int y_new = (int) ((ly - sc_y*ball.y_ori)*cy);
				ball.loc = new Point(x_new,y_new);
                // need to carefully consider scale_x/y case, works under single case
                if (ball.move)
					{
						// Scales a moved label's distance from the axis by the last zoom factor.
						// Example: lx = 126, move_x = 300, scale_x = 0.9, both stretch factors 1.0
						// gives 126 + 0.9*174 ≈ 282.
						if(scale_x==1.0) ball.move_y = (int) ((ly - scale_y*(ly-ball.move_y/cy_))*cy);
						if(scale_y==1.0) ball.move_x = (int) ((lx + scale_x*(ball.move_x/cx_ - lx))*cx);
					}
			}

		// Highlight overlays and gene markers are separate Ball objects, so they are moved here as
		// well.
		if(hl_cat != null)
			{
				int x_new = (int) ((lx + sc_x*hl_cat.x_ori)*cx);
				int y_new = (int) ((ly - sc_y*hl_cat.y_ori)*cy);
				hl_cat.loc = new Point(x_new,y_new);
			}
		if(hl_gene != null)
			{
				int x_new = (int) ((lx + sc_x*hl_gene.x_ori)*cx);
				int y_new = (int) ((ly - sc_y*hl_gene.y_ori)*cy);
				hl_gene.loc = new Point(x_new,y_new);
			}
		if(corr_genelist.size() >0)
			{
				for(int i = 0; i< corr_genelist.size();i++)
					{
						Ball ball = (Ball) corr_genelist.get(i);
						int x_new = (int) ((lx + sc_x*ball.x_ori)*cx);
						int y_new = (int) ((ly - sc_y*ball.y_ori)*cy);
						ball.loc = new Point(x_new,y_new);
					}
			}
	}
}
