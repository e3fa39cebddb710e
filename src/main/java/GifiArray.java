/*
 * Main window of Gifi Array Analyzer. A first start registers the user (Register writes the user
 * file under bin/); every start reads the user name and the browser command from that file. The
 * left panel's component 0 is the output area, which the plot's tables replace; the right panel
 * holds the plot's gene tables. The menus load data, fit it with Homals and open Plot_category.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class GifiArray extends JFrame implements ActionListener
{
	/**
	 * Working directory whose bin folder holds the user file, the icon and the indicator files;
	 * the constructor reads it, so a change made before the frame is built moves all of them,
	 * though cat_chip has already taken its path when the class was loaded.
	 */
	public static String dir = System.getProperty("user.dir");
	public static String file_sep = System.getProperty("file.separator");
	/**
	 * Second line of the user file, read at each start; empty until the constructor has run.
	 */
	public static String browser = "";
	// -1 lets DataBase pick its server; a gifi.db.url setting takes a number outside its list
	public static int server_num = (System.getProperty("gifi.db.url") == null) ? -1 : 6;
	/**
	 * fit_plot sets this to 0 before Homals runs and treats any other value afterwards as a failed
	 * fit, keeping the old plot.
	 */
	public static int err = 0;
	public static ImageIcon cat_chip = new ImageIcon(dir + file_sep + "bin" + file_sep + "icon.gif");
	public static int scrW, scrH;
	/**
	 * Public and static, unlike the other items; the print and Export Table items start disabled.
	 */
	public static JMenuItem print_main, print_left, print_right, export_table;

	private String user_name;
	private JTextArea output = new JTextArea(30, 40);
	private JPanel left = new JPanel(new BorderLayout());
	private JPanel right = new JPanel(new BorderLayout());
	private JMenuItem load_cdna, load_affy, load_ind, export_list, export_image, exit;
	private JMenuItem sel_up, sel_down, replot, add_go, select_go, about;

	private Homals homals;
	// holds the server table of the plotted genes; null when none was created
	private Indicator indicator;
	private Plot_category plot;
	private int specie;
	private String data_name;
	private double weight;
	/**
	 * GO category list of the current plot; Replot and Select GO Term pass it again, so the new
	 * plot keeps the added terms.
	 */
	private Vector add_list;

	public GifiArray() throws IOException
	{
		super("Gifi Array Analyzer");
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		scrW = screen.width;
		scrH = screen.height;
		String user_file = dir + file_sep + "bin" + file_sep + "user.txt";
		if(!new File(user_file).exists())
			new Register(this, dir, user_file);
		// Checked a second time because registration may end without writing the file; the program
		// then exits with status 0.
		if(!new File(user_file).exists())
			System.exit(0);
		// Line one is the user name, line two the browser command; a shorter file leaves the
		// missing ones null.
		BufferedReader in = new BufferedReader(new FileReader(user_file));
		user_name = in.readLine();
		browser = in.readLine();
		in.close();

		setIconImage(cat_chip.getImage());
		JMenuBar bar = new JMenuBar();
		JMenu file = new JMenu("File");
		load_cdna = add_item(file, "Load cDNA MicroArray File");
		load_affy = add_item(file, "Load Affymetrix File");
		load_ind = add_item(file, "Load Indicator File");
		file.addSeparator();
		export_table = add_item(file, "Export Table");
		export_list = add_item(file, "Export List");
		export_image = add_item(file, "Export Image");
		file.addSeparator();
		print_main = add_item(file, "Print Plot");
		print_left = add_item(file, "Print Left Table");
		print_right = add_item(file, "Print Right Table");
		file.addSeparator();
		exit = add_item(file, "Exit");
		JMenu edit = new JMenu("Edit");
		sel_up = add_item(edit, "Select Up Categories");
		sel_down = add_item(edit, "Select Down Categories");
		replot = add_item(edit, "Replot");
		JMenu go = new JMenu("GO");
		add_go = add_item(go, "Add GO Categories");
		select_go = add_item(go, "Select GO Term");
		JMenu help = new JMenu("Help");
		about = add_item(help, "About");
		bar.add(file);
		bar.add(edit);
		bar.add(go);
		bar.add(help);
		setJMenuBar(bar);
		export_table.setEnabled(false);
		print_main.setEnabled(false);
		print_left.setEnabled(false);
		print_right.setEnabled(false);

		output.setEditable(false);
		left.add(output);
		getContentPane().setLayout(new GridLayout(1, 2));
		getContentPane().add(left);
		getContentPane().add(right);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		// Five sixths of the screen in each direction, e.g. 1920x1080 gives 1600x900.
		setSize(scrW*5/6, scrH*5/6);
		show();
	}

	public static void main(String[] args) throws IOException
	{
		new GifiArray();
	}

	private JMenuItem add_item(JMenu menu, String text)
	{
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(this);
		menu.add(item);
		return item;
	}

	/**
	 * Branch order matters: loading, About and Exit need no plot, every branch after the plot null
	 * check needs one, and the GO items also need indicator. A bad number or a server failure is
	 * written to the output area, and the old plot stays because fit_plot is never reached.
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object src = e.getSource();
		try
		{
			if(src == load_cdna)
			{
				IndDialog dia = new IndDialog(this);
				dia.setVisible(true);
				// The loaded values are read from the dialog's static fields once setVisible
				// returns; only cancel and choice_table belong to the dialog object. A cancelled
				// dialog or a missing file loads nothing.
				if(!dia.cancel && IndDialog.file != null)
					build(IndDialog.file, IndDialog.dataQCfile, IndDialog.catinfofile, IndDialog.rat, IndDialog.pth,
						IndDialog.col, IndDialog.row, IndDialog.choice_change, IndDialog.choice_specie,
						dia.choice_table, IndDialog.weight, false);
			}
			else if(src == load_affy)
			{
				AffyDialog dia = new AffyDialog(this);
				dia.setVisible(true);
				if(!dia.cancel && AffyDialog.file != null)
					build(AffyDialog.file, AffyDialog.dataQCfile, AffyDialog.catinfofile, AffyDialog.rat, AffyDialog.pth,
						AffyDialog.col, AffyDialog.row, AffyDialog.choice_change, AffyDialog.choice_specie,
						dia.choice_table, AffyDialog.weight, true);
			}
			else if(src == load_ind)
				load_indicator();
			else if(src == about)
				new About();
			else if(src == exit)
				System.exit(0);
			else if(plot == null)
				output.append("Load a data file first\n");
			else if(src == export_table)
				plot.exportTable();
			else if(src == export_list)
				plot.exportList();
			else if(src == export_image)
				plot.exportImage();
			else if(src == print_main)
				PrintUtilities.printComponent(plot.draw);
			else if(src == print_left)
				Print_table.printComponent(plot.table);
			else if(src == print_right)
				Print_table.printComponent(plot.table1);
			else if(src == sel_up || src == sel_down)
			{
				// Up runs seperate_balls2 and Down runs seperate_balls1; the plot is only
				// repainted, not fitted again.
				if(src == sel_up)
					plot.seperate_balls2();
				else
					plot.seperate_balls1();
				plot.repaint();
			}
			else if(src == replot)
			{
				// The plot drops its categories and genes first; then Homals is fitted again with
				// the same GO list.
				plot.remove_cate();
				plot.remove_gene();
				fit_plot(add_list);
			}
			else if(indicator == null)
				output.append("GO categories need a plot whose genes are on the server (Create Table: Yes)\n");
			else if(src == add_go)
				add_go();
			else if(src == select_go)
				select_go();
		}
		catch(IOException | SQLException | NumberFormatException ex)
		{
			output.append("ERROR: " + ex + "\n");
		}
	}

	/**
	 * Writes the indicator file under bin/, named after the data file, fits it and plots it.
	 */
	private void build(File file, File dataQC, File catinfo, double rat, double pth, int col, int row,
		int change, int specie, int table, double weight, boolean affy) throws IOException
	{
		// Indicator file is bin/ind_ followed by the data file name, e.g. example_cdna.txt gives
		// bin/ind_example_cdna.txt.
		File ind_file = new File(dir + file_sep + "bin" + file_sep + "ind_" + file.getName());
		Indicator ind = new Indicator(output, file, dataQC, ind_file, rat, pth, col, row, change,
			specie, table, user_name, affy);
		ind.build_indicator();
		homals = new Homals(ind.get_rowsize(), ind.get_colsize(), output);
		homals.initialize(ind_file, weight);
		if(catinfo != null)
			homals.addcatinfo(catinfo);
		// Cleared first, so a plot without a server table leaves the GO items refusing with a
		// message; choice 0 is the one that puts the genes on the server, and only then gene
		// information is added.
		indicator = null;
		if(table == 0)
		{
			homals.addgeneinfo(ind.gene_acc, ind.gene_info_gn, ind.gene_info_ugid, ind.gene_info_ugtl);
			indicator = ind;
		}
		this.specie = specie;
		this.weight = weight;
		data_name = file.getName();
		// A new data file starts with no GO list.
		fit_plot(null);
	}

	private void load_indicator() throws IOException, SQLException
	{
		IndModDialog dia = new IndModDialog(this, "Load Indicator File");
		dia.setVisible(true);
		if(dia.cancel || dia.file == null)
			return;
		homals = new Homals(100, 100, output);
		// The weight comes from the cDNA dialog's static field, whatever it last held.
		homals.initialize(dia.file, IndDialog.weight);
		// Runs before ind_table_query, which queries for the same user name.
		homals.to_database(user_name);
		indicator = new Indicator(output, user_name, IndModDialog.choice_specie);
		indicator.ind_table_query();
		homals.addgeneinfo(indicator.gene_acc, indicator.gene_info_gn, indicator.gene_info_ugid, indicator.gene_info_ugtl);
		specie = IndModDialog.choice_specie;
		weight = IndDialog.weight;
		data_name = dia.name;
		fit_plot(null);
	}

	/**
	 * Fits the current data; without an error the new plot replaces the old one.
	 */
	private void fit_plot(Vector list)
	{
		err = 0;
		homals.run();
		// On a failed fit the old plot, its tables and add_list all stay as they were.
		if(err != 0)
			return;
		if(plot != null)
			plot.dispose();
		// Left panel gets back the output area alone and the right panel is emptied, so the tables
		// of the old plot go with it.
		left.removeAll();
		left.add(output);
		left.validate();
		left.repaint();
		right.removeAll();
		right.repaint();
		// Set only after a successful fit, so a failed Replot keeps the earlier list.
		add_list = list;
		plot = new Plot_category(homals.categome, homals.genome, left, right, specie, data_name, list);
	}

	private String ask_ontology(String title) throws SQLException
	{
		// With an options array the dialog shows a choice box; it returns null on cancel, and then
		// no query runs and the caller stops.
		String type = (String) JOptionPane.showInputDialog(this, "Ontology", title, JOptionPane.QUESTION_MESSAGE,
			null, new String[] {"bp", "mf", "cc"}, "bp");
		if(type != null)
			indicator.go_query(type);
		return type;
	}

	private void add_go() throws SQLException
	{
		String type = ask_ontology("Add GO Categories");
		if(type == null)
			return;
		// Cancel, or OK with no term selected, adds nothing.
		JList list = new JList(indicator.go_term);
		if(JOptionPane.showConfirmDialog(this, new JScrollPane(list), "Add GO Categories",
				JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION || list.isSelectionEmpty())
			return;
		indicator.type = type;
		indicator.sel_list = new Vector(list.getSelectedValuesList());
		// Each added category gets the ontology as suffix, e.g. GO:0006915.bp.
		homals.add_cat(indicator.sel_list, indicator.go_term, indicator.go_id, indicator.go_gene, "." + type, weight);
		fit_plot(indicator.sel_list);
	}

	private void select_go() throws SQLException
	{
		String type = ask_ontology("Select GO Term");
		if(type == null)
			return;
		Object term = JOptionPane.showInputDialog(this, "GO term", "Select GO Term", JOptionPane.QUESTION_MESSAGE,
			null, indicator.go_term.toArray(), null);
		if(term == null)
			return;
		// Term and ontology are kept on indicator before slctgo, and the refit keeps the GO list
		// added earlier.
		indicator.term = term;
		indicator.type = type;
		homals.slctgo(term, type, indicator.go_term, indicator.go_gene);
		fit_plot(add_list);
	}
}
