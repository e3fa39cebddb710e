/*
 * Tests the main window's menus end to end against one GifiArray started once for the whole class:
 * About, Affymetrix and indicator loads, a data file with a bad number, painting after deep
 * zooming, deleting categories and replotting, and GO categories. The tests share that window and
 * whatever plot the last test left showing, so each load first takes the showing plot and waits,
 * through Gui.new_plot, for a different one. Dialog values are put straight into the dialogs'
 * static fields, or set on the event thread, before OK is clicked. The indicator and GO tests need
 * the database server, which term_genes also queries through DataBase.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.sql.PreparedStatement;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 3, 6, 7, 16 and 19, and a data file with a bad number.
 */
public class LoadTest
{
	/**
	 * One window shared by all tests, which may run in any order, so each reads the plot showing
	 * at that time.
	 */
	private static GifiArray main;

	@BeforeClass
	public static void start() throws Exception
	{
		main = Gui.start_registered();
	}

	@AfterClass
	public static void close() throws Exception
	{
		Gui.close_all();
	}

	/**
	 * Null when no plot is showing; Gui.new_plot then takes any showing plot as the new one.
	 */
	private static Window showing_plot() throws Exception
	{
		return Gui.ui(() -> {
			for(Window w : Window.getWindows())
				if(w instanceof Plot_category && w.isShowing())
					return w;
			return null;
		});
	}

	/**
	 * Categories with no members are left out, so the list holds only categories that have genes.
	 */
	private static Vector categories(Plot_category plot) throws Exception
	{
		Vector ids = new Vector();
		for(Object c : (Vector) Gui.field(plot, "cate_group"))
			if(!((Category) c).members.isEmpty())
				ids.add(((Category) c).id);
		return ids;
	}

	/**
	 * Linear search by id; null when the gene is absent.
	 */
	private static Gene gene(Plot_category plot, String id) throws Exception
	{
		for(Object g : (Vector) Gui.field(plot, "gene_group"))
			if(((Gene) g).id.equals(id))
				return (Gene) g;
		return null;
	}

	@Test
	public void about_opens_from_the_menu() throws Exception
	{
		Gui.menu(main, "About");
		assertNotNull(Gui.window("About Gifi Array Analyzer", "Copyright 2003"));
	}

	@Test
	public void affymetrix_presence_calls_become_categories_with_annotation() throws Exception
	{
		Window old = showing_plot();
		AffyDialog.file = new File(Gui.DATA + "example_affy.txt");
		// Null means no quality file is used.
		AffyDialog.dataQCfile = null;
		AffyDialog.catinfofile = new File(Gui.DATA + "example_samples.txt");
		Gui.menu(main, "Load Affymetrix File");
		Window dia = Gui.window("Load Affymetrix File", null);
		Gui.click(dia, "Yes");
		Gui.click(dia, "OK");
		Plot_category plot = Gui.new_plot(old);
		assertEquals("[S1.exp, S2.exp, S3.exp, S4.exp, S5.exp, S6.exp]", categories(plot).toString());
		Gene g = gene(plot, "AA100107");
		assertEquals("GX01", g.annotation_gn);
		// Indices of the categories this gene belongs to.
		assertEquals("[0, 1, 2]", g.members.toString());
		assertEquals("treated 1", ((Category) ((Vector) Gui.field(plot, "cate_group")).get(3)).info.get(1));
	}

	@Test
	public void indicator_file_is_put_on_the_server_and_annotated() throws Exception
	{
		Window old = showing_plot();
		// Preset so the dialog must open on this organism, Mouse; the test then switches to Human.
		IndModDialog.choice_specie = 1;
		Gui.menu(main, "Load Indicator File");
		Window dia = Gui.window("Load Indicator File", null);
		assertTrue("the last organism is shown", Gui.find(dia, JRadioButton.class, "Mouse").isSelected());
		Gui.click(dia, "Human");
		// Set on the event thread in place of driving a file chooser.
		Gui.ui(() -> {
			((IndModDialog) dia).file = new File(Gui.DATA + "example_indicator.txt");
			((IndModDialog) dia).name = "example_indicator.txt";
			return null;
		});
		Gui.click(dia, "OK");
		Plot_category plot = Gui.new_plot(old);
		assertEquals("[Heat.up, Heat.down, Cold.up, Cold.down, Salt.up, Salt.down]", categories(plot).toString());
		assertEquals("GX02", gene(plot, "AA100114").annotation_gn);
		assertEquals("Hs.2006", gene(plot, "AA100114").annotation_id);
	}

