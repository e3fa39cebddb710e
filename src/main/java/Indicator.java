/*
 * Converts a tab-separated array file, optionally read in step with a QC file of p-values, into
 * rows of 0/1 indicator values chosen by the ratio and p thresholds, and keeps the raw value rows
 * alongside them. build_indicator drives the whole path: it parses each line, converts it, and
 * when flag_table is 0 loads the row identifiers into a database table and runs the join queries.
 * It then repeatedly removes sparse rows and columns and writes the indicator table to the output
 * file. The three-argument constructor opens no files; with it, ind_table_query and go_query fill
 * the public gene and GO vectors from an existing table.
 */
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTextArea;

//This is a multi-purpose class
//The flag_table is used to designate whether database
//QUERY will be performed.
public class Indicator
{
	/**
	 * flag picks the conversion: 1 gives separate up and down indicators per column, 2 gives one
	 * indicator for either direction, and 0 leaves values as read (presence calls in affy mode).
	 */
	private int flag, flag_specie, flag_table;
	/**
	 * Set from flag_specie in the constructors; they stay null for any value outside 0 to 3.
	 */
	private String dbUGSequence, dbUGTitle, dbLL;
	private double ratio_th, p_th;
	public int col_th, row_th;
	public Object term = null;
	public String type = null;
	private BufferedReader in_array, in_dataQC;
	private BufferedOutputStream out;
	/**
	 * ind holds the indicator table: element 0 is the renamed header row, and each later element
	 * is one converted nonblank input line.
	 */
	private Vector ind = new Vector(100);
	/**
	 * ratio holds the raw rows without NAME, GWEIGHT and GORDER columns and without EWEIGHT rows;
	 * element 0 is the header, and to_database reads column 0 of the rest.
	 */
	private Vector ratio = new Vector(100); 
	/**
	 * Working row, cleared and refilled for each input line, which is why stored rows are copies.
	 */
	private Vector line = new Vector();
	private Vector lineQC = new Vector();
	private Vector eweight = new Vector();
	private Vector name = new Vector();
	private Vector gweight = new Vector();
	private Vector gorder = new Vector();
	private Vector line0 = new Vector();
	/**
	 * Both are copies of the current row: line0 becomes the raw row for ratio, and line1 collects
	 * the down indicators in mode 1.
	 */
	private Vector line1 = new Vector();
	/**
	 * header is the first row, renamed with .up or .exp and, in mode 1, extended with .down names;
	 * head is an unrenamed copy used to find the columns to drop from line0.
	 */
	private Vector header = new Vector();
	private Vector head = new Vector();
	private DataBase ratio_db;
	private JTextArea output;
	JPanel right = new JPanel();
	public Vector gene_info_gn;
	public Vector gene_info_ugid;
	public Vector gene_info_ugtl;
	public Vector gene_acc;
	public Vector go_term, go_id, go_gene;
	private File dataQC_file;
	private boolean affy_flag;
	public Vector sel_list;
	private String table_name;
	/**
	 * Field count of the most recent nonblank line, reported as the column count.
	 */
	private int readin_len;
	private int ind_dot = -1;
	private long start, elapsedMils;
	private double elapsedMin;

	public Indicator(JTextArea output, File arrayFile, 
			File dataQC_file, File outFile, double ratio_th, 
			double p_th, int col_th, int row_th, int flag, 
			int flag_specie, int flag_table, String table_name, boolean affy_flag)
				throws IOException
	{
		this.output = output;
		this.flag = flag;
		this.flag_specie = flag_specie;		
		this.flag_table = flag_table;
		this.affy_flag = affy_flag;
		if (this.flag_specie == 0) {
			dbUGSequence = "HsUGSequence";
			dbUGTitle = "HsUGTitle";
			dbLL = "Homo_sapiens_sub";	
		}
		else if (this.flag_specie == 1) {
			dbUGSequence = "MmUGSequence";
			dbUGTitle = "MmUGTitle";
			dbLL = "Mus_musculus_sub";
		}
		else if (this.flag_specie == 2) {
			dbUGSequence = "SGDUGSequence";
			dbUGTitle = "SGDUGTitle";
			dbLL = "SGDGo_sub";
		}
		else if (this.flag_specie == 3) {
			dbUGSequence = "DmUGSequence";
			dbUGTitle = "DmUGTitle";
			dbLL = "Drosophila_melanogaster_sub";
		}
		this.ratio_th = ratio_th;
		this.p_th = p_th;
		this.col_th = col_th;
		this.row_th = row_th;
		this.dataQC_file = dataQC_file;
		this.table_name = table_name;
		// The output stream is opened here as well, so the output file is created or emptied even
		// if build_indicator is never run.
		in_array = new BufferedReader(new FileReader(arrayFile));
		if (this.dataQC_file != null)
			in_dataQC = new BufferedReader(new FileReader(this.dataQC_file));
		else
			in_dataQC = null;
		out = new BufferedOutputStream(
					new BufferedOutputStream(
					new FileOutputStream(outFile)));		
	}
	
