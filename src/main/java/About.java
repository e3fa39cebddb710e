import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JFrame;

//This class shows the background information of this coding:
public class About extends JFrame{

	//Initialize the icon image:
	private ImageIcon cat_chip=new ImageIcon(GifiArray.dir+GifiArray.file_sep+"bin"+GifiArray.file_sep+"icon.gif");
    /**
     * Read-only pane holding the fixed credit text; added to the content pane before show() so it
     * is visible when the frame opens.
     */
    private JEditorPane editorPane=new JEditorPane();

    //Create the new frame
    public About(){
    	
    	//The title of the frame:
    	super("About Gifi Array Analyzer");
    	
    	//Set the icon image:
    	setIconImage(cat_chip.getImage());
    	// Fixed size and position; the credit text is not measured, so longer text needs a larger
    	// frame.
    	setSize(300,168);
    	setLocation(250,250);
    	
    	//Define the editor panel:
		editorPane.setEditable(false);
		editorPane.setText("GifiArrayAnalyzer 1.0-Beta"+"\n"+"Written by Alex Doe (adoe@mail.example)"+" and "+"\n"+"Sam Roe (sroe@mail.example)"+"\n"+"Copyright 2003"+"\n"+"Example Institute, "+"\n"+"Sample Medical College");
		getContentPane().add(editorPane);
		
		//Show the frame:
		show();
    }
}
