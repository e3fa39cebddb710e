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

public class AffyDialog extends JDialog{
	
	//Define the file name(microarray):
	private JTextField file_name=new JTextField(15);
	
	//Select the microarray file:
	private ImageIcon openIcon=new ImageIcon(GifiArray.dir+GifiArray.file_sep+"bin"+GifiArray.file_sep+"open.gif");
	private JButton find_file=new JButton("Affymetrix File",openIcon);
	
	//Define the file name(data quality):
	private JTextField file_dataQC=new JTextField(15);
	
	//Select the file(data quality):
	private JButton find_dataQC=new JButton("Data Quality File",openIcon);
	
	//Define the file name(category information):
	private JTextField file_catinfo=new JTextField(15);
	
	//Select the file(category information):
	private JButton find_catinfo=new JButton("Sample Information File",openIcon);
	
	//If cancel the dialog:
	public boolean cancel=true;
	
	//Define the specie panel:
	private ButtonGroup group_specie=new ButtonGroup();
	private JRadioButton c1=new JRadioButton("Human");
	private JRadioButton c2=new JRadioButton("Mouse");
	private JRadioButton c3=new JRadioButton("Yeast");
	private JRadioButton c4=new JRadioButton("Fruitfly");
	
	//Table options:
	private ButtonGroup group_table=new ButtonGroup();
	private JRadioButton c5=new JRadioButton("Yes");
	private JRadioButton c6=new JRadioButton("No");
	
	//define the group of change status:
	private ButtonGroup group_change=new ButtonGroup();
	
	//define the options of change status:
	private JRadioButton c9=new JRadioButton("Present/Absent");
	private JRadioButton c10=new JRadioButton("Up/Down");
	private JRadioButton c11=new JRadioButton("Change/Unchange");
	
	//Define the parameters setting panel:
	private JButton ok;// confirm the settings
	
	//Paramter settings:
	//ratio threshold:
	private JLabel ratio_lab=new JLabel("Ratio Threshold");
	private JTextField ratio=new JTextField(5);
	
	//pth threshold:
	private JLabel p_lab=new JLabel("DQC Threshold");
	private JTextField p_th=new JTextField(5);
	//row numeber threshold:
	private JLabel row_lab=new JLabel("Row Threshold");
	private JTextField row_th=new JTextField(5);
	//column number threshold:
	private JLabel col_lab=new JLabel("Column Threshold");
	private JTextField col_th=new JTextField(5);
	//weight threshold:
	private JLabel wei_lab=new JLabel("Weight");
	private JTextField wei_th=new JTextField(5);//weight
	private JPanel input=new JPanel();
	private JPanel panel=new JPanel();//panel of specie
	private JPanel panel1=new JPanel();//panel of table
	private JPanel panel4=new JPanel();//panel of browser
	private JPanel panel3=new JPanel();//panel of change
	
	//Specie selected
	public static int choice_specie=0;
	
	//Table?
	public int choice_table=1; //default not
	
	//Analysis?
	public final int choice_analyze=1; //default yes; (constant)
	
	//Change status?
	public static int choice_change=0; //default: present/absent
	
	//Define the parameters:	
	public static File file=null;
	public static File dataQCfile=null;
	public static File catinfofile=null;
	public static int row=2;// row threshold
	public static int col=20;// column threshold
	public static double rat_user=1.5; //ratio in the original space
	public static double  rat =1.5; //ratio in log2 space
	public static double pth=0.1; //data quality threshold
	public static double weight=0.5; // weight threshold
	private int t=1;
	
