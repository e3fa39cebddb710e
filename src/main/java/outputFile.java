/*
 * Modal dialog for picking an output directory and file name, seeded from GifiArray.dir and the
 * given default name. OK joins the shown directory and the name into outFile, for example /data
 * plus out.txt gives /data/out.txt, then closes. Closing the window instead sets cancel and leaves
 * outFile empty. After the blocking constructor returns, getOutWrite or getOutFile use that path.
 */
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class outputFile extends JDialog {

	private JLabel desc = new JLabel("Output File");

	public JTextField fileName = new JTextField(15);

	public JTextField dirShow = new JTextField(15);

	private JButton browseDir = new JButton("Output Directory");

	JButton ok = new JButton("OK");
	public String input;
	public boolean cancel = false;
	private String fileDir = "";
	/**
	 * Holds only the most recent writer from getOutWrite; each call replaces it, and the caller
	 * owns closing it.
	 */
	private BufferedWriter outWrite = null;
	public String outFile = "";

	public outputFile(JFrame frame, String defaultFileName) {
		super(frame, "Output File Chooser", true);
		setSize(360, 130);
		setLocation(300, 200);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dirShow.setText(GifiArray.dir);
		fileName.setText(defaultFileName);
		dirShow.setEditable(false);
		Container c = getContentPane();
		c.setLayout(new FlowLayout());
		c.add(browseDir);
		c.add(dirShow);
		c.add(desc);
		c.add(fileName);
		c.add(ok);
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				cancel = true;
			}
		});

		browseDir.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				int returnVal = JFileChooser.CANCEL_OPTION;
				JFileChooser chooser = new JFileChooser(GifiArray.dir);
				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				returnVal = chooser.showOpenDialog(outputFile.this);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					fileDir = chooser.getSelectedFile().getPath();
					dirShow.setText(fileDir);
				} else {
					// A cancelled chooser leaves dirShow unchanged, and OK reads dirShow rather
					// than fileDir, so the previously shown directory is still used.
					fileDir = null;
				}

			}
		});
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				String Dir = dirShow.getText();
				outFile = Dir + "/" + fileName.getText();
				(outputFile.this).dispose();
			}
		});
		fileName.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				int keyCode = e.getKeyCode();
				if (keyCode == KeyEvent.VK_ENTER) {
					ok.doClick();
				}
			}

		});
		show();

	}

	public BufferedWriter getOutWrite() throws IOException {
		// FileWriter truncates an existing file at outFile; if outFile is still empty after a
		// cancel, opening fails with an IOException.
		outWrite = new BufferedWriter(new FileWriter(outFile));
		return outWrite;
	}

	public File getOutFile() {
		return new File(outFile);
	}
}
