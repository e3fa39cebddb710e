/*
 * Registers the user of the program through a modal dialog backed by the gifi_users table, then
 * saves the user name and a browser path to a local user file. Construction asks a yes/no
 * question, exits the program on No and on Yes builds the sign-in form of name, email and browser.
 * Its OK button runs verify_account. A matching row ends in record_user and closes the dialog. No
 * match makes new_user rebuild the same dialog into a fuller form, whose OK runs create_account to
 * check the user name is free, insert a row and write the file. The handlers share the text fields
 * and the f_nam, l_nam, u_nam, i_nam, e_add and browser strings.
 */
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Register extends JDialog {

	/**
	 * Set to false by either OK handler as soon as the button is pressed, even when the entered
	 * data then fails its checks.
	 */
	public boolean cancel = true;
	private JButton ok;
	private JLabel first_lab = new JLabel("First Name");
	private JTextField first = new JTextField(25);
	private JLabel last_lab = new JLabel("Last Name");
	private JTextField last = new JTextField(25);
	private JLabel instit_lab = new JLabel("Institution");
	private JTextField instit = new JTextField(25);
	private JLabel addr_lab = new JLabel("Email Address");
	private JTextField addr = new JTextField(23);
	private JLabel uname_lab = new JLabel("Create a Username");
	private JTextField uname = new JTextField(20);

	private JPanel user_info = new JPanel();
	private JPanel user_set = new JPanel();
	private JPanel u1 = new JPanel();
	private JPanel u2 = new JPanel();
	private JPanel u3 = new JPanel();
	private JPanel u4 = new JPanel();
	private JPanel u5 = new JPanel();
	private JPanel v1 = new JPanel();
	private JButton bro_button = new JButton("Change");
	private JTextField bro_dir = new JTextField(25);
	private String dir = "";

	private String f_nam, l_nam, u_nam, i_nam, e_add;
	private JFrame frame;
	/**
	 * Set only by create_account; the new-user OK handler disposes the dialog only while this is
	 * true.
	 */
	private boolean acc_ok = false;
	/**
	 * Prefilled per operating system, replaced by the chooser or by the trimmed field text on OK,
	 * and written as the second line of the user file.
	 */
	private String browser = "";
	private String user_file = "";

	public Register(JFrame frame, String dir, String user_file)
			throws IOException {
		super(frame, "Gifi Array Analyzer User Registration", true);
		this.frame = frame;
		setSize(400, 300);
		setLocation(300, 200);
		this.user_file = user_file;
		this.dir = dir;
		if (System.getProperty("os.name").startsWith("Win"))
			browser = "C:\\Program Files\\Internet Explorer\\IEXPLORE.EXE";
		else
			// for nonwindows system
			browser = "mozilla";
		bro_dir.setText(browser);
		// showConfirmDialog returns neither YES nor NO when the box is closed without a choice, so
		// res is then neither and the form is never shown.
		int res = -1;
		if ((res = JOptionPane.showConfirmDialog(frame,
				"You need to register with us on the first use of this "
						+ "software. Your information will be used for our record only.\n"
						+ "Do you want to continue?",
				"Gifi Array Analyzer User Registration",
				JOptionPane.YES_NO_OPTION)) == JOptionPane.NO_OPTION) {
			System.exit(0);
		}
		if (res == JOptionPane.YES_OPTION) {
			sign_in();
		}
	}
	
	/**
	 * Turns the visible sign-in dialog into the five-field form; reached from the sign-in OK
	 * handler when no matching registration exists.
	 */
	private void new_user() throws IOException {
		user_info.setBorder(BorderFactory.createTitledBorder("User Info"));
		user_info.setLayout(new GridLayout(5, 1));
		u1.setLayout(new FlowLayout());
		u1.add(first_lab);
		u1.add(first);
		u2.setLayout(new FlowLayout());
		u2.add(last_lab);
		u2.add(last);
		u3.setLayout(new FlowLayout());
		u3.add(instit_lab);
		u3.add(instit);
		u4.setLayout(new FlowLayout());
		u4.add(addr_lab);
		u4.add(addr);
		u5.setLayout(new FlowLayout());
		u5.add(uname_lab);
		u5.add(uname);

		user_info.add(u1);
		user_info.add(u2);
		user_info.add(u3);
		user_info.add(u4);
		user_info.add(u5);
		
		v1.setLayout(new FlowLayout());
		v1.add(bro_dir);
		v1.add(bro_button);
		
		user_set.setBorder(BorderFactory.createTitledBorder("Browser Setting"));
		user_set.setLayout(new GridLayout(1, 1));
		user_set.add(v1);

		Container c = getContentPane();
		ok = new JButton("OK");
		c.setLayout(new FlowLayout());
		// The sign-in panels and button are still in the content pane, so it is cleared before the
		// larger form is added.
		c.removeAll();
		c.add(user_info);
		c.add(user_set);
		// A new OK button is used, so the sign-in lookup listener on the old button can no longer
		// fire.
		c.add(ok);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cancel = false;
				// grab user input
				// verify user input
				f_nam = first.getText().trim();
				l_nam = last.getText().trim();
				i_nam = instit.getText().trim();
				e_add = addr.getText().trim();
				u_nam = uname.getText().trim();
				browser = bro_dir.getText().trim();
				try {
					create_account();
					// On incomplete data, a taken user name or a failed write the dialog stays
					// open so the user can correct the fields.
					if (acc_ok)
						dispose();
				} catch (IOException e) {
					JOptionPane.showMessageDialog(frame, "The user file could not be written: " + e.getMessage());
				}

			}
		});
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				dispose();
			}
		});

		this.setVisible(true);

	}
	
	/**
	 * Builds the first, shorter form: first name, last name and email in a three-row grid plus the
	 * browser setting.
	 */
	private void sign_in() throws IOException {
		u1.setLayout(new FlowLayout());
		u1.add(first_lab);
		u1.add(first);
		u2.setLayout(new FlowLayout());
		u2.add(last_lab);
		u2.add(last);
		u4.setLayout(new FlowLayout());
		u4.add(addr_lab);
		u4.add(addr);
		
		v1.setLayout(new FlowLayout());
		v1.add(bro_dir);
		v1.add(bro_button);
		user_set.setBorder(BorderFactory.createTitledBorder("Browser Setting"));
		user_set.setLayout(new GridLayout(1, 1));
		user_set.add(v1);
		
		user_info.setBorder(BorderFactory.createTitledBorder("User Info"));
		user_info.setLayout(new GridLayout(3, 1));
		user_info.add(u1);
		user_info.add(u2);
		user_info.add(u4);

		Container c = getContentPane();
		ok = new JButton("OK");
		c.setLayout(new FlowLayout());
		c.add(user_info);
		c.add(user_set);
		c.add(ok);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cancel = false;
				// grab user input
				// verify user input
				e_add = addr.getText().trim();
				f_nam = first.getText().trim();
				l_nam = last.getText().trim();
				browser = bro_dir.getText().trim();
				// verify_account gives -1 for an unknown user, 0 for a known one and -2 for
				// missing fields; on -2 its message was already shown and the dialog stays open.
				switch (verify_account()) {
				case -1:
					try {
						new_user();
					} catch (IOException e) {
						;
					}
					break;
				case 0:
					try {
						record_user();
						dispose();
					} catch (IOException e) {
						JOptionPane.showMessageDialog(frame, "The user file could not be written: " + e.getMessage());
					}
					break;
				default:
					break;

				}

			}
		});
		// Closing the sign-in form ends the whole program instead of just disposing the dialog.
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				System.exit(0);
			}
		});
		// If the chooser is cancelled, browser keeps its last value and the field is reset to it,
		// dropping any text typed since.
		bro_button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser(dir);
				chooser.addChoosableFileFilter(new FindFile());

				int returnVal = chooser.showOpenDialog(frame);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					browser = chooser.getSelectedFile().getPath();
				}
				bro_dir.setText(browser);

			}
		});
		this.setVisible(true);

	}

	// doubles single quotes so the value stays inside its SQL string literal
	private static String sqlEscape(String value) {
		return value.replace("'", "''");
	}
	
	/**
	 * Looks up a registration by exact first name, last name and email; on a match u_nam takes the
	 * stored user name for record_user.
	 */
	private int verify_account() {
		// return -1 if first time, 0 if know user, continue with installation
		// otherwise, bad login info
		if (f_nam.length() == 0 || l_nam.length() == 0
				|| e_add.length() == 0 || browser.length() == 0) {
			JOptionPane.showMessageDialog(frame, "incomplete information");
			return -2;
		}
		// connect to database
		// use gifi_users
		DataBase dataBase = new DataBase();
		String query = "select UserName from gifi_users where FirstName='"
				+ sqlEscape(f_nam) + "' and LastName='" + sqlEscape(l_nam)
				+ "' and Email='" + sqlEscape(e_add)
				+"'"
				+ "" ;
		dataBase.getTable(query);
		if (dataBase.rows.size() > 0) {
			// Takes the first column of the first returned row; if several rows match, only the
			// first is used.
			u_nam=((Vector)dataBase.rows.get(0)).get(0).toString();
			dataBase.close();
			JOptionPane.showMessageDialog(frame,
					"Previous registration found, go ahead and continue using GifiArrayAnalyzer");
			return 0;
		} else {
			dataBase.close();
			JOptionPane.showMessageDialog(frame,
					"First time user, more information is needed");
			return -1;
		}
	}
	
	/**
	 * Validates all six values, rejects a user name already present and otherwise inserts the new
	 * user and writes the user file. On incomplete data it returns early without touching acc_ok.
	 */
	private void create_account() throws IOException {
		// check the information is valid
		if (f_nam.length() == 0 || l_nam.length() == 0 || i_nam.length() == 0
				|| u_nam.length() == 0 || e_add.length() == 0
				|| browser.length() == 0) {
			JOptionPane.showMessageDialog(frame, "incomplete information");
			return;
		}
		// connect to database
		// use gifi_users
		DataBase dataBase = new DataBase();
		String query = "select count(*) from gifi_users where UserName='"
				+ sqlEscape(u_nam) + "'";
		dataBase.getTable(query);
		// The single count(*) value decides the branch: a result of "0" lets the user in, "1" or
		// more shows the taken-name message.
		if (Integer.parseInt(((Vector) dataBase.rows.get(0)).get(0).toString()) > 0) {
			error();
			acc_ok = false;

		} else {
			// let user in
			String ip = getIP();
			// Values are positional: first name, last name, email, institution, user name, machine
			// address, then two numeric 1 values, so the order must match the table's columns.
			query = "insert into gifi_users values " + "('" + sqlEscape(f_nam) + "','"
					+ sqlEscape(l_nam) + "','" + sqlEscape(e_add) + "','"
					+ sqlEscape(i_nam) + "','" + sqlEscape(u_nam)
					+ "','" + sqlEscape(ip) + "'," + 1 + "," + 1 + ")";
			dataBase.add_data(query);
			record_user();
			acc_ok = true;
		}
		dataBase.close();

	}

	private void error() {
		JOptionPane.showMessageDialog(frame,
				"user name has already been taken, please choose another one");
	}

	/**
	 * FileWriter without append replaces any earlier file, leaving exactly two lines: the user
	 * name, then the browser path.
	 */
	private void record_user() throws IOException {
		BufferedWriter out = new BufferedWriter(new FileWriter(new File(
				user_file)));
		try {
			out.write(u_nam + "\n");
			out.write(browser + "\n");
		} finally {
			out.close();
		}

	}
	
	/**
	 * Returns the first address that is not site-local, not loopback and has no colon in its text
	 * form, trying only each interface's first address. Without one it falls back to the local
	 * host name, or an empty string.
	 */
	private String getIP() {
		InetAddress inetAddress = null;
		Enumeration<?> nets;
		try {
			nets = NetworkInterface.getNetworkInterfaces();
			while (nets.hasMoreElements()) {
				NetworkInterface nif = (NetworkInterface) nets.nextElement();
				Enumeration<?> addresses = nif.getInetAddresses();
				if (!addresses.hasMoreElements()) {
					continue;
				}
				// only the first address of each interface is considered
				InetAddress ip = (InetAddress) addresses.nextElement();
				if (ip.isSiteLocalAddress() || ip.isLoopbackAddress()
						|| ip.getHostAddress().indexOf(":") != -1) {
					continue;
				}
				inetAddress = ip;
				break;
			}
		} catch (SocketException e) {
			System.out.println("IP error ");
		}
		if (inetAddress != null)
			return inetAddress.toString().substring(1).replace('.', '_');
		else {
			try {
				return InetAddress.getLocalHost().getHostName();
			} catch (UnknownHostException e) {
				System.out.println("unknown host");
				return "";
			}
		}

	}

}