	//Construtor of AffyDialog:
	public AffyDialog(JFrame f){
		
		//Set the frame:
		super(f,"Load Affymetrix File",true);
		setSize(400,420);
		setLocation(300,200);
		file_name.setEditable(false);
		file_dataQC.setEditable(false);
		file_catinfo.setEditable(false);
		// Settings are static, so a new dialog starts from the choices made in the last confirmed
		// one; the file fields show only the name, not the path.
		if(file!=null)file_name.setText(file.getName());
		if(dataQCfile!=null)file_dataQC.setText(dataQCfile.getName());
		if(catinfofile!=null)file_catinfo.setText(catinfofile.getName());
		ratio.setText(Double.toString(rat_user));
		p_th.setText(Double.toString(pth));
		row_th.setText(Integer.toString(row));
		col_th.setText(Integer.toString(col));
		wei_th.setText(Double.toString(weight));
		// choice_specie indexes c1..c4 in this order; any value outside 0..3 leaves no organism
		// selected.
		switch(choice_specie){
			case 0: c1.setSelected(true);break;
			case 1: c2.setSelected(true);break;
			case 2: c3.setSelected(true);break;
			case 3: c4.setSelected(true);break;
			default: break;
		}
		group_specie.add(c1);
		group_specie.add(c2);
		group_specie.add(c3);
		group_specie.add(c4);
		
	    //Display the selection: yes or no:
		c6.setSelected(true);
	    //group the table options
		group_table.add(c5);
		group_table.add(c6);
		
		// choice_change maps 0, 1, 2 to c9, c10, c11, matching the codes set in ChangeListener;
		// panel3 shows them in a different visual order.
		switch(choice_change){
			case 0: c9.setSelected(true);break;
			case 1: c10.setSelected(true);break;
			case 2: c11.setSelected(true);break;
			default: break;
		}
		group_change.add(c10);
		group_change.add(c9);
		group_change.add(c11);
		
		panel.setBorder(BorderFactory.createTitledBorder("Select Organism"));
		panel.setLayout(new GridLayout(1,3));
		panel.add(c1);
		panel.add(c2);
		panel.add(c3);
		panel.add(c4);
		
		panel1.setBorder(BorderFactory.createTitledBorder("Create Table"));
	    panel1.setLayout(new GridLayout(1,2));
	    panel1.add(c5);
	    panel1.add(c6);
	    
	    panel3.setBorder(BorderFactory.createTitledBorder("Select Change Status"));
	    panel3.setLayout(new GridLayout(1,2));
	    panel3.add(c9);
	    panel3.add(c11);
	    panel3.add(c10);
	    
	    panel4.setBorder(BorderFactory.createTitledBorder("File Browser"));
	    panel4.setLayout(new GridLayout(2,2));
	    panel4.add(find_file);
	    panel4.add(file_name);
	    // find_dataQC and file_dataQC are never placed on a panel, so the data quality file can
	    // only keep its earlier value here.
	    panel4.add(find_catinfo);
	    panel4.add(file_catinfo);
	    
		//Create the content panel of AffyDialog:
		Container contentPane=getContentPane();
		ok=new JButton("OK");
		
	    input.setBorder(BorderFactory.createTitledBorder("Parameter Setting"));
	    // Four rows match the four label/field pairs added below; adding the DQC pair would need
	    // five rows.
	    input.setLayout(new GridLayout(4,2));
	    input.add(ratio_lab);
	    input.add(ratio);
	    input.add(row_lab);
	    input.add(row_th);
	    input.add(col_lab);
	    input.add(col_th);
	    input.add(wei_lab);
	    input.add(wei_th);
	    
	    //Set the way to display:
	    contentPane.setLayout(new FlowLayout());
		contentPane.add(panel4);
		contentPane.add(input);
		contentPane.add(panel);
		contentPane.add(panel1);
		contentPane.add(panel3);
		contentPane.add(ok);
		
		//Add listener for panel:
		c1.addActionListener(new SpecieListener());
		c2.addActionListener(new SpecieListener());
		c3.addActionListener(new SpecieListener());
		c4.addActionListener(new SpecieListener());
		c5.addActionListener(new TableListener());
		c6.addActionListener(new TableListener());
		c9.addActionListener(new ChangeListener());
		c10.addActionListener(new ChangeListener());
		c11.addActionListener(new ChangeListener());
		
		//Set the default close operation for AffyDialog:
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		//Add listener for finding microarray file:
		find_file.addActionListener(new ActionListener(){
		  public void actionPerformed(ActionEvent e){
		    JFileChooser chooser=new JFileChooser(GifiArray.dir+GifiArray.file_sep+"data");
		    FindFile filter_txt=new FindFile();
		    chooser.addChoosableFileFilter(filter_txt);
		    // A cancelled or closed chooser clears the stored file rather than keeping the
		    // previous one.
		    int returnVal=chooser.showOpenDialog(AffyDialog.this);
			//Action after selecting the file:
			if(returnVal==JFileChooser.APPROVE_OPTION){
			  file=chooser.getSelectedFile();
			  file_name.setText(file.getName());
			}
			//Action after cancelling to select:
			else{
			  file=null;
			  file_name.setText(null);
			}			
		}
	  });
		//Add the listener to find the data quality file:
		find_dataQC.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				JFileChooser chooser=new JFileChooser(GifiArray.dir+GifiArray.file_sep+"data");
				FindFile filter_txt=new FindFile();
				chooser.addChoosableFileFilter(filter_txt);
				int returnVal=chooser.showOpenDialog(AffyDialog.this);
				//Action after selecting the file:
				if(returnVal==JFileChooser.APPROVE_OPTION){
					dataQCfile=chooser.getSelectedFile();
					file_dataQC.setText(dataQCfile.getName());
				}
				//Action after cancelling to select file
				else{
					dataQCfile=null;
					file_dataQC.setText(null);
				}				
			}
		});
		//Add listener to find the category information file
		find_catinfo.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				JFileChooser chooser=new JFileChooser(GifiArray.dir+GifiArray.file_sep+"data");
				FindFile filter_txt=new FindFile();
				chooser.addChoosableFileFilter(filter_txt);
				int returnVal=chooser.showOpenDialog(AffyDialog.this);
				//Action after selecting the file:
				if(returnVal==JFileChooser.APPROVE_OPTION){
					catinfofile=chooser.getSelectedFile();
					file_catinfo.setText(catinfofile.getName());
				}
				//Action after cancelling to select file
				else{
					catinfofile=null;
					file_catinfo.setText(null);
				}				
			}
		});		
		
		//Add listener to ok:
		ok.addActionListener(new ActionListener(){
		    public void actionPerformed(ActionEvent e){
			  	// cancel is cleared after parsing, so it stays true if a parse throws.
			  	// Non-numeric text in any field throws NumberFormatException here. Fields parsed
			  	// before the failure keep their new values, later ones keep the old ones, and the
			  	// dialog stays open.
			  	rat_user=Double.parseDouble(ratio.getText());
			  	// Stores the ratio as log base 2 by dividing natural logs, so 1.5 becomes about
			  	// 0.585 and 2 becomes 1. Zero gives negative infinity and a negative value gives
			  	// NaN.
			  	rat=(Math.log(Double.parseDouble(ratio.getText())))/(Math.log(2));
			  	// p_th is parsed even though it is never added to the layout, so it always returns
			  	// the value it was loaded with.
			  	pth=Double.parseDouble(p_th.getText());
			  	row=Integer.parseInt(row_th.getText());
			  	col=Integer.parseInt(col_th.getText());
			  	weight=Double.parseDouble(wei_th.getText());
			  	// Closing by the window button skips this handler, so cancel stays true and no
			  	// field is read back.
			  	cancel=false;
			  	dispose();
			    }
		});
	}
	
	/////////inner class/////////////////
	class SpecieListener implements ActionListener{
		/**
		 * Matches on the button text, so renaming a radio button label silently stops updating
		 * choice_specie.
		 */
		public void actionPerformed(ActionEvent le){
			String label=le.getActionCommand();
			
			if(label.equals("Human")) choice_specie=0;
			else if(label.equals("Mouse")) choice_specie=1;
			else if(label.equals("Yeast")) choice_specie=2;
			else if(label.equals("Fruitfly"))choice_specie=3;
			
		}
	}
	
	class TableListener implements ActionListener{
		/**
		 * Sets 0 for "Yes" and 1 for "No"; only this dialog instance sees it because the field is
		 * not static.
		 */
		public void actionPerformed(ActionEvent l){
			String label=l.getActionCommand();
			if(label.equals("Yes")) choice_table=0;
			else if(label.equals("No"))choice_table=1;
		}
	}
	
	class ChangeListener implements ActionListener{
		/**
		 * Codes must stay 0, 1, 2 to agree with the switch that restores the selection in the
		 * constructor.
		 */
		public void actionPerformed(ActionEvent e){
			String label=e.getActionCommand();
			if(label.equals("Present/Absent")) choice_change=0;//present/absent
			else if(label.equals("Up/Down")) choice_change=1;//up/down
			else if(label.equals("Change/Unchange")) choice_change=2;//change/unchange
		}
	}
}
