/*
 * Fits two coordinates to every gene and every category by alternating updates, and reads and
 * annotates the gene-by-category data it works on. initialize loads a tab-separated 0/1 table into
 * the shared genome and categome vectors, and add_cat and slctgo can then add or drop memberships.
 * run seeds random gene coordinates and repeats a sweep until a stop test fires: category update,
 * gene update, convergence check, copy, center, normalize. Afterwards it fixes the signs and
 * writes both point sets to text files. All methods share ntot and the two vectors, so initialize
 * must come first.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JTextArea;

public class Homals {
	
	/**
	 * Hard cap on sweeps in run, so the loop ends even when neither tolerance is ever met.
	 */
	private static final int ITOUTMAX=1000;
	/**
	 * Tolerance on the change in neweigsum between two sweeps, below which run stops.
	 */
	private static final double EPSILON0=0.00000001;
	/**
	 * Tolerance on mincos, below which run also stops.
	 */
	private static final double EPSILON1=0.000001;
	
	/**
	 * Sum of all category margins, set in run, and the divisor in center, normalize and converge;
	 * a zero total makes those divisions give NaN or infinite coordinates.
	 */
	public int ntot;
	public Vector genome;
	public Vector categome;
	public Vector cat_list;
	public String gene_name;
	public Vector gene_list;
	
	/**
	 * Difference neweigsum minus oldeigsum from the latest sweep.
	 */
	private double eigchange;
	private double neweigsum;
	private double oldeigsum;
	/**
	 * Smaller of the x and y cosines from converge, one of run's stop tests.
	 */
	private double mincos;
	/**
	 * Next numeric id for a new category; after initialize it equals categome.size(), so ids added
	 * by add_cat match list positions.
	 */
	private int index=0;
	/**
	 * Distinct gene names in file order, filled by initialize; duplicates are warned about and
	 * left out. to_database reads it, so initialize must run first.
	 */
	private	Vector all_genes;
	private JTextArea output;

	/**
	 * The sizes are only starting capacities for the vectors, which grow by 10 when full.
	 */
	public Homals(int size0, int size1, JTextArea output0){
		genome=new Vector(size0,10);
		categome=new Vector(size1,10);
		cat_list=new Vector(size1,10);
		gene_list=new Vector(size0,10);
		output=output0;
		}

	public void run(){
		boolean looping=true;
		int iterations=0;
		int size;
		
		int cat_size;
		int gene_size;
		
		int i;
		
		// Both id lists are rebuilt on each run, keeping only genes and categories that still have
		// members, because slctgo can empty them.
		gene_list.clear();
		for(i=0;i<genome.size();i++){
			Gene gene=(Gene)genome.elementAt(i);
			size=gene.members.size();
			if(size>0){
				gene_list.addElement(gene.id);
				}
		}
		cat_list.clear();
		for(i=0;i<categome.size();i++){
			Category category=(Category)categome.elementAt(i);
			size=category.members.size();
			if(size>0){
				cat_list.addElement(category.id);
				}
		}
		cat_size=cat_list.size();
		gene_size=gene_list.size();
		// The error flag is set and a message shown, but the fit still goes ahead.
		if(cat_size<2 || gene_size<2){
			output.append("Unable to plot, too few categories or genes\n");
			GifiArray.err=-1;
			}
		// Seeds neweigsum so the first sweep's oldeigsum has a value; eigchange is recomputed
		// before it is tested.
		eigchange=neweigsum=categome.size();
		oldeigsum=0.0;
		for(i=0;i<genome.size();i++){
			Gene gene=(Gene)genome.elementAt(i);
			gene.compute_margins();
			}
		// Gene margins come first; category margins are then computed from the genome and summed
		// into ntot.
		ntot=0;
		for(i=0;i<categome.size();i++){
			Category category=(Category)categome.elementAt(i);
			category.compute_margins(genome);
			ntot +=category.margin;
			}
		// Random start points, then centered and scaled so the loop begins from a
		// weighted-centered, normalized configuration.
		randomlize();
		center();
		normalize();

		while(looping==true){
			oldeigsum=neweigsum;
			// Categories update from the current genes first, so the gene update right after sees
			// categories refreshed in the same sweep.
			for(i=0;i<categome.size();i++){
				Category category=(Category)categome.elementAt(i);
				category.update(genome);
				}
			for(i=0;i<genome.size();i++){
				Gene gene=(Gene)genome.elementAt(i);
				gene.update_gene(categome);
				}
			// converge reads both x1 and x, so it runs before copy.
			converge();
			for(i=0;i<genome.size();i++){
				Gene gene=(Gene)genome.elementAt(i);
				gene.copy();
				}
			center();
			normalize();
			eigchange=neweigsum-oldeigsum;
			iterations++;
			// Three independent stop tests: 1000 sweeps, a change in neweigsum below 1e-8, or a
			// mincos below 1e-6 in absolute value.
			if(iterations==ITOUTMAX){
				looping=false;
				}
			if(Math.abs(eigchange)<EPSILON0){
				looping=false;
				}
			if(Math.abs(mincos)<EPSILON1){
				looping=false;
				}
		}
		// A final center and normalize, then a sign fix so repeated runs from different random
		// starts give the same orientation.
		center();
		normalize();
		standardize();
		try{
			output_file();
			}
		catch(IOException e){	
			// Any IOException from opening or writing the two output files lands here, not only a
			// missing bin folder.
			output.append("ERROR: /bin not found under current directory, you may not be running GifiArrayAnalyzer under the proper directory\n");
			GifiArray.err=-1;
		}
	}

	/**
	 * Header example: "ID\tNAME\tGWEIGHT\tc1\tc2" gives gene_cat_count 2 and gene_cats [c1, c2].
	 * Row "g1\tfoo\t1\t1\t0" then gives gene g1 with members [0], since only column 0 holds 1.
	 */
	public void initialize(File micro_array_file, 
		double category_weight) throws IOException{

		int genecount=0;
		int gene_cat_count=0;
		Vector gene_cats=new Vector();
	
		int i,j;
		String s;
		BufferedReader data_file;
		StringTokenizer st;
		Vector cat_members=new Vector();
		String temp_array;
		Integer g_temp;

		Integer temp;
		double gene_weight;
		all_genes=new Vector();
		data_file=new BufferedReader(new FileReader(micro_array_file));
		Vector genome_vector=new Vector();
		
		while((s=data_file.readLine())!=null){
			genecount++;
			st=new StringTokenizer(s,"\t");

			genome_vector.clear();
			
			while(st.hasMoreTokens()){
				genome_vector.addElement(st.nextToken());
			}
			
			if(genecount==1){
				//this is first line, read in categories
				genome_vector.removeElementAt(0);
				// Each label found anywhere in the header removes the leading remaining cell, so
				// these columns must come first and in this order.
				if(genome_vector.contains("NAME")){
					genome_vector.removeElementAt(0);
					gene_cat_count++;
				}
				if(genome_vector.contains("GWEIGHT")){
					genome_vector.removeElementAt(0);
					gene_cat_count++;
				}
				if(genome_vector.contains("GORDER")){
					genome_vector.removeElementAt(0);
					gene_cat_count++;
				}
				gene_cats=new Vector(genome_vector);
			}
			else{	
				//this is data line, read in genes or skip it if it's EWEIGHT
				if(genome_vector.elementAt(0).equals("EWEIGHT")){
					continue;
				}
				else{
					gene_name=genome_vector.firstElement().toString();
					if(all_genes.contains(gene_name))
						output.append("Warning: duplicate gene record "+gene_name+"\n");
					else{
						all_genes.add(gene_name);
						// Every gene gets weight 1.0; a GWEIGHT column is skipped, not read.
						gene_weight=1.0;
						genome_vector.removeElementAt(0);
						for(i=0;i<gene_cat_count;i++){
							genome_vector.removeElementAt(0);
						}
						Vector cur_genes=new Vector();
						for(i=0;i<genome_vector.size();i++){
							if(!gene_cats.elementAt(i).equals("NAME") &&
									!gene_cats.elementAt(i).equals("GWEIGHT") &&
									!gene_cats.elementAt(i).equals("GORDER")){
								temp_array=genome_vector.elementAt(i).toString();
								// Only an exact 1 makes membership; any other integer means
								// absent, and a non-integer cell throws NumberFormatException.
								if(Integer.valueOf(temp_array).intValue()==1){
									cur_genes.addElement(new Integer(i));
								}
							 }
						}
						genome.addElement(new Gene(gene_name,cur_genes,gene_weight));
					}
				}
			}
		}
		data_file.close();

		// Inverts the gene memberships: category i collects the genome positions of all genes
		// whose members hold i.
		for(i=0;i<gene_cats.size();i++){
			cat_members=new Vector();
			for(j=0;j<genome.size();j++){
				temp=new Integer(i);
				g_temp=new Integer(j);
				if(((Gene)genome.elementAt(j)).members.contains(temp)){
							cat_members.addElement(g_temp);
				}
			}
			categome.addElement(new Category(i,(String)gene_cats.elementAt(i),
				cat_members,category_weight));	
		}
		index=i;
		
		int final_catsize=categome.size();
		int final_genesize=genome.size();
		output.append("Number of categories: " + final_catsize + "\n" +
									"Number of genes: " + final_genesize + "\n");
		if(final_catsize==0||final_genesize==0){
			output.append("Please check your data set or adjust your parameters and try again\n");
			GifiArray.err=-1;
			}
	}
	
	/**
	 * Replaces the named table with one holding every distinct gene name from the last initialize,
	 * sent as one batch.
	 */
	public void to_database(String _table) throws SQLException{
		
		DataBase database=new DataBase();
		int j;
		
		String create_site=
					"CREATE TABLE "+_table+" (UniID VARCHAR(20))";
		String create_index="CREATE INDEX ID1 on "+_table+" (UniID)";
		database.drop_table(_table);
		database.create_table(create_site);
		database.create_index(create_index);
		String insert_string="";
		for(j=0;j<all_genes.size();j++){
			// quotes in gene names are doubled so they stay inside the SQL literal
			insert_string="insert into "+_table+
					" values('"+String.valueOf(all_genes.get(j)).replace("'","''")+"')";
			database.add_to_batch(insert_string);
		}
		database.execute_batch();
		database.close();
	}

	public void addcatinfo(File catfile) throws IOException{
		int cat_in_file=0;
		int i,tempint;
		Vector temp_vector=new Vector();
		String [] cat_sh=new String[categome.size()];
		String tempstring;
		
		output.append("adding category details \n");
		for(i=0;i<categome.size();i++){
			tempstring=((Category)categome.elementAt(i)).id;
			// Only the part of a category id before its first dot is matched; ids without a dot
			// leave a null entry and never match.
			tempint=tempstring.indexOf(".");
			if(tempint!=-1) cat_sh[i]=tempstring.substring(0,tempint);
		}
		BufferedReader infile=new BufferedReader(new FileReader(catfile));
		String s;
		StringTokenizer st;
		
		while((s=infile.readLine())!=null){
			temp_vector.clear();
			cat_in_file++;
			st=new StringTokenizer(s,"\t",true);
			while(st.hasMoreTokens()){
				temp_vector.addElement(st.nextToken());
			}
			
			// turn the delimiter tokens into empty fields between consecutive tabs
			tempint=temp_vector.size();
			// Example: "a\t" tokenizes to [a, \t]; the added tab makes [a, \t, \t], which the loop
			// below turns into [a, ""].
			if(temp_vector.elementAt(tempint-1).equals("\t")){
				temp_vector.addElement("\t");
				tempint++;
			}
			// Runs backwards so removals don't shift unvisited cells. For "a\t\tb", [a, \t, \t, b]
			// becomes [a, "", b]: a tab after a tab becomes an empty field, and any other tab is
			// dropped. Index 0 is never checked.
			for(i=tempint-1;i>0;i--){
				if(temp_vector.elementAt(i).equals("\t")){
					if(temp_vector.elementAt(i-1).equals("\t")){
						temp_vector.setElementAt("",i);
					}
					else{
						temp_vector.removeElementAt(i);
					}
				}
			}
			
			for(i=0;i<categome.size();i++){
				// A later line with the same short name replaces info set by an earlier one; each
				// category keeps its own clone.
				if(cat_sh[i]!=null && cat_sh[i].equals(temp_vector.elementAt(0).toString())){
					((Category)categome.elementAt(i)).info=(Vector)temp_vector.clone();
				}
			}
		}
		infile.close();
	}
	
	/**
	 * The four vectors are parallel: position j in each belongs to the gene whose id is at j in
	 * _gb_id. Genes without a match keep their annotations.
	 */
	public void addgeneinfo(Vector _gb_id,Vector _sh_name,
				Vector _gb_acc,Vector _gene_details){
			output.append("adding gene details\n");
			for(int i=0;i<genome.size();i++){
				int j=_gb_id.indexOf(((Gene)genome.elementAt(i)).id);
				if(j>=0){
					((Gene)genome.elementAt(i)).annotation_gn=
							_sh_name.elementAt(j).toString();
					((Gene)genome.elementAt(i)).annotation_id=
							_gb_acc.elementAt(j).toString();
					((Gene)genome.elementAt(i)).annotation_tl=
							_gene_details.elementAt(j).toString();
				}
			}
		}

	public void slctgo(Object term,String ontology,
		Vector go_terms,Vector _genes){
		Vector temp_vector=new Vector();
		Vector nlist=new Vector();
		int tempint;
		int i,j;
		tempint=go_terms.indexOf(term);
		// The matching entry of _genes is a list of gene ids for that term.
		if(tempint>=0)
			temp_vector=(Vector)_genes.elementAt(tempint);
		else
			System.out.println("Cannot find the GO term");
		// nlist holds genome positions, not ids, of genes outside the term's list. When the term
		// is not found, the list stays empty and every gene lands here.
		for(i=0;i<genome.size();i++){
			if(temp_vector.indexOf(((Gene) genome.elementAt(i)).id)<0){
				nlist.addElement(new Integer(i));
			}
		}
		
		// Category members are genome positions as Integers, so Integer values from nlist match
		// them by equals.
		for(j=0;j<categome.size();j++){
			Category temp_cat= (Category)categome.elementAt(j);
			for(i=0;i<nlist.size();i++){
				if(temp_cat.members.contains(nlist.elementAt(i))){
					temp_cat.members.remove(nlist.elementAt(i));
				}
			}
		}
		// Clearing a gene's members hides it from run's gene_list and from the output file.
		for(i=0;i<nlist.size();i++){
			tempint=((Integer)nlist.elementAt(i)).intValue();
			((Gene)genome.elementAt(tempint)).members.clear();
		}
	}
	
	/**
	 * Each name in catlist is found in filelist, and the same position in genelist and short_names
	 * gives its gene ids and short name.
	 */
	public void add_cat(Vector catlist,Vector filelist,
		Vector short_names,Vector genelist,String _ext,double _weight){
		Vector cgenev=new Vector();
		Vector catgenev=new Vector();	
		String ext;	
		int i,j;
		
		for(j=0;j<genome.size();j++){
			cgenev.addElement(((Gene) genome.elementAt(j)).id);
		}
		
		Vector glisti;
		int gos;
		// Starts at the current category count, so it is the position the next added category will
		// take in categome.
		int cat_pos=categome.size();
		
		int term_pos=-1;
		for(i=0;i<catlist.size();i++){
			for(j=0;j<filelist.size();j++){
				if(filelist.elementAt(j).equals(catlist.elementAt(i))){
					term_pos=j;
					break;
				}
			}
			glisti=new Vector();
			catgenev=(Vector) genelist.elementAt(term_pos);
			for(j=0;j<catgenev.size();j++){
				gos=cgenev.indexOf(catgenev.elementAt(j));
				// Genes with no members, such as those emptied by slctgo, are not put back into
				// the new category.
				if(gos>=0 &&
						((Gene) genome.elementAt(gos)).members.size()>0 ){
							((Gene) genome.elementAt(gos)).members.
								addElement(new Integer(cat_pos));
							glisti.addElement(new Integer(gos));
				}
			}
			// The category name is the short name plus _ext, and its id continues from index.
			ext=(String)short_names.elementAt(term_pos)+_ext;
			categome.addElement(new Category(index++,ext,
					glisti,_ext,_weight));
			((Category)categome.lastElement()).annotation=
					short_names.elementAt(term_pos).toString();
			// Keeps the membership index in step with categome's size for the next category.
			cat_pos++;						
		}
	}

	private void randomlize(){
		// Math.random is unseeded, so each run starts from a different point in [0, 10) squared.
		for(int i=0;i<genome.size();i++){
			((Gene)genome.elementAt(i)).x=10*Math.random();
			((Gene)genome.elementAt(i)).y=10*Math.random();
			}
	}

	private void center(){
		double xsum=0.0;
		double ysum=0.0;

		for(int i=0;i<genome.size();i++){
			Gene gene=(Gene)genome.elementAt(i);
			xsum +=gene.margin*gene.x;
			ysum +=gene.margin*gene.y;
			}
		// The weighted sums are divided by ntot, so with ntot zero every coordinate becomes NaN.
		xsum /=ntot;
		ysum /=ntot;
		for(int i=0;i<genome.size();i++){
			Gene gene=(Gene)genome.elementAt(i);
			gene.x -=xsum;
			gene.y -=ysum;
			}
	}

	private void normalize(){
		double xsum=0.0;
		double ysum=0.0;
		double xysum=0.0;

		for(int i=0;i<genome.size();i++){
			Gene gene=(Gene) genome.elementAt(i);

			xsum +=gene.margin*gene.x*gene.x;
			}
		// Scales x so the margin-weighted sum of x squared equals ntot; for margins 1, 1, x = (1,
		// -1) and ntot 4, the factor is sqrt(4/2), giving about (1.414, -1.414).
		xsum=Math.sqrt(((double)ntot)/xsum);

		for(int i=0;i<genome.size();i++){
			((Gene)genome.elementAt(i)).x *=xsum;
			}

		for(int i=0;i<genome.size();i++){
			Gene gene=(Gene)genome.elementAt(i);

			xysum +=gene.margin*gene.x*gene.y;
			}
		// Since x now has weighted squared norm ntot, xysum over ntot is the projection
		// coefficient of y on x.
		xysum /=ntot;

		for(int i=0;i<genome.size();i++){
			Gene gene=(Gene)genome.elementAt(i);

			// Removes the x component from y, making y weighted-orthogonal to x before y is scaled
			// the same way.
			gene.y -=gene.x*xysum;
			}
		for(int i=0;i<genome.size();i++){
			Gene gene=(Gene)genome.elementAt(i);

			ysum +=gene.margin*gene.y*gene.y;
			}
		ysum=Math.sqrt(((double)ntot)/ysum);

		for(int i=0;i<genome.size();i++){
			((Gene)genome.elementAt(i)).y *=ysum;
			}
	}

	private void converge(){
		double xsum1=0.0;
		double ysum1=0.0;
		double xsum2=0.0;
		double ysum2=0.0;
		double xcos;
		double ycos;

		for(int i=0;i<genome.size();i++){
			Gene gene=(Gene)genome.elementAt(i);
			double margin=gene.margin;

			xsum1 +=margin*gene.x1*gene.x;
			ysum1 +=margin*gene.y1*gene.y;
			xsum2 +=margin*gene.x1*gene.x1;
			ysum2 +=margin*gene.y1*gene.y1;
			}
		// Weighted inner product of x1 with x, averaged over ntot, used to measure change between
		// sweeps.
		neweigsum=(xsum1+ysum1)/((double)ntot);
		// When x still holds normalized values, its weighted squared norm is ntot, so this divides
		// by the product of both norms and gives the weighted cosine between x1 and x.
		xcos=xsum1/Math.sqrt(xsum2*((double)ntot));
		ycos=ysum1/Math.sqrt(ysum2*((double)ntot));
		if(xcos<ycos){
			mincos=xcos;
			}
		else{
			mincos=ycos;
			}
	}

	/**
	 * Files go to the bin folder under GifiArray.dir as id, x and y per line, tab-separated; empty
	 * categories and genes are left out.
	 */
	private void output_file() throws IOException {
		BufferedWriter catfile=new BufferedWriter(new FileWriter(GifiArray.dir +
			GifiArray.file_sep+"bin"+GifiArray.file_sep+"catxy.txt"));
		BufferedWriter genfile=new BufferedWriter(new FileWriter(GifiArray.dir +
			GifiArray.file_sep+"bin"+GifiArray.file_sep+"genxy.txt"));
		for(int i=0;i<categome.size();i++){
			Category category=(Category)categome.elementAt(i);
			int size=category.members.size();
			
			if(size>0){
				catfile.write(category.id + "\t" +category.x + "\t" + category.y + "\n");
				}
			}
		for(int i=0;i<genome.size();i++){
			Gene gene=(Gene)genome.elementAt(i);
			int size=gene.members.size();
			if(size>0){
				genfile.write(gene.id + "\t" + gene.x + "\t" + gene.y + "\n");
				}
		}
		catfile.close();
		genfile.close();
	}
	
	/**
	 * The first category with a nonzero coordinate sets the signs: a negative x or y there flips
	 * that axis for all categories and genes. If every category sits at (0, 0), nothing changes.
	 */
	public void standardize(){
		int i, j;
		double coor_x=1;
		double coor_y=1;
		
		for(i=0;i<categome.size();i++){
			double x=((Category)categome.elementAt(i)).x;
			double y=((Category)categome.elementAt(i)).y;
			if(x!=0 || y!=0){
				if(x>=0) coor_x=1;
				else coor_x=-1;
				
				if(y>=0) coor_y=1;
				else coor_y=-1;
				break;	
			}
		}

		for(i=0;i<categome.size();i++){
			Category temp_cat=(Category)categome.elementAt(i);
			temp_cat.x=temp_cat.x*coor_x;
			temp_cat.y=temp_cat.y*coor_y;	
		}
		for(j=0;j<genome.size();j++){
			Gene temp_gene=(Gene)genome.elementAt(j);
			temp_gene.x=temp_gene.x*coor_x;
			temp_gene.y=temp_gene.y*coor_y;
		}
	} 

	/**
	 * Returns the text before the first dot; with no dot, substring(0, -1) throws
	 * StringIndexOutOfBoundsException.
	 */
	private String get_name(String s){
		return (s.substring(0,s.indexOf('.')));
	} 
}