	/**
	 * Stores only the table name and table choices; flag, thresholds and files stay unset, so this
	 * form suits the database query methods only.
	 */
	public Indicator(JTextArea area, String table_name, int flag_species)
		throws IOException, SQLException
	{
		this.table_name = table_name;		
		this.flag_specie = flag_species;
		if (flag_species == 0) {
			this.dbUGSequence = "HsUGSequence";
			this.dbUGTitle = "HsUGTitle";
			this.dbLL = "Homo_sapiens";
		}
		else if (flag_species == 1) {
			this.dbUGSequence = "MmUGSequence";
			this.dbUGTitle = "MmUGTitle";
			this.dbLL = "Mus_musculus";
		}
		else if (flag_species == 2) {
			this.dbUGSequence = "SGDUGSequence";
			this.dbUGTitle = "SGDUGTitle";
			this.dbLL = "SGDGo_sub";
		}
		else if (flag_species == 3) {
			this.dbUGSequence = "DmUGSequence";
			this.dbUGTitle = "DmUGTitle";
			this.dbLL = "Drosophila_melanogaster";
		}
	}
	
	public void build_indicator() throws IOException
	{
		String inline;
		
		int lineNo = 0;
		
		while ((inline = in_array.readLine()) != null) {
			if (inline.trim().length() == 0)
				continue;
			line.clear();
			lineNo++;
			// Tabs come back as tokens, so two tabs in a row reveal an empty field.
			StringTokenizer st = new StringTokenizer(inline, "\t", true);
			while(st.hasMoreTokens()) {
				String token = st.nextToken();
				// Runs before any field is classified, so a text field starting with "-" becomes
				// "0.01" too.
				if (this.affy_flag && token.startsWith("-"))
					token = "0.01";
				line.addElement(token);
			}
			int len = line.size();
			// A trailing tab gets a partner so the loop below leaves an empty last field; for
			// example "a\t\tb\t" ends as [a, "", b, ""].
			if(line.elementAt(len - 1).equals("\t")) {
				line.addElement("\t");
				len++;
			}
			// Walking backwards keeps each check of element i-1 on an unchanged element and keeps
			// removals from shifting indices still to be visited; index 0 is never touched, so a
			// leading tab stays in the row as "\t".
			for(int i = len - 1; i > 0; i--) {
				if(line.elementAt(i).equals("\t")){				
					if(line.elementAt(i - 1).equals("\t"))
						line.setElementAt("", i);
					else
						line.removeElementAt(i);										
				}
			}
			//Make sure that array file and data QC file
			//have similar space pattern
			readin_len = line.size();
			if (dataQC_file != null) {
				// One QC line is read per nonblank array line, header included, so the files must
				// match row for row; if the QC file runs out, the tokenizer gets null and throws.
				inline = in_dataQC.readLine();
				lineQC.clear();
				StringTokenizer st1 = new StringTokenizer(inline,"\t",true);
				while(st1.hasMoreTokens()) {
					String token = st1.nextToken();
					lineQC.addElement(token);
				}
	
				int len1 = lineQC.size();
				if(lineQC.elementAt(len1 - 1).equals("\t")) {
					lineQC.addElement("\t");
					len1++;
				}
				for(int i = len1 - 1; i > 0; i--) {
					if(lineQC.elementAt(i).equals("\t")){				
						if(lineQC.elementAt(i - 1).equals("\t"))
							lineQC.setElementAt("", i);
						else
							lineQC.removeElementAt(i);										
					}
				}
			}
			line0 = (Vector) line.clone();
			line1 = (Vector) line.clone();
			
			if (lineNo == 1) {
				// In affy mode the header keeps field 1 and then every second field from 2, e.g.
				// [p, ID, s1, c1, s2, c2] becomes [ID, s1, s2].
				if (this.affy_flag) {
					Vector line3 = new Vector();
					line3.clear();
					line3.addElement(line.elementAt(1));
					for (int i = 2; i < line.size(); i += 2)
						line3.addElement(line.elementAt(i));
					line = new Vector(line3);
					line0 = (Vector) line.clone();
					line1 = (Vector) line.clone();
				}
				
				header = (Vector) line.clone();
				head = (Vector) line0.clone();
			}

			if ((lineNo > 1) && !line.elementAt(0).equals("EWEIGHT")) {
				if (this.affy_flag) {
					Vector line2 = new Vector();
					
					//Expression chip
					if (this.flag == 1) {
						// Fields 2, 4, ... are signals; each becomes log2(signal / mean of the
						// row's signals), with non-positive signals taken as 0.01; for signals 2
						// and 8 the mean is 5, giving about -1.32 and 0.68.
						line2.clear();
						line2.addElement(line.elementAt(1));
						double mean = 0;
						for (int i = 2; i < line.size(); i += 2) {
							line2.addElement(line.elementAt(i));
							double tempDouble = 
								(new Double(line.elementAt(i).toString())).doubleValue();
							if (tempDouble <= 0)
								tempDouble = 0.01;
							mean += tempDouble;						
						}
						// line2 holds the identifier plus one entry per signal, so size minus 1 is
						// the signal count.
						mean = mean/(line2.size() - 1);
						for (int i = 1; i < line2.size(); i++) {
							double tempDouble = 
								(new Double(line2.elementAt(i).toString())).doubleValue();
							if (tempDouble <= 0)
								tempDouble = 0.01;
							double ratio = Math.log(tempDouble/mean)/Math.log(2);	
							line2.setElementAt(new Double(ratio), i);
						}
						line = new Vector(line2);
					}
					//Presence chip
					else if (this.flag == 0) {
						line2.clear();
						// Fields 3, 5, ... hold the calls, one per sample.
						line2.addElement(line.elementAt(1));
						// Presence calls are mapped A, M or " " to 0 and P to 1. Any other call,
						// an empty one too, is reported and counts as 0, so the row keeps the
						// header's length.
						for (int i = 3; i < line.size(); i += 2) {
							String tempString = line.elementAt(i).toString();
							if (tempString.equals("A") || tempString.equals("M") ||
									tempString.equals(" ")) {
								line2.addElement("0");
							}
							else if (tempString.equals("P")) {
								line2.addElement("1");
							}
							else {
								System.out.println("Format error");
								line2.addElement("0");
							}
						}
						line = new Vector(line2);
					}
					//Common mode, mas format already
					else if (this.flag == 2) {
						// Values are kept as given; only the identifier and every second field are
						// retained.
						line2.clear();
						line2.addElement(line.elementAt(1));
						for (int i = 2; i < line.size(); i += 2) {
							line2.addElement(line.elementAt(i));
						}
						line = new Vector(line2);
					}
					
					line0 = (Vector) line.clone();
					line1 = (Vector) line.clone();					
				}
				
				//Turn ratios into indicator values
				if (this.flag != 0) {
					// Column 0 is the row identifier; NAME, GWEIGHT and GORDER columns are looked
					// up in the header and left as they are.
					for (int i = 1; i < line.size(); i++) {
						if(header.elementAt(i).equals("NAME") ||
								header.elementAt(i).equals("GWEIGHT") ||
								header.elementAt(i).equals("GORDER")) {
							continue;
						}
						double p = 1.0;
						double ratio = 0.0;
						String cell = line.elementAt(i).toString();
						String cell_p = "";
						if (this.dataQC_file != null)
							cell_p = lineQC.elementAt(i).toString();
						
						// An empty value, or an empty p when a QC file is used, counts as ratio 0,
						// which fails the test below for any non-negative ratio_th.
						if (cell.equals("") || (this.dataQC_file != null && cell_p.equals(""))) {
							ratio = 0.0;
							p = 1.0;
						}
						else {						
							// Text that is not a number throws NumberFormatException and ends the
							// whole build.
							ratio = Double.valueOf(cell).doubleValue();
							if (this.dataQC_file != null)
								p = Double.valueOf(cell_p).doubleValue();
						}			
									
						// A cell passes when |ratio| > ratio_th and, with a QC file, |p| < p_th;
						// with ratio_th 1, ratio 1.5 gives up 1 and down 0, ratio -2 gives up 0
						// and down 1, and 0.5 gives 0 for both.
						if(this.flag == 1) {
							if (!line.elementAt(i).equals(null) && 
									!(Math.abs(ratio) <= this.ratio_th) && 
									!(this.dataQC_file != null && Math.abs(p) >= this.p_th))
							{ //adjust threshold
									if(ratio > this.ratio_th) {
										line.setElementAt("1",i);
										line1.setElementAt("0",i);
										}
									else {
										line.setElementAt("0",i);
										line1.setElementAt("1",i);
										}
								}
								else {
									line.setElementAt("0",i);
									line1.setElementAt("0",i);
									}
						} //end if
						else if (this.flag == 2) {
							if (!line.elementAt(i).equals(null) &&
									!(Math.abs(ratio) <= this.ratio_th) &&
									!(this.dataQC_file != null && Math.abs(p) >= this.p_th))
							{ //adjust threshold
								line.setElementAt("1", i);
							} else {
								line.setElementAt("0", i);
							}
						}
					}//end for
				}//end if	
			} // end if
			
			// The size is fixed before the loop, so the down columns appended here are not visited
			// again; a row [id, a, b] becomes [id, a.up, b.up, a.down, b.down] in the header.
			if(this.flag == 1){
				int size = line.size();

				for(int i = 1; i < size; i++){
					if(header.elementAt(i).equals("NAME") ||
							header.elementAt(i).equals("GWEIGHT") ||
							header.elementAt(i).equals("GORDER"))
						continue;
					else {
						if (lineNo == 1) {
							String tmpHeader = header.elementAt(i).toString();
							String head1 = tmpHeader;
							String head2 = tmpHeader;
							head1 += ".up";
							head2 += ".down";
							header.setElementAt(head1, i);
							header.addElement(head2);
		   				}
						line.addElement(line1.elementAt(i));
					}
				}
			}// end if			
			else if(this.flag != 1)
			{
				int size = line.size();
				
				for(int i = 1; i < size; i++){
					if(header.elementAt(i).equals("NAME") ||
							header.elementAt(i).equals("GWEIGHT") ||
							header.elementAt(i).equals("GORDER"))
						continue;
					else {
						if (lineNo == 1) {
							String tmpHeader = header.elementAt(i).toString();
							tmpHeader += ".exp";
							header.setElementAt(tmpHeader, i);
						}
					}
				}
			}// end if
						
			// Header and data rows are stored as copies because line and header are reused for the
			// next line.
			if (lineNo == 1)
				ind.addElement(new Vector(header));
			else
				ind.addElement(new Vector(line));
			
			// Positions come from head; removing GORDER, then GWEIGHT, then NAME keeps the earlier
			// positions valid when the columns appear in the order NAME, GWEIGHT, GORDER.
			int ind1 = head.indexOf("GORDER");
			if (ind1 != -1){
				line0.removeElementAt(ind1);
			}
			int ind2 = head.indexOf("GWEIGHT");
			if (ind2 != -1){
				line0.removeElementAt(ind2);
			}
			int ind3 = head.indexOf("NAME");
			if (ind3 != -1){
				line0.removeElementAt(ind3);
			}
			if(!(line0.elementAt(0)).equals("EWEIGHT"))
				ratio.addElement(new Vector(line0));		
		}//end while
		in_array.close();				
		if (in_dataQC != null)
			in_dataQC.close();
		
		output.append("indicator process finished" + "\n");
		output.append("Read in " + ind.size() + 
						" rows " + readin_len + " columns" + "\n");
		
		// The database steps run only after the whole file is read, since to_database needs every
		// row of ratio.
		ratio_db = new DataBase();
		if (this.flag_table == 0) {
			output.append("Creating database table...");
			to_database();
			output.append("done" + "\n");
			output.append("Running SQL query...");
			new_queryTable();
			output.append("done" + "\n");
			second_query();
			ratio_db.close();
		}
		
		// Filtering runs on ind after conversion, so the thresholds count 1s in indicator columns.
		iterate_filter(row_th, col_th);
		
		output.append("Indicator table has " + ind.size() + 
								" rows " + ((Vector) ind.elementAt(0)).size() + 
								" columns" + "\n");
		save_file();			
	}