	@Test
	public void a_bad_number_is_reported_and_the_plot_stays() throws Exception
	{
		// A good load first, so there is a plot that must survive the bad file.
		Plot_category plot = Gui.load_cdna(main, showing_plot(), false);
		File bad = File.createTempFile("bad", ".txt");
		// Turns one value into text that cannot be parsed as a number.
		String text = Gui.read(new File(Gui.DATA + "example_cdna.txt")).replace("2.328", "2.3x8");
		FileWriter out = new FileWriter(bad);
		out.write(text);
		out.close();
		IndDialog.file = bad;
		IndDialog.dataQCfile = null;
		Gui.menu(main, "Load cDNA MicroArray File");
		Gui.click(Gui.window("Load cDNA MicroArray Data File", null), "OK");
		Gui.wait_for("error message", () -> Gui.output(main).contains("ERROR: java.lang.NumberFormatException"));
		assertTrue(plot.isShowing());

		// a bad threshold, OK, then the window closed: nothing is loaded
		String before = Gui.output(main);
		IndDialog.file = new File(Gui.DATA + "example_cdna.txt");
		Gui.menu(main, "Load cDNA MicroArray File");
		Window dia = Gui.window("Load cDNA MicroArray Data File", null);
		// The threshold field showing 1.5 gets a value that is not a number; after OK and closing
		// the window the output must be unchanged.
		Gui.ui(() -> { Gui.find(dia, JTextField.class, "1.5").setText("x"); return null; });
		Gui.click(dia, "OK");
		Gui.ui(() -> { dia.dispatchEvent(new WindowEvent(dia, WindowEvent.WINDOW_CLOSING)); return null; });
		Gui.wait_for("dialog closed", () -> !dia.isShowing());
		assertEquals(before, Gui.output(main));
		assertTrue(plot.isShowing());
	}

	@Test
	public void zoomed_in_below_one_unit_the_plot_still_paints() throws Exception
	{
		final Plot_category plot = Gui.load_cdna(main, showing_plot(), false);
		// the plot area is hidden, so it is painted here alone, where a paint that never ends can be seen
		Gui.ui(() -> { plot.draw.setVisible(false); return null; });
		for(int i = 0; i < 30; i++)
			Gui.key(plot, KeyEvent.VK_I);
		// An empty task on the event thread returns only after the key events posted before it
		// have been handled.
		Gui.ui(() -> null);
		// Painted on a daemon thread, so a paint that never ends fails the join after ten seconds
		// without keeping the JVM alive.
		Thread paint = new Thread(() -> plot.draw.paint(new BufferedImage(900, 700, BufferedImage.TYPE_INT_RGB).getGraphics()));
		paint.setDaemon(true);
		paint.start();
		paint.join(10000);
		assertFalse(paint.isAlive());
	}

	@Test
	public void deleted_categories_are_left_out_of_the_replot() throws Exception
	{
		final Plot_category plot = Gui.load_cdna(main, showing_plot(), false);
		Gui.click(plot, "Sel&Del Categories");
		Gui.wait_for("delete mode", () -> plot.option == 1);
		// A ball with no other category within 10 pixels, so a click there hits only it.
		Ball lone = Gui.lone_category(plot);
		Gui.mouse(plot.draw, lone.loc.x, lone.loc.y, MouseEvent.BUTTON1, 1);
		assertTrue(plot.rem_balls.size() == 1 && plot.rem_balls.contains(lone));
		// A second click on the same ball undeletes it.
		Gui.mouse(plot.draw, lone.loc.x, lone.loc.y, MouseEvent.BUTTON1, 1);
		assertTrue(plot.rem_balls.isEmpty());
		// A box of 5 pixels around the lone ball deletes every other category.
		Gui.drag(plot.draw, lone.loc.x - 5, lone.loc.y - 5, lone.loc.x + 5, lone.loc.y + 5, MouseEvent.BUTTON1);
		assertEquals(categories(plot).size() - 1, plot.rem_balls.size());
		assertFalse(plot.rem_balls.contains(lone));
		Gui.click(plot, "Undel Categories");
		Gui.wait_for("undeleted", () -> plot.rem_balls.isEmpty());

		Gui.menu(main, "Select Up Categories");
		Gui.wait_for("up categories", () -> plot.rem_balls.size() == 5);
		Gui.menu(main, "Select Down Categories");
		Gui.wait_for("down categories", () -> plot.rem_balls.size() == 5 && ((Ball) plot.rem_balls.get(0)).full_name.endsWith(".down"));
		Gui.menu(main, "Replot");
		Plot_category replot = Gui.new_plot(plot);
		// Up categories only, since the last selection marked the down ones for deletion.
		assertEquals("[S1.up, S2.up, S4.up, S5.up, S6.up]", categories(replot).toString());
		assertFalse(plot.isShowing());
	}

