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

public class ArrayDialog extends JDialog{
	
	//Define the file name(microarray):
	private JTextField file_name=new JTextField(15);
	
	//Select the microarray file:
	private ImageIcon openIcon=new ImageIcon(GifiArray.dir+GifiArray.file_sep+"bin"+GifiArray.file_sep+"open.gif");
	private JButton find_file=new JButton("MicroArray File",openIcon);
	
	//Define the file name(data quality):
	private JTextField file_dataQC=new JTextField(15);
	
	//Select the file(data quality):
	private JButton find_dataQC=new JButton("Data Quality File",openIcon);
	
	//Define the file name(category information):
	private JTextField file_catinfo=new JTextField(15);

	//If cancel the dialog:
	public boolean cancel=true;
	
	//Define the specie panel:
	private ButtonGroup group_specie=new ButtonGroup();
	private JRadioButton c1=new JRadioButton("Human");
	private JRadioButton c2=new JRadioButton("Mouse");
	private JRadioButton c3=new JRadioButton("Yeast");
	private JRadioButton c4=new JRadioButton("Fruitfly");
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
	
	private JPanel panel4=new JPanel();//panel of browser
	
	//Specie selected
	public static int choice_specie=0;
	
	//Table?
	public int choice_table=0;
	
	//Define the parameters:
	public static File file=null;
	public static File dataQCfile=null;
	public static File catinfofile=null;
	
	public static int row=2;	// row threshold
	public static int col=20;// column threshold
	public static double rat_user=2; //ratio in the original space
	public static double  rat =1; //ratio in log2 space
	public static double pth=0.01;
	public static double weight=0.5; // weight threshold
	public final int choice_analyze=1; //default yes; (constant)
	private boolean affy=false;
	
	//Construtor of ArrayDialog:
	public ArrayDialog(JFrame f,String title){
		
		//Set the frame:
		super(f,title,true);
		setSize(388,310);
		setLocation(300,200);
		file_name.setEditable(false);
		file_dataQC.setEditable(false);
		// Statics carry the last confirmed settings into the next dialog, shared with every later
		// instance.
		if(file!=null)file_name.setText(file.getName());
		if(dataQCfile!=null)file_dataQC.setText(dataQCfile.getName());
		ratio.setText(Double.toString(rat_user));
		p_th.setText(Double.toString(pth));
		row_th.setText(Integer.toString(row));
		col_th.setText(Integer.toString(col));
		wei_th.setText(Double.toString(weight));
		
		// choice_specie indexes c1..c4; values outside 0..3 leave no organism preselected.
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
		
		panel.setBorder(BorderFactory.createTitledBorder("Select Organism"));
		panel.setLayout(new GridLayout(1,3));
		panel.add(c1);
		panel.add(c2);
		panel.add(c3);
		panel.add(c4);
		
	    panel4.setBorder(BorderFactory.createTitledBorder("File Browser"));
	    
	    //affy is the parameter to make above layout compatible with models differing in layout
	    if(title=="Load AffyMetrix File"){
	    	affy=true;
	    	panel4.setLayout(new GridLayout(1,2));
	    }
	    else panel4.setLayout(new GridLayout(2,2));
	    
	    panel4.add(find_file);
	    panel4.add(file_name);
	    // In the affy layout the data quality row is left out, so the grid needs only one row.
	    if(affy==false){
	    panel4.add(find_dataQC);
	    panel4.add(file_dataQC);
	    }
	    
		ok=new JButton("OK");	
	    input.setBorder(BorderFactory.createTitledBorder("Parameter Setting"));
	    // Row count must equal the number of label/field pairs added: four without the DQC pair,
	    // five with it.
	    if(affy){
	    	input.setLayout(new GridLayout(4,2));	    	
	    }
	    else input.setLayout(new GridLayout(5,2));
	    
	    input.add(ratio_lab);
	    input.add(ratio);
	    if(affy==false){
	    	input.add(p_lab);
	    	input.add(p_th);
	    }
	    input.add(row_lab);
	    input.add(row_th);
	    input.add(col_lab);
	    input.add(col_th);
	    input.add(wei_lab);
	    input.add(wei_th);
	    
		//Create the content panel of ArrayDialog:
		Container contentPane=getContentPane();			
	    contentPane.setLayout(new FlowLayout());
		contentPane.add(panel4);
		contentPane.add(input);
		contentPane.add(panel);
		contentPane.add(ok);
		
		//Add listener for panel:
		c1.addActionListener(new SpecieListener());
		c2.addActionListener(new SpecieListener());
		c3.addActionListener(new SpecieListener());
		c4.addActionListener(new SpecieListener());
		
		//Set the default close operation for ArrayDialog:
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		//Add listener for finding microarray file:
		find_file.addActionListener(new ActionListener(){
		    public void actionPerformed(ActionEvent e){
			JFileChooser chooser=new JFileChooser(GifiArray.dir+GifiArray.file_sep+"data");
			FindFile filter_txt=new FindFile();
			chooser.addChoosableFileFilter(filter_txt);
			int returnVal=chooser.showOpenDialog(ArrayDialog.this);
			//Action after selecting the file:
			if(returnVal==JFileChooser.APPROVE_OPTION){
			    file=chooser.getSelectedFile();
			    file_name.setText(file.getName());
			}
			//Action after cancelling to select:
			else{
			    // Cancelling the chooser clears the stored file instead of keeping the previous
			    // choice.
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
			int returnVal=chooser.showOpenDialog(ArrayDialog.this);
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
		
		//Add listener to ok:
		ok.addActionListener(new ActionListener(){
		    public void actionPerformed(ActionEvent e){
			// cancel is cleared last, so after a parse failure below closing the dialog still
			// cancels.
			rat_user=Double.parseDouble(ratio.getText());
			// Log base 2 of the ratio by dividing natural logs: the default 2 gives 1, matching
			// the preset rat. Zero or negative input gives infinity or NaN.
			rat=(Math.log(Double.parseDouble(ratio.getText())))/(Math.log(2));
			// Non-numeric text throws NumberFormatException; values parsed before the failure are
			// already stored in the statics.
			pth=Double.parseDouble(p_th.getText());
			row=Integer.parseInt(row_th.getText());
			col=Integer.parseInt(col_th.getText());
			weight=Double.parseDouble(wei_th.getText());
			// Closing by the window button skips this handler, so cancel stays true and the
			// statics are unchanged.
			cancel=false;
			dispose();
		    }
		});
	}
	/////////////inner class////////////////
    class SpecieListener implements ActionListener{
    	public void actionPerformed(ActionEvent le){
    		String label=le.getActionCommand();
    		
    		if(label.equals("Human")) choice_specie=0;
    		else if(label.equals("Mouse")) choice_specie=1;
    		else if(label.equals("Yeast")) choice_specie=2;
    		else if(label.equals("Fruitfly"))choice_specie=3;
    		
    	}
    }
}