	/**
	 * Rows and columns are marked and never unmarked; dropping either lowers the other's counts,
	 * so passes repeat until one marks nothing, and the loop ends because marks are finite. Row 0
	 * and column 0 are never marked, and EWEIGHT rows are neither counted nor dropped.
	 */
	private void iterate_filter(int row_threshold, int col_threshold)
	{
		Vector vector_temp;
		int[] rowFlags = new int[ind.size()];	
		int size = ((Vector)ind.elementAt(0)).size();	
		int[] colFlags = new int[size];
		// Fixed from the starting width, NAME-type columns included; with 6 columns and
		// row_threshold 2, a row is kept only with 2 or 3 ones.
		int maxEWeight = size - row_threshold - 1;
		
		do {
			//flag == 1 means flags has been changed
			int flag = 0;
			
			//Filter of rows
			for (int i = 1; i < ind.size(); i++) {
				if (rowFlags[i] == 0) {
					if (!((Vector)ind.elementAt(i)).elementAt(0).equals("EWEIGHT")) {
						int count = 0;
						vector_temp = (Vector) ind.elementAt(i);
						for (int j = 1; j < vector_temp.size(); j++) {
							if (colFlags[j] == 0 &&
									!header.elementAt(j).equals("NAME") &&
									!header.elementAt(j).equals("GWEIGHT") &&
									!header.elementAt(j).equals("GORDER")) {
								if(vector_temp.elementAt(j).equals("1")) 
									count++;
							}
						}
						if (count < row_threshold || count > maxEWeight) {
							rowFlags[i] = 1;
							flag = 1;
						}
					}
				}
			}
			
			//Filter colunms
			for (int i = 1; i < ((Vector)ind.elementAt(0)).size(); i++) {
				if (colFlags[i] == 0 &&
							!header.elementAt(i).equals("NAME") &&
							!header.elementAt(i).equals("GWEIGHT") &&
							!header.elementAt(i).equals("GORDER")) {
					int count = 0;
					for (int j = 1; j < ind.size(); j++) {
						if (rowFlags[j] == 0) {
							if (!((Vector)ind.elementAt(j)).elementAt(0).equals("EWEIGHT")) {
								if (((Vector)ind.elementAt(j)).elementAt(i).equals("1"))
									count++;	
							}
						}					
					}
					if (count < col_threshold) {
						colFlags[i] = 1;
						flag = 1;
					}										
				}
			}		
				
			//Stop iterate_filter
			if (flag == 0)
				break;
		} while (true);

		// Lists the removed columns by their names in the header row of ind.
		int col_size = ((Vector) ind.elementAt(0)).size();
		int count = 0;
		for (int i = 0; i < col_size; i ++) {
			if (colFlags[i] == 1) {
				if (count == 0)
					output.append("Categories removed: ");
				String header = ((Vector)ind.elementAt(0)).elementAt(i).toString();
				output.append(header + "\n");
				count++;
			}
		}
		
		// Going from the end keeps the indices of entries not yet visited valid while removing.
		for (int i = ind.size() - 1; i >= 0; i--) {
			if (rowFlags[i] == 1)
				ind.removeElementAt(i);
			else {
				for (int j = col_size - 1; j >= 0; j--) {
					if (colFlags[j] == 1)
						((Vector) ind.elementAt(i)).removeElementAt(j);
				}
			}
		}
	}
	
