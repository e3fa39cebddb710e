import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;

//This class lists the keys and mouse actions of the category plot:
public class Help extends JDialog{

	private JEditorPane editorPane=new JEditorPane();

	public Help(JFrame frame){

		//The title of the window:
		super(frame,"Function Keys");

		//Set the icon image:
		setIconImage(GifiArray.cat_chip.getImage());
		setSize(430,330);
		setLocation(250,250);

		//Define the editor panel:
		editorPane.setEditable(false);
		editorPane.setText("F1: show/hide the category index"+"\n"
			+"F5: gene plot"+"\n"
			+"F6: sample names"+"\n"
			+"F7: show/hide genes (categories, both, genes)"+"\n"
			+"Up/I, Down/M: zoom the Y axis in and out"+"\n"
			+"Left/J, Right/L: zoom the X axis out and in"+"\n"
			+"Left click: in Analyze mode, a category or gene shows its tables;"+"\n"
			+"    in Sel&Del mode, a category is deleted or undeleted"+"\n"
			+"Right click: next label mode of a category"+"\n"
			+"Right drag: moves the label of a category"+"\n"
			+"Drag box in Sel&Del mode: deletes the categories outside it");
		getContentPane().add(editorPane);

		//Show the window:
		show();
	}
}