	private static void choose_ontology(String title, String type) throws Exception
	{
		// Waits for the dialog showing the Ontology prompt and picks the type in its choice box.
		Window dia = Gui.window(title, "Ontology");
		Gui.ui(() -> { Gui.find(dia, JComboBox.class, null).setSelectedItem(type); return null; });
		Gui.click(dia, "OK");
	}

	/**
	 * Accessions whose UniGene ID the human tables map to go_id; DataBase collects the rows of the
	 * result in its rows field.
	 */
	private static Set term_genes(String go_id) throws Exception
	{
		DataBase db = new DataBase();
		PreparedStatement ps = db.connection.prepareStatement(
				"select distinct s.Accession from HsUGSequence s, Homo_sapiens_sub g where s.UniGeneID = g.UniGeneID and g.GOID = ?");
		ps.setString(1, go_id);
		db.displayResultSet(ps.executeQuery());
		db.close();
		Set accs = new HashSet();
		for(Object row : db.rows)
			accs.add(((Vector) row).get(0));
		return accs;
	}

	@Test
	public void go_terms_become_categories_and_one_term_keeps_its_genes() throws Exception
	{
		// Server table chosen, since the GO menu refuses a plot without one.
		Plot_category plot = Gui.load_cdna(main, showing_plot(), true);
		int before = categories(plot).size();
		Gui.menu(main, "Add GO Categories");
		choose_ontology("Add GO Categories", "bp");
		// One-element array, because the lambda cannot assign a local variable.
		final JList[] list = new JList[1];
		Gui.wait_for("term list", () -> {
			for(Window w : Window.getWindows())
				if(w.isShowing() && (list[0] = Gui.find(w, JList.class, null)) != null)
					return true;
			return false;
		});
		assertEquals("DNA repair", list[0].getModel().getElementAt(0));
		assertEquals("apoptotic process", list[0].getModel().getElementAt(1));
		Gui.ui(() -> { list[0].setSelectedIndices(new int[] {0, 1}); return null; });
		Gui.click(Gui.window("Add GO Categories", null), "OK");
		Plot_category go = Gui.new_plot(plot);
		assertFalse("the first chosen term keeps its genes", ((Vector) ((Indicator) Gui.field(main, "indicator")).go_gene.get(0)).isEmpty());
		Vector ids = categories(go);
		assertEquals(before + 2, ids.size());
		assertEquals("GO:0006915.bp", ids.lastElement());
		Vector cats = (Vector) Gui.field(go, "cate_group");
		Category added = (Category) cats.lastElement();
		assertEquals(Color.blue, ((Ball) go.balls.get(cats.size() - 1)).color);
		Set expected = new HashSet();
		Vector genome = (Vector) Gui.field(go, "gene_group");
		// Both directions are checked: every member belongs to the term, and every term gene that
		// has categories is a member.
		for(Object m : added.members)
			assertTrue(term_genes("GO:0006915").contains(((Gene) genome.get((Integer) m)).id));
		for(Object g : genome)
			if(term_genes("GO:0006915").contains(((Gene) g).id) && !((Gene) g).members.isEmpty())
				expected.add(genome.indexOf(g));
		assertEquals(expected, new HashSet(added.members));

		Gui.menu(main, "Select GO Term");
		choose_ontology("Select GO Term", "mf");
		Window dia = Gui.window("Select GO Term", "GO term");
		Gui.ui(() -> { Gui.find(dia, JComboBox.class, null).setSelectedItem("ATP binding"); return null; });
		Gui.click(dia, "OK");
		Plot_category one = Gui.new_plot(go);
		Set kept = new HashSet();
		for(Object g : (Vector) Gui.field(one, "gene_group"))
			if(!((Gene) g).members.isEmpty())
				kept.add(((Gene) g).id);
		// Select GO Term must leave some genes, and only genes of that term.
		assertFalse(kept.isEmpty());
		assertTrue(term_genes("GO:0005524").containsAll(kept));
	}
}
