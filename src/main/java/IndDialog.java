/*
 * Shows a modal dialog that collects three input files (cDNA MicroArray, data quality and sample
 * information), five numeric thresholds and three radio-button choices. Most results are held in
 * static fields, so they outlive each dialog instance, and the constructor fills its controls from
 * whatever the previous dialog left there. Each file button opens a chooser in the application's
 * data directory. Approving the chooser stores the file, and cancelling it clears the file. The
 * radio listeners write their choice fields on every click. OK parses the text fields into the
 * statics, turns the ratio into a base-2 logarithm, clears cancel and disposes the dialog.
 */
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * This class is a JDialog component to setup parameters used when
 * loading cDNA MicroArray data files.
 * 
 */
 
public class IndDialog extends JDialog {
	/**
	 * Read-only, and it shows only the chosen file's name, never its path.
	 */
	private JTextField file_name = new JTextField(15);
	/**
	 * The icon path is built with the system separator under the application directory.
	 */
	private ImageIcon openIcon =new ImageIcon(GifiArray.dir + GifiArray.file_sep+"bin"+GifiArray.file_sep+"open.gif");
	/**
	 * Field initializers run in textual order, so openIcon is already built here; moving it below
	 * the buttons would give them a null icon.
	 */
	private JButton find_file = 
	                new JButton("cDNA MicroArray File", openIcon);
	private JTextField file_dataQC = new JTextField(15);
	private JButton find_dataQC = new JButton("Data Quality File", openIcon);
	private JTextField file_catinfo = new JTextField(15);
	private JButton find_catinfo = new JButton("Sample Information File", openIcon);
	/**
	 * Starts true and only a successful OK clears it, so closing the window leaves it true.
	 */
	public boolean cancel=true;
	// Generate Gui components
	private ButtonGroup group_specie=new ButtonGroup();
	private JRadioButton c1 = new JRadioButton("Human");
	private JRadioButton c2 = new JRadioButton("Mouse");
	private JRadioButton c3 = new JRadioButton("Yeast");
	private JRadioButton c4 = new JRadioButton("Fruitfly");
	private ButtonGroup group_table=new ButtonGroup();
	private JRadioButton c5 = new JRadioButton("Yes");
	private JRadioButton c6 = new JRadioButton("No");
	private ButtonGroup group_change=new ButtonGroup();
	private JRadioButton c9 = new JRadioButton("Change/Unchange");
	private JRadioButton c10 = new JRadioButton("Up/Down");
	private JButton ok;
	private JLabel ratio_lab = new JLabel("Ratio Threshold");
	private JTextField ratio = new JTextField(5);
	private JLabel p_lab = new JLabel("DQC Threshold");
	private JTextField p_th = new JTextField(5);
	private JLabel row_lab = new JLabel("Row Threshold");
	private JTextField row_th = new JTextField(5);
	private JLabel col_lab = new JLabel("Column Threshold");
	private JTextField col_th = new JTextField(5);
	private JLabel wei_lab = new JLabel("Weight");
	private JTextField wei_th = new JTextField(5);
	private JPanel input = new JPanel();
	private JPanel panel = new JPanel(); // Select Organism
	private JPanel panel1 = new JPanel(); // Create Table
	private JPanel panel4 = new JPanel(); // Input file
	private JPanel panel3 = new JPanel();
	/**
	 * 0 to 3 map to Human, Mouse, Yeast and Fruitfly, the same indexes the constructor's switch
	 * uses to preselect a button.
	 */
	public static int choice_specie=0;
	/**
	 * Instance field starting at 1 ("No"), matching c6, which the constructor always selects.
	 */
	public int choice_table=1;
	/**
	 * 1 means Up/Down and 2 means Change/Unchange, the reverse of the panel's button order.
	 */
	public static int choice_change=1;
	public static File file=null;
	public static File dataQCfile=null;
	public static File catinfofile=null;
	public static int row=2;
	public static int col=20;
	/**
	 * rat_user is the ratio the user sees, and rat is its base-2 logarithm: log2(1.5) ≈ 0.585, so
	 * the two defaults agree.
	 */
	public static double rat_user=1.5;
	public static double rat=0.585;
	public static double pth=0.1;
	public static double weight=0.5;
	public final int choice_analyze=1;

/**
 * Constructor to construct userinterface framework to do preprocessing 
 * when loading cDNA MicroArray data files. 
 * 
 * @param frame    frame of application
 */
	public IndDialog(JFrame frame){
		super(frame, "Load cDNA MicroArray Data File", true);
		setSize(400, 420);
		setLocation(300,200);
		// Setup components and events
		file_name.setEditable(false);
		file_dataQC.setEditable(false);
		file_catinfo.setEditable(false);
		// Prefills from files chosen in an earlier dialog, since these fields are static.
		if(file!=null) file_name.setText(file.getName());
		if(dataQCfile!=null) file_dataQC.setText(dataQCfile.getName());
		if(catinfofile!=null) file_catinfo.setText(catinfofile.getName());
		// The field shows rat_user rather than rat, so the user edits 1.5, not 0.585.
		ratio.setText(Double.toString(rat_user));
		p_th.setText(Double.toString(pth));
		row_th.setText(Integer.toString(row));
		col_th.setText(Integer.toString(col));
		wei_th.setText(Double.toString(weight));
		// A value outside 0 to 3 leaves no organism selected.
		switch(choice_specie){
			case 0: c1.setSelected(true);break;
			case 1: c2.setSelected(true);break;
			case 2: c3.setSelected(true);break;
			case 3: c4.setSelected(true);break;
			default:break;
		}
		group_specie.add(c1);
		group_specie.add(c2);
		group_specie.add(c3);
		group_specie.add(c4);
		// Always "No" for a new dialog, whatever an earlier instance chose, because choice_table
		// is not static.
		c6.setSelected(true);
		group_table.add(c5);
		group_table.add(c6);
		switch(choice_change){
		    case 1: c10.setSelected(true);break;
			case 2: c9.setSelected(true);break;
			default:break;
		}
		group_change.add(c9);
		group_change.add(c10);
		panel.setBorder(BorderFactory.createTitledBorder("Select Organism"));
		panel.setLayout(new GridLayout(1,3));
		panel.add(c1);
		panel.add(c2);
		panel.add(c3);
		panel.add(c4);
		panel1.setBorder(BorderFactory.createTitledBorder("Create Table"));
		panel1.setLayout(new GridLayout(1, 2));
		panel1.add(c5);
		panel1.add(c6);
		panel3.setBorder(BorderFactory.createTitledBorder("Select Grouping Method"));
		panel3.setLayout(new GridLayout(1, 2));
		panel3.add(c9);
		panel3.add(c10);
		panel4.setBorder(BorderFactory.createTitledBorder("File Browser"));
		// Three rows of two columns put each file button beside its name field.
		panel4.setLayout(new GridLayout(3,2));
	    panel4.add(find_file);
	    panel4.add(file_name);
	    panel4.add(find_dataQC);
	    panel4.add(file_dataQC);
	    panel4.add(find_catinfo);
	    panel4.add(file_catinfo);
		Container contentPane=getContentPane();
		ok = new JButton("OK");
		input.setBorder(BorderFactory.createTitledBorder("Parameter Setting"));
		input.setLayout(new GridLayout(5,2));
		input.add(ratio_lab);
		input.add(ratio);
		input.add(p_lab);
		input.add(p_th);
		input.add(row_lab);
		input.add(row_th);
		input.add(col_lab);
		input.add(col_th);
		input.add(wei_lab);
        input.add(wei_th);
		// FlowLayout wraps the titled panels inside the 400-pixel width, in the order they are
		// added.
		contentPane.setLayout(new FlowLayout());
		contentPane.add(panel4);
		contentPane.add(input);
		contentPane.add(panel);
		contentPane.add(panel3);
		contentPane.add(panel1);
		contentPane.add(ok);
		c1.addActionListener(new SpecieListener());
        c2.addActionListener(new SpecieListener());
        c3.addActionListener(new SpecieListener());
        c4.addActionListener(new SpecieListener());
        c5.addActionListener(new TableListener());
        c6.addActionListener(new TableListener());
        c9.addActionListener(new ChangeListener());
        c10.addActionListener(new ChangeListener());
		// Disposing on close does not touch cancel, which stays true.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		find_file.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent event) {	    		   		
			    JFileChooser chooser = new JFileChooser(GifiArray.dir + GifiArray.file_sep+"data");
				chooser.addChoosableFileFilter(new FindFile());
			    if(chooser.showOpenDialog(IndDialog.this)==JFileChooser.APPROVE_OPTION) {
					// Stores the whole File, although only its name is shown.
					file= chooser.getSelectedFile();
					file_name.setText(file.getName());
				}
				else {
					// Cancelling the chooser discards any file chosen before, not just the new
					// pick.
					file=null;
					file_name.setText(null);
				}									
		    }
		});
		find_dataQC.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent event) {	    		   		
			    JFileChooser chooser = new JFileChooser(GifiArray.dir + GifiArray.file_sep+"data");
				chooser.addChoosableFileFilter(new FindFile());
			    if(chooser.showOpenDialog(IndDialog.this)==JFileChooser.APPROVE_OPTION) {
					dataQCfile= chooser.getSelectedFile();
					file_dataQC.setText(dataQCfile.getName());
				}
				else {
					dataQCfile=null;
					file_dataQC.setText(null);
				}									
		    }
		});
		find_catinfo.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent event) {	    		   		
			    JFileChooser chooser = new JFileChooser(GifiArray.dir + GifiArray.file_sep+"data");
				chooser.addChoosableFileFilter(new FindFile());
			    if(chooser.showOpenDialog(IndDialog.this)==JFileChooser.APPROVE_OPTION) {
					catinfofile= chooser.getSelectedFile();
					file_catinfo.setText(catinfofile.getName());
				}
				else {
					catinfofile=null;
					file_catinfo.setText(null);
				}									
		    }
		});
		ok.addActionListener(new ActionListener(){
		    public void actionPerformed(ActionEvent ev){
				// Any non-numeric text in the parameter fields throws NumberFormatException here,
				// before cancel is cleared, so the dialog stays open and closing it still cancels.
				rat_user=Double.parseDouble(ratio.getText());				
				// Natural log divided by ln 2 gives log base 2; for example, a ratio of 2.0 gives
				// 1.0. A ratio of 0 gives negative infinity and a negative ratio gives NaN, and
				// neither throws.
				rat=Math.log(Double.parseDouble(ratio.getText()))/Math.log(2.0);
				// User input ratio becomes log transform
				pth=Double.parseDouble(p_th.getText());
				// If this parse fails, rat_user, rat and pth already hold the new values, while
				// row, col and weight keep the old ones.
				row=Integer.parseInt(row_th.getText());
				col=Integer.parseInt(col_th.getText());
				weight=Double.parseDouble(wei_th.getText());
				// Reached only when every field has parsed.
				cancel=false;
				dispose();
			}
		});
	}
	// Action Listener for species choice button group
	class SpecieListener implements ActionListener{
    	public void actionPerformed(ActionEvent event){
    		String arg = event.getActionCommand();
		    // A radio button's action command defaults to its label, so renaming a button means
		    // changing this string too.
		    if(arg.equals("Human")) choice_specie=0;
		    else if (arg.equals("Mouse")) choice_specie=1;
		    else if(arg.equals("Yeast")) choice_specie=2;
		    else if(arg.equals("Fruitfly")) choice_specie=3;
		}
    }
	class TableListener implements ActionListener{
    	public void actionPerformed(ActionEvent event){
    		String arg = event.getActionCommand();
		    // 0 means "Yes" and 1 means "No".
		    if(arg.equals("Yes")) choice_table=0;
		    else if (arg.equals("No")) choice_table=1;
		}
    }
	class ChangeListener implements ActionListener{
    	public void actionPerformed(ActionEvent event){
    		String arg = event.getActionCommand();
		    // Unlike the two other listeners, this one writes a static field, so the choice
		    // carries into the next dialog.
		    if(arg.equals("Change/Unchange")) choice_change=2;
		    else if (arg.equals("Up/Down")) choice_change=1;
		}
    }
}