	/**
	 * Every cell, including the last in a row, is followed by a tab, and the text is encoded with
	 * the platform default charset; the stream is closed at the end, so this can run only once.
	 */
	public void save_file() throws IOException
	{
		for (int i = 0 ; i < ind.size(); i++) {
			for(int j = 0; j < ((Vector)ind.elementAt(i)).size(); j++) {
				String tempString = 
					((Vector)ind.elementAt(i)).elementAt(j).toString() + "\t";
				out.write(tempString.getBytes());	
			}		
			out.write("\n".getBytes(), 0, 1);
		}
		out.close();	
	}

	private void to_database()
	{
		// The table is dropped and rebuilt with a single identifier column, so each run replaces
		// the previous contents.
		String quotedTable = quoteIdentifier(table_name);
		ratio_db.drop_table(quotedTable);		
		String sql = "CREATE TABLE " + quotedTable + " (UniID VARCHAR(50), index(UniID))";
		ratio_db.create_table(sql);
		
		StringBuffer temp = new StringBuffer();
		String s = "INSERT INTO " + quotedTable + " VALUES ";
		temp.append(s);
		// All identifiers go into one multi-row INSERT; with no data rows the statement ends right
		// after VALUES.
		for(int i = 1; i < ratio.size(); i++){
			if(i>1) temp.append(",");	
			//Escape the identifier so it stays a literal
			String uniId = ((Vector)ratio.elementAt(i)).elementAt(0).toString()
					.replace("\\", "\\\\").replace("'", "''");
			temp.append("('").append(uniId).append("')");		
		}	
		String buffer = temp.toString();
		ratio_db.add_data(buffer);
	}

