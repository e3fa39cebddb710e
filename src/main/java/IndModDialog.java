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
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * <code>IndModDialog</code> is a dialog component to choose an input
 * file and an organism.
 *
 */

public class IndModDialog extends JDialog {
	private JTextField file_name = new JTextField(15);
	private ImageIcon openIcon = new ImageIcon(GifiArray.dir + GifiArray.file_sep+"bin"+GifiArray.file_sep+"open.gif");
	private JButton find_file = new JButton("Input File", openIcon);
	/**
	 * Null until a file is approved in the chooser, and again after it is cancelled; name is
	 * set with an approved file.
	 */
	public File file; //input data file
	public int choice=1; //Grouping choice: 1=Analyze Category 2=Analyze Gene
	private JButton ok;
	public String name; //input data file name
	private JPanel browser = new JPanel(); //input file browser panel
	private JPanel org_ch = new JPanel(); //Select Organism for data analysis panel	
	public boolean cancel = true;    
    private ButtonGroup group_specie=new ButtonGroup();
    private JRadioButton c1 = new JRadioButton("Human");
    private JRadioButton c2 = new JRadioButton("Mouse");
    private JRadioButton c3 = new JRadioButton("Yeast");
    private JRadioButton c4 = new JRadioButton("Fruitfly");
    public static int choice_specie=0;
	public int choice_table=0;

/**
 * Constructor to construct userinterface of the modify dialog. 
 * @param frame frame of application
 * @param title dialog title
 */
	public IndModDialog(JFrame frame, String title){
		super(frame, title, true);
		Container contentPane=getContentPane();
		// Replaces the field built in the declaration, so this placeholder text is what is shown.
		file_name = new JTextField("File not chosen", 15);
		ok = new JButton("OK");
		browser.setLayout(new GridLayout(1, 2));
		browser.add(find_file);
		browser.add(file_name);
		// The static choice_specie keeps the last organism chosen; it is shown selected.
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
        c1.addActionListener(new SpecieListener());
        c2.addActionListener(new SpecieListener());
        c3.addActionListener(new SpecieListener());
        c4.addActionListener(new SpecieListener());
		org_ch.setBorder(BorderFactory.createTitledBorder("Select Organism"));
		org_ch.setLayout(new GridLayout(1,3));		
		org_ch.add(c1);
		org_ch.add(c2);
		org_ch.add(c3);
		org_ch.add(c4); 			
		contentPane.setLayout(new FlowLayout());
		contentPane.add(browser);
		contentPane.add(org_ch);
		contentPane.add(ok);
		setSize(350, 180);
		setLocation(300, 200);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		find_file.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent event) {	    		   		
			    JFileChooser chooser = new JFileChooser(GifiArray.dir + GifiArray.file_sep+"data");
				chooser.addChoosableFileFilter(new FindFile());
			    if(chooser.showOpenDialog(IndModDialog.this)==JFileChooser.APPROVE_OPTION) {
					file = chooser.getSelectedFile();
					name = file.getName();
					file_name.setText(name);
				}
				else {
					file = null;
					file_name.setText("File not chosen");
				}
		    }
		});
		ok.addActionListener(new ActionListener(){
		    public void actionPerformed(ActionEvent ev){
			    // Clears cancel so the caller can tell OK from closing the window; no file is
			    // required.
			    cancel = false;		 
				dispose();
			}
		});
	}
	// Listener for Grouping button group
	class RadioListener implements ActionListener{
    	public void actionPerformed(ActionEvent event){
    		String arg = event.getActionCommand();
    		if (arg.equals("Analyze Category")) choice=1;
    		if (arg.equals("Analyze Gene")) choice=2;
		}
    }
	// Action Listener for species choice button group
	class SpecieListener implements ActionListener{
    	public void actionPerformed(ActionEvent event){
    		String arg = event.getActionCommand();
		    if(arg.equals("Human")) choice_specie=0;
		    else if (arg.equals("Mouse")) choice_specie=1;
		    else if(arg.equals("Yeast")) choice_specie=2;
		    else if(arg.equals("Fruitfly")) choice_specie=3;
		}
    }
	/**
	 * Not attached to any button here; choice_table stays 0.
	 */
	class TableListener implements ActionListener{
    	public void actionPerformed(ActionEvent event){
    		String arg = event.getActionCommand();
		    if(arg.equals("Yes")) choice_table=0;
		    else if (arg.equals("No")) choice_table=1;
		}
    }
}
