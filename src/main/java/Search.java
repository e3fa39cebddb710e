/*
 * Modal dialog that asks for a gene name; OK or Enter in the field stores the raw text in input
 * and closes it. Because show blocks until the dialog is disposed, the caller can read input once
 * the constructor returns, and it stays null if the window is closed instead.
 */
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class Search extends JDialog {
	private JLabel desc = new JLabel("Please type in the Gene name");
	public JTextField target_gene=new JTextField(15);
	JButton ok = new JButton("OK");
	public String input;
	public Search(JFrame frame){
		super(frame,"Search gene",true);
		setSize(300,100);
		setLocation(300,200);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        
        Container c=getContentPane();
        c.setLayout(new FlowLayout());
        c.add(desc);
        c.add(target_gene);
        c.add(ok);
        
        ok.addActionListener(new ActionListener(){
	    	public void actionPerformed(ActionEvent evt){
	    		input=target_gene.getText();
	    		(Search.this).dispose();
	    	}
	    });
    
        // Enter in the text field presses OK, so typing a name and hitting Enter is enough.
        target_gene.addKeyListener(new KeyAdapter() { 
			public void keyPressed(KeyEvent e) { 
				int keyCode = e.getKeyCode();   
				if(keyCode == KeyEvent.VK_ENTER){   
					ok.doClick(); 
				} 
			} 
			
		}); 

        
        show();
	}

}