	private void new_queryTable()
	{
		// Builds query1_<table> from the distinct pairs of identifier and UniGeneID found by
		// joining the identifier table with the species sequence table; identifiers without a
		// match do not appear.
		String queryTable = quoteIdentifier("query1_" + table_name);
		String createTable = "create table " + queryTable + " (index (Accession), index(UniGeneID)) as " +
						 	 "SELECT DISTINCT UniID as Accession, UniGeneID FROM " + quoteIdentifier(table_name) + " INNER JOIN " +
							 dbUGSequence + " ON UniID=Accession";
		
		ratio_db.drop_table(queryTable);
		ratio_db.create_table(createTable);
	}

	/**
	 * Wraps the name in backticks and doubles any backtick inside, so a`b becomes `a``b`.
	 */
	private static String quoteIdentifier(String identifier)
	{
		return "`" + identifier.replace("`", "``") + "`";
	}
	
	public void second_query()
	{
		String queryTable = quoteIdentifier("query1_" + table_name);
		String query = "SELECT distinct " + queryTable + ".Accession, " + 
					   dbUGTitle + ".GeneName, " +
					   dbUGTitle + ".UniGeneID, " +
					   dbUGTitle + ".Title " +
					   "FROM " + queryTable + ", " + dbUGTitle + 
					   " where " + queryTable + ".UniGeneID = " + dbUGTitle + ".UniGeneID";
		// The four vectors below are parallel: index i of each comes from the same result row.
		ratio_db.getTable(query);

		int size = ratio_db.rows.size();
		gene_acc = new Vector(size,10);
		gene_info_gn = new Vector(size,10);
		gene_info_ugid = new Vector(size,10);
		gene_info_ugtl = new Vector(size,10);
		
		
		for(int i = 0; i < ratio_db.rows.size(); i++){
			gene_acc.addElement(((Vector)ratio_db.rows.elementAt(i)).elementAt(0));
			gene_info_gn.addElement(((Vector)ratio_db.rows.elementAt(i)).elementAt(1));
			gene_info_ugid.addElement(((Vector)ratio_db.rows.elementAt(i)).elementAt(2));
			gene_info_ugtl.addElement(((Vector)ratio_db.rows.elementAt(i)).elementAt(3));
		}
	}
	
	public void ind_table_query() throws SQLException
	{
		// Opens its own connection and rebuilds query1_ from the table_name table, which must
		// already exist; otherwise it matches second_query.
		ratio_db = new DataBase();
		new_queryTable();
		
		String queryTable = quoteIdentifier("query1_" + table_name);
		String query = "SELECT distinct " + queryTable + ".Accession, " + 
					   dbUGTitle + ".GeneName, " +
					   dbUGTitle + ".UniGeneID, " +
					   dbUGTitle + ".Title " +
					   "FROM " + queryTable + ", " + dbUGTitle + 
					   " where " + queryTable + ".UniGeneID = " + dbUGTitle + ".UniGeneID";
		ratio_db.getTable(query);

		int size = ratio_db.rows.size();
		gene_acc = new Vector(size,10);
		gene_info_gn = new Vector(size,10);
		gene_info_ugid = new Vector(size,10);
		gene_info_ugtl = new Vector(size,10);
		
		
		for(int i = 0; i < ratio_db.rows.size(); i++){
			gene_acc.addElement(((Vector)ratio_db.rows.elementAt(i)).elementAt(0));
			gene_info_gn.addElement(((Vector)ratio_db.rows.elementAt(i)).elementAt(1));
			gene_info_ugid.addElement(((Vector)ratio_db.rows.elementAt(i)).elementAt(2));
			gene_info_ugtl.addElement(((Vector)ratio_db.rows.elementAt(i)).elementAt(3));
		}
		ratio_db.close();	
	}
	
	/**
	 * For one ontology (bp, mf or cc), reads the GO terms of the genes in the query1_ table into
	 * parallel vectors: go_term (names), go_id, and go_gene (for each term, its accessions).
	 */
	public void go_query(String ontology) throws SQLException
	{
		go_term = new Vector();
		go_id = new Vector();
		go_gene = new Vector();
		DataBase db = new DataBase();
		// ORDER BY GOID makes rows for one GO id adjacent, so a new group starts whenever the id
		// differs from the last one; rows (t1,G1,a), (t1,G1,b), (t2,G2,a) give go_id [G1, G2] and
		// go_gene [[a, b], [a]].
		PreparedStatement ps = db.connection.prepareStatement(
				"SELECT DISTINCT " + dbLL + ".GOTerm, " + dbLL + ".GOID, q.Accession FROM " +
				quoteIdentifier("query1_" + table_name) + " q, " + dbLL + " WHERE q.UniGeneID = " +
				dbLL + ".UniGeneID AND " + dbLL + ".Ontology = ? ORDER BY " + dbLL + ".GOID");
		ps.setString(1, ontology);
		ResultSet rs = ps.executeQuery();
		while (rs.next()) {
			if (go_id.isEmpty() || !go_id.lastElement().equals(rs.getString(2))) {
				go_term.addElement(rs.getString(1));
				go_id.addElement(rs.getString(2));
				go_gene.addElement(new Vector());
			}
			((Vector) go_gene.lastElement()).addElement(rs.getString(3));
		}
		db.close();
	}

	public int get_rowsize() {return ind.size(); }
	
	/**
	 * Width of the first row of ind; throws if ind is empty.
	 */
	public int get_colsize() {return ((Vector)ind.elementAt(0)).size();}
	
	/**
	 * Returns the name up to its first dot, so "run.1.txt" gives "run"; a name without a dot makes
	 * substring throw.
	 */
	private String get_name(File file) throws IOException
	{
		String name = file.getName();
		int left = name.lastIndexOf('\\');
		if (left == -1)
			left = 0;
		int right = name.indexOf('.',left);
		String outName = name.substring (left, right);
		return outName;
	}

	/**
	 * Maps each index in intersection to the id of that Gene in dba, sorts the ids so duplicates
	 * sit together and keeps one of each, then counts those found in array; 0 if either array or
	 * intersection is empty.
	 */
	private int getFuncSampleOverlap(Vector dba, Vector array,
					Vector intersection)
	{
		int k=0;
		Vector intersection2 = new Vector();
		
		if(array.size() != 0 && intersection.size() != 0)
		{
			String[] genestrs = new String[intersection.size()];
			for(int i = 0; i < intersection.size(); i++) {
				genestrs[i] = ((Gene)dba.get((Integer)(intersection.get(i)))).id;	
			}	
			Arrays.sort(genestrs);
			String temp = "";
			for(int i = 0; i < genestrs.length; i++) {
				if(!temp.equals(genestrs[i])) {
					intersection2.add(genestrs[i]);
					temp = genestrs[i];
				}
			}
		
			for(int j = 0; j < intersection2.size(); j++) {
				if(array.contains(intersection2.get(j)))
					k++;
			}

			return k;
		}
		else return 0;
	}
	
	/**
	 * Sums the hypergeometric terms C(n,i)·C(N-n,B-i)/C(N,B) for i from b to min(B,n), the chance
	 * of at least b in the overlap. pwr is 1/C(N,B); a product factor that falls below 1e-100 is
	 * set aside in ratio and multiplied back in whenever a term grows past 1e100, and any left
	 * over are applied at the end, so intermediates stay within double range.
	 */
	private double getPValue(int N, int B, int n, int b)
	{
		/*
		N: size of background set
		B: size of foreground set
		n: size of sample set in background set
		b: size of intersection of foreground set and sample set
		b <= min(B, n)
		*/

		double p = 0;
		double[] ratio = new double[100];
		int counter1 = 0;
		double pwr = 1;
		double bnp = 1;
		int k;
		
		for(int i = 0; i < 100; i++)
			ratio[i] = 1;
				
		for(int i = 1; i <= B; i++) {
			pwr = pwr * (i * 1.0/(i + N - B));
			if(pwr < 1e-100) {
				ratio[counter1] = pwr;
				counter1++;
				pwr = 1;
			}	
		}
		
		int temp;
		if(B < n)
			temp = B;
		else
			temp = n;

		for(int i = b; i <= temp; i++) {
			bnp=pwr;		
			k = counter1;
			for(int j = 1; j <= i; j++) {
				bnp = bnp * (1.0 * (j + n - i)/j);
				if(bnp > 1e100 && k > 0) {
					bnp = bnp * ratio[k-1];
					k--;
				}
			}
			for(int j = 1; j <= B-i; j++) {
				bnp = bnp * (1.0 * (j + N - n - B + i)/j);
				if(bnp > 1e100 && k > 0) {
					bnp = bnp * ratio[k-1];
					k--;
				}
			}
			if(k > 0)
				for(int ii = 0; ii < k; ii++)
					bnp = bnp * ratio[ii];	
	
			p = p + bnp;	
		}
	
		return p;
	}
	
	/**
	 * Sorts a copy of the row list by the numeric value in column index, ascending, by exchange
	 * sort; the cells must be Strings that parse as doubles.
	 */
	private Vector sort(Vector vector_temp, int index)
	{
		Vector result = (Vector)vector_temp.clone();
		double[] list1 = new double[result.size()];
		Object[] list2 = result.toArray();

		for(int i = 0; i < result.size(); i++){
			Vector temp = (Vector)result.get(i);
			list1[i] = (new Double((String)temp.get(index))).doubleValue();
		}
	
		for(int i = 0; i <result.size() - 1; i++) {
			for(int j = i+1; j < result.size(); j++) {
				if(list1[i] > list1[j]) {
					double ftemp = list1[i];
					list1[i] = list1[j];
					list1[j] = ftemp;
					Object ctemp = list2[i];
					list2[i] = list2[j];
					list2[j] = ctemp;
				}
			}
		}
	
		result.clear();
		for(int i = 0; i < list2.length; i++) {
			result.add(list2[i]);
		}
		return result;
	}

	private void start_time()
	{
		start = System.currentTimeMillis();
	}
	
	/**
	 * Needs start_time first; minutes are cut, not rounded, to two decimals, so 90500 ms prints
	 * 1.5.
	 */
	private void end_time()
	{
		elapsedMils = System.currentTimeMillis() - start;
		elapsedMin =(float) (elapsedMils / (float)60000);
		double temp_m = (int) (elapsedMin * 100.0) / 100.0;
		
		System.out.println("Time used: " + temp_m + " minutes");
	}
}
