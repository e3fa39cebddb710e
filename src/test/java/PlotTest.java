/*
 * Drives the running analyzer through its windows to check the category plot loaded from the
 * example cDNA data. The class-level setup starts one registered session and loads the data once,
 * so every test shares the same plot, category vector and gene vector, and each test leaves the
 * plot usable for the next. Before each test the plot is switched back to Analyze mode. Tests
 * click, type and press keys through the Gui helper and then compare the tables, files and ball
 * fields the program produced with values recomputed here from the loaded categories and genes,
 * including exact hypergeometric p-values and printed page counts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JTable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 4, 5 and 8 to 18 on the example cDNA data, loaded from the menu with the server table.
 */
public class PlotTest
{
	/**
	 * Main window of the shared session; its content pane holds the left panel (index 0, overlap
	 * table) and the right panel (index 1), and its menu drives the exports.
	 */
	private static GifiArray main;
	/**
	 * The category plot every test works on; its option field reads 2 in Analyze mode.
	 */
	private static Plot_category plot;
	/**
	 * Read from the plot by reflection, so they hold the same objects the plot shows; category and
	 * gene members are Integer indexes into the other vector, which is why lookups use
	 * get((Integer) ...).
	 */
	private static Vector cats, genes;
	/**
	 * Number of categories; in plot.balls the category balls come first, so gene ball i matches
	 * gene i - cate_size.
	 */
	private static int cate_size;

	@BeforeClass
	public static void load() throws Exception
	{
		// Done once for the whole class, so state left by one test carries into the next.
		main = Gui.start_registered();
		plot = Gui.load_cdna(main, null, true);
		cats = (Vector) Gui.field(plot, "cate_group");
		genes = (Vector) Gui.field(plot, "gene_group");
		cate_size = cats.size();
	}

	@AfterClass
	public static void close() throws Exception
	{
		Gui.close_all();
	}

	@Before
	public void analyze_mode() throws Exception
	{
		// Each test starts in Analyze mode, since clicks on balls and rows fill the tables only
		// there.
		Gui.click(plot, "Analyze");
		Gui.wait_for("analyze mode", () -> plot.option == 2);
	}

	/**
	 * Linear search by id; returns null when no category has that id, which the load test relies
	 * on to check filtered categories.
	 */
	private static Category category(String id)
	{
		for(Object c : cats)
			if(((Category) c).id.equals(id))
				return (Category) c;
		return null;
	}

	/**
	 * Same linear search for genes; null when the id is absent.
	 */
	private static Gene gene(String id)
	{
		for(Object g : genes)
			if(((Gene) g).id.equals(id))
				return (Gene) g;
		return null;
	}

	/** Clicks a category alone at its place and returns its name, as the overlap table shows it. */
	private static String click_category() throws Exception
	{
		// A category ball with no other ball close by, so the click hits only that category.
		final Ball b = Gui.lone_category(plot);
		// The table is cleared first so the wait below sees the table built by this click and not
		// one left by an earlier test.
		Gui.ui(() -> { plot.table = null; return null; });
		// The highlighted category is reset through reflection so each call starts from the same
		// plot state.
		java.lang.reflect.Field highlight = Plot_category.class.getDeclaredField("hl_cat");
		highlight.setAccessible(true);
		highlight.set(plot, null);
		Gui.mouse(plot.draw, b.loc.x, b.loc.y, MouseEvent.BUTTON1, 1);
		Gui.wait_for("category table", () -> plot.table != null);
		return b.full_name;
	}

	private static JTable left_table(JPanel left)
	{
		return Gui.find(left, JTable.class, null);
	}

	/**
	 * Checks that S3 categories are dropped and reported, that annotation and sample info are
	 * attached, and that the indicator file is written.
	 */
	@Test
	public void cdna_load_filters_annotates_and_adds_sample_info() throws Exception
	{
		assertTrue(category("S1.up") != null && category("S6.down") != null);
		assertTrue(category("S3.up") == null && category("S3.down") == null);
		String out = Gui.output(main);
		// First and last positions are equal only if the message appears at most once; the next
		// line proves it appears.
		assertEquals(out.indexOf("Categories removed: "), out.lastIndexOf("Categories removed: "));
		assertTrue(out.contains("Categories removed: S3.up\nS3.down\n"));
		assertEquals("GX01", gene("AA100107").annotation_gn);
		assertEquals("Hs.2003", gene("AA100107").annotation_id);
		assertEquals("example gene 01", gene("AA100107").annotation_tl);
		assertEquals("control 1", category("S1.up").info.get(1));
		// The loader leaves its indicator file in the bin directory under the program directory.
		assertTrue(new File(GifiArray.dir, "bin/ind_example_cdna.txt").exists());
	}

	/** Upper tail of the hypergeometric distribution, computed exactly. */
	private static double hypergeometric(int total, int b, int a, int o)
	{
		// Sums C(a,i)·C(total−a,b−i) for i from o up to min(a,b) and divides by C(total,b); for
		// total 10, a 3, b 4, o 2 that is (3·21 + 1·7) / 210 = 70/210 ≈ 0.333. BigInteger keeps
		// the sum exact before the final DECIMAL64 division.
		BigInteger sum = BigInteger.ZERO;
		for(int i = o; i <= Math.min(a, b); i++)
			sum = sum.add(choose(a, i).multiply(choose(total - a, b - i)));
		return new java.math.BigDecimal(sum).divide(new java.math.BigDecimal(choose(total, b)), java.math.MathContext.DECIMAL64).doubleValue();
	}

	private static BigInteger choose(int n, int k)
	{
		BigInteger r = BigInteger.ONE;
		for(int i = 0; i < k; i++)
			r = r.multiply(BigInteger.valueOf(n - i)).divide(BigInteger.valueOf(i + 1));
		return r;
	}

	@Test
	public void category_click_shows_overlaps_with_p_values_and_its_genes() throws Exception
	{
		String name = click_category();
		Category sel = category(name);
		JTable table = left_table((JPanel) main.getContentPane().getComponent(0));
		assertTrue(table == plot.table && GifiArray.export_table.isEnabled());
		// The population for the p-value is the genes that belong to at least one category; genes
		// in no category are left out.
		int total = 0;
		for(Object g : genes)
			if(!((Gene) g).members.isEmpty())
				total++;
		for(int r = 0; r < table.getRowCount(); r++)
		{
			Category other = category(table.getValueAt(r, 0).toString());
			assertEquals(other.members.size(), table.getValueAt(r, 1));
			// The selected category's own row shows its size but a blank overlap.
			if(other == sel)
			{
				assertEquals("", table.getValueAt(r, 2));
				continue;
			}
			Set shared = new HashSet(sel.members);
			shared.retainAll(other.members);
			assertEquals(shared.size(), table.getValueAt(r, 2));
			double p = Double.parseDouble(table.getValueAt(r, 3).toString());
			double exact = hypergeometric(total, other.members.size(), sel.members.size(), shared.size());
			// The tolerance is relative, one part in a thousand of the exact value, so very small
			// p-values are still compared closely.
			assertEquals(exact, p, exact * 1e-3);
		}
		assertEquals(sel.members.size(), plot.table1.getRowCount());
		// The first member index points into genes; the gene table is expected to list members in
		// that order.
		Gene first = (Gene) genes.get((Integer) sel.members.get(0));
		assertEquals(first.id, plot.table1.getValueAt(0, 0));
		assertEquals(first.annotation_gn, plot.table1.getValueAt(0, 1));
	}

	@Test
	public void row_click_splits_the_genes_by_that_category() throws Exception
	{
		Category sel = category(click_category());
		// Row 0 is skipped when its overlap is blank, since that is the selected category itself.
		int row = (plot.table.getValueAt(0, 2).equals("")) ? 1 : 0;
		Category other = category(plot.table.getValueAt(row, 0).toString());
		Point p = plot.table.getCellRect(row, 0, true).getLocation();
		Gui.mouse(plot.table, p.x + 2, p.y + 2, MouseEvent.BUTTON1, 1);
		Gui.wait_for("split tables", () -> plot.table2 != null && plot.table3 != null);
		// The first split table holds the shared genes, so its size equals the overlap column, and
		// the two split tables together hold all genes of the selected category.
		assertEquals(plot.table.getValueAt(row, 2), plot.table2.getRowCount());
		assertEquals(sel.members.size(), plot.table2.getRowCount() + plot.table3.getRowCount());
		for(int r = 0; r < plot.table2.getRowCount(); r++)
			assertTrue(other.members.contains(genes.indexOf(gene(plot.table2.getValueAt(r, 0).toString()))));
		for(int r = 0; r < plot.table3.getRowCount(); r++)
			assertFalse(other.members.contains(genes.indexOf(gene(plot.table3.getValueAt(r, 0).toString()))));
	}

	@Test
	public void header_click_sorts_each_way_with_empty_cells_last_and_export_follows() throws Exception
	{
		click_category();
		final JTable table = plot.table;
		int n = table.getRowCount();
		// Column 3 is the P-Value column; the same header is clicked twice, ascending on the first
		// round and descending on the second.
		Point p = table.getTableHeader().getHeaderRect(3).getLocation();
		for(int round = 0; round < 2; round++)
		{
			Gui.mouse(table.getTableHeader(), p.x + 2, p.y + 2, MouseEvent.BUTTON1, 1);
			// The last row is left out of the numeric comparison because it holds the blank
			// p-value of the selected category.
			for(int r = 1; r < n - 1; r++)
			{
				double a = Double.parseDouble(table.getValueAt(r - 1, 3).toString());
				double b = Double.parseDouble(table.getValueAt(r, 3).toString());
				assertTrue(round == 0 ? a <= b : a >= b);
			}
			// The blank cell stays last in both directions.
			assertEquals("", table.getValueAt(n - 1, 3));
		}
		File out = Files.createTempDirectory("export").toFile();
		Gui.menu(main, "Export Table");
		Window dia = Gui.window("Output File Chooser", null);
		Gui.ui(() -> { ((outputFile) dia).dirShow.setText(out.getPath()); return null; });
		Gui.click(dia, "OK");
		File[] written = new File[1];
		// The one-element array lets the lambda hand back the file it found.
		Gui.wait_for("exported table", () -> (written[0] = out.listFiles().length > 0 ? out.listFiles()[0] : null) != null);
		// A short pause after the file appears, so it is read only once writing has finished.
		Thread.sleep(300);
		String[] lines = Gui.read(written[0]).split("\n");
		assertEquals("Name\tSize\tOverlap\tP-Value\tlg(p)", lines[0]);
		assertTrue(lines[1].startsWith(table.getValueAt(0, 0) + "\t"));
	}

	@Test
	public void gene_click_lists_genes_of_the_same_categories_and_its_categories() throws Exception
	{
		click_category();
		AbstractButton show = Gui.find(plot.getContentPane(), AbstractButton.class, "Show/Hide Gene");
		Gui.click(plot, "Show/Hide Gene");
		Gui.wait_for("genes shown", () -> Gui.find(plot.getContentPane(), AbstractButton.class, "Gene Search").isEnabled());
		Gene target = null;
		Ball ball = null;
		// Looks for a gene ball that belongs to at least one category and has no other ball within
		// 10 pixels, so the click selects only that gene.
		for(int i = cate_size; i < plot.balls.size() && target == null; i++)
		{
			Ball b = (Ball) plot.balls.get(i);
			boolean lone = !((Gene) genes.get(i - cate_size)).members.isEmpty();
			for(int j = 0; j < plot.balls.size(); j++)
				if(j != i && b.loc.distance(((Ball) plot.balls.get(j)).loc) < 10)
					lone = false;
			if(lone)
			{
				target = (Gene) genes.get(i - cate_size);
				ball = b;
			}
		}
		// Cleared so the wait sees the gene table built by this click.
		Gui.ui(() -> { plot.table1 = null; return null; });
		Gui.mouse(plot.draw, ball.loc.x, ball.loc.y, MouseEvent.BUTTON1, 1);
		Gui.wait_for("gene tables", () -> plot.table1 != null);
		assertEquals(target.members.size(), plot.table1.getRowCount());
		// The gene table lists the gene's categories, starting with its first member index.
		assertEquals(((Category) cats.get((Integer) target.members.get(0))).id, plot.table1.getValueAt(0, 0));
		int same = 0;
		// Counts every gene, the target included, whose set of categories equals the target's; the
		// left table is expected to list exactly these genes.
		for(Object g : genes)
			if(new HashSet(((Gene) g).members).equals(new HashSet(target.members)))
				same++;
		assertEquals(same, plot.table.getRowCount());
		File out = Files.createTempDirectory("export").toFile();
		Gui.menu(main, "Export Table");
		Window dia = Gui.window("Output File Chooser", null);
		Gui.ui(() -> { ((outputFile) dia).dirShow.setText(out.getPath()); return null; });
		Gui.click(dia, "OK");
		File table = new File(out, target.id + "_table.txt");
		// Waits until the exported file ends with a newline, taken here as the sign that writing
		// is complete.
		Gui.wait_for("exported gene table", () -> Gui.read(table).endsWith("\n"));
		assertTrue(Gui.read(table).startsWith("Accession Number\tSymbol\tUniGene ID\tUniGene Title\t\n" + plot.table.getValueAt(0, 0) + "\t"));
		// Two toggles return the genes to hidden, and the final wait checks that the button is
		// released and search is disabled again.
		Gui.click(plot, "Show/Hide Gene");
		Gui.click(plot, "Show/Hide Gene");
		Gui.wait_for("genes hidden", () -> !show.getModel().isPressed() && !Gui.find(plot.getContentPane(), AbstractButton.class, "Gene Search").isEnabled());
	}

	/** Searches with the plot area hidden, so the message stays until it is read; Enter or OK starts it. */
	private String search(String text, boolean enter) throws Exception
	{
		// The table is also cleared, so a failed search can be told apart by the table staying
		// null.
		Gui.ui(() -> { plot.draw.setVisible(false); plot.table = null; return null; });
		Gui.click(plot, "Gene Search");
		Window dia = Gui.window("Search gene", null);
		Gui.ui(() -> { ((Search) dia).target_gene.setText(text); return null; });
		// Enter in the text field and the OK button are both tested as ways to start the search.
		if(enter)
			Gui.type_key(((Search) dia).target_gene, KeyEvent.VK_ENTER);
		else
			Gui.click(dia, "OK");
		Gui.wait_for("search closed", () -> !dia.isShowing());
		// The message is read on the UI thread from the plot's message field before the plot area
		// is shown again.
		String message = Gui.ui(() -> (String) Gui.field(plot, "message2"));
		Gui.ui(() -> { plot.draw.setVisible(true); return null; });
		return message;
	}

	@Test
	public void gene_search_finds_by_symbol_and_says_when_missing() throws Exception
	{
		Gui.click(plot, "Show/Hide Gene");
		Gui.wait_for("search enabled", () -> Gui.find(plot.getContentPane(), AbstractButton.class, "Gene Search").isEnabled());
		// Searching by the symbol GX05 reports the accession number AA100135, and that gene is
		// listed in the table.
		assertEquals("Last Searched Gene: AA100135", search("GX05", true));
		assertEquals("AA100135", find_row(plot.table, "AA100135"));
		assertEquals("gene: NOSUCH is not found. Check case or spelling", search("NOSUCH", false));
		// A failed search leaves the table null, as cleared by search().
		assertEquals(null, plot.table);
		// Two toggles undo the Show/Hide Gene press at the start of this test.
		Gui.click(plot, "Show/Hide Gene");
		Gui.click(plot, "Show/Hide Gene");
	}

	/**
	 * Returns the id when column 0 of some row equals it, otherwise null, so tests can compare the
	 * result with the id directly.
	 */
	private static String find_row(JTable t, String id)
	{
		for(int r = 0; r < t.getRowCount(); r++)
			if(t.getValueAt(r, 0).equals(id))
				return id;
		return null;
	}

	@Test
	public void double_click_on_a_gene_row_opens_its_page_in_the_browser() throws Exception
	{
		// The stub browser appends opened addresses to this log; it is deleted first so only this
		// test's record can match.
		File log = new File("stubs/opened.txt");
		log.delete();
		click_category();
		String acc = plot.table1.getValueAt(0, 0).toString();
		Point p = plot.table1.getCellRect(0, 0, true).getLocation();
		Gui.double_click(plot.table1, p.x + 5, p.y + 5);
		// The record must hold the accession of the first gene row in the query string.
		Gui.wait_for("browser record", () -> Gui.read(log).contains("list.cgi?Q=" + acc + "&ORG=Hs&V=0"));
	}

	@Test
	public void keys_buttons_and_mouse_change_the_view() throws Exception
	{
		final Ball cat = (Ball) plot.balls.get(0);
		// option1 and option2 are per-ball counters that the index and name keys step forward by
		// one.
		int index = cat.option1, names = cat.option2;
		Gui.key(plot, KeyEvent.VK_F1);
		Gui.wait_for("index shown", () -> ((Ball) plot.balls.get(0)).option1 == index + 1);
		Gui.key(plot, KeyEvent.VK_F6);
		Gui.wait_for("names shown", () -> ((Ball) plot.balls.get(0)).option2 == names + 1);
		Gui.click(plot, "Show/Hide index");
		Gui.click(plot, "Show/Hide index");
		Gui.click(plot, "Show/Hide index");
		// F1 and three button presses make four steps in all, and the wait expects the counter to
		// end on a multiple of four.
		Gui.wait_for("index cycled", () -> ((Ball) plot.balls.get(0)).option1 % 4 == 0);
		AbstractButton search = Gui.find(plot.getContentPane(), AbstractButton.class, "Gene Search");
		Gui.key(plot, KeyEvent.VK_F7);
		// With genes shown by F7 the Gene Search button becomes enabled.
		Gui.wait_for("search on with genes", () -> search.isEnabled());
		Gui.key(plot, KeyEvent.VK_F7);
		Gui.key(plot, KeyEvent.VK_F7);

		Point before = new Point(((Ball) plot.balls.get(0)).loc);
		Gui.key(plot, KeyEvent.VK_I);
		Gui.wait_for("y zoom by key", () -> ((Ball) plot.balls.get(0)).loc.y != before.y);
		Point zoomed = new Point(((Ball) plot.balls.get(0)).loc);
		Gui.click(plot, "ZoomIn:X");
		Gui.wait_for("x zoom by button", () -> ((Ball) plot.balls.get(0)).loc.x != zoomed.x);

		Ball lone = Gui.lone_category(plot);
		int clicks = lone.right_click;
		Gui.mouse(plot.draw, lone.loc.x, lone.loc.y, MouseEvent.BUTTON3, 1);
		// Asserted right away, without a wait, so the right-click counter must be updated by the
		// time the mouse call returns.
		assertEquals(clicks + 1, lone.right_click);
		Gui.drag(plot.draw, lone.loc.x, lone.loc.y, lone.loc.x + 40, lone.loc.y + 30, MouseEvent.BUTTON3);
		assertTrue(lone.move);
		// A right-button drag of 40 by 30 pixels sets the move flag and records the drop point as
		// the move target.
		assertEquals(new Point(lone.loc.x + 40, lone.loc.y + 30), new Point(lone.move_x, lone.move_y));

		Point small = new Point(lone.loc);
		// Widening the window by 200 pixels must shift the ball, so positions are recomputed from
		// the window size.
		Gui.ui(() -> { plot.setSize(plot.getWidth() + 200, plot.getHeight()); return null; });
		Gui.wait_for("resized plot", () -> lone.loc.x != small.x);
		assertNotEquals(small, lone.loc);
	}

	@Test
	public void function_keys_button_opens_help() throws Exception
	{
		Gui.click(plot, "Function Keys");
		// The help window is found by its title together with the text F5.
		Window help = Gui.window("Function Keys", "F5");
		assertTrue(Gui.find(help, javax.swing.JEditorPane.class, "Drag box in Sel&Del mode").isShowing());
	}

	@Test
	public void gene_plot_paints_its_window_and_a_click_fills_both_tables() throws Exception
	{
		Gui.key(plot, KeyEvent.VK_F5);
		final Plot_gene gp = (Plot_gene) Gui.window("Gene Plotting", null);
		Ball b = null;
		// In the gene plot ball i matches gene i with no category offset; the first gene in at
		// least one category is chosen.
		for(int i = 0; i < gp.balls.size() && b == null; i++)
			if(!((Gene) genes.get(i)).members.isEmpty())
				b = (Ball) gp.balls.get(i);
		JPanel right = (JPanel) main.getContentPane().getComponent(1);
		// The right panel is emptied so the wait sees the tables built by the gene click.
		Gui.ui(() -> { right.removeAll(); return null; });
		Gui.mouse(gp, b.loc.x, b.loc.y, MouseEvent.BUTTON1, 1);
		Gui.wait_for("gene plot tables", () -> Gui.find(right, JTable.class, null) != null);
		assertEquals(b.full_name, find_row(left_table((JPanel) main.getContentPane().getComponent(0)), b.full_name));
		int index = ((Ball) gp.balls.get(0)).option1;
		Gui.key(gp, KeyEvent.VK_F1);
		Gui.wait_for("gene plot index", () -> ((Ball) gp.balls.get(0)).option1 == index + 1);
		Point at = Gui.ui(() -> gp.getLocationOnScreen());
		Thread.sleep(500);
		// The pixel 600 by 250 from the gene plot's screen origin is expected to be black, part of
		// the drawn plot frame.
		assertEquals("plot frame on the screen", Color.black, new Robot().getPixelColor(at.x + 600, at.y + 250));
		// A letter-sized 612 by 792 page painted white before printing the gene plot into it.
		BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
		Gui.ui(() -> { Graphics g = page.getGraphics(); g.setColor(Color.white); g.fillRect(0, 0, 612, 792); g.setColor(Color.black);
				return new PrintUtilities(gp).print(g, new PageFormat(), 0); });
		// The window point (625, 300) is scaled into the 468 by 648 printable area that starts 72
		// points in; for a window 780 wide, x = 72 + 625·468/780 = 447. That printed pixel must
		// match the window background.
		assertEquals("window under the plot, printed", gp.getContentPane().getBackground().getRGB(),
				page.getRGB(72 + 625 * 468 / gp.getWidth(), 72 + 300 * 648 / gp.getHeight()));
		Gui.ui(() -> { gp.dispose(); return null; });
	}

	@Test
	public void exports_list_and_image() throws Exception
	{
		File out = Files.createTempDirectory("export").toFile();
		for(String item : new String[] {"Export List", "Export Image"})
		{
			Gui.menu(main, item);
			Window dia = Gui.window("Output File Chooser", null);
			Gui.ui(() -> { ((outputFile) dia).dirShow.setText(out.getPath()); return null; });
			Gui.click(dia, "OK");
		}
		File list = new File(out, "example_cdna_list.txt"), image = new File(out, "example_cdna_plot.jpg");
		Gui.wait_for("exported files", () -> list.length() > 0 && image.length() > 0);
		Thread.sleep(300);
		// The list starts with index 0 and the first category, S1.up.
		assertTrue(Gui.read(list).startsWith("0: S1.up\n"));
		BufferedImage img = ImageIO.read(image);
		// The exported image is 78% of the plot window width, truncated to an int.
		assertEquals((int) (plot.getWidth() * 0.78), img.getWidth());
	}

	@Test
	public void print_lays_out_the_plot_on_one_page_and_a_table_over_pages() throws Exception
	{
		Graphicsless g = new Graphicsless();
		PageFormat pf = new PageFormat();
		// The plot fits on one page: page 0 exists and page 1 does not.
		assertEquals(Printable.PAGE_EXISTS, new PrintUtilities(plot.draw).print(g.graphics(), pf, 0));
		assertEquals(Printable.NO_SUCH_PAGE, new PrintUtilities(plot.draw).print(g.graphics(), pf, 1));
		Vector rows = new Vector();
		for(int i = 0; i < 100; i++)
		{
			Vector row = new Vector();
			row.add("gene " + i);
			rows.add(row);
		}
		Vector head = new Vector();
		head.add("Name");
		JTable t = new JTable(rows, head);
		// Sizes are set by hand because the table is never shown on screen.
		t.setSize(300, t.getRowHeight() * 100);
		t.getTableHeader().setSize(300, 20);
		Print_table printer = new Print_table(t);
		int page = 0;
		// Counts pages until the printer answers NO_SUCH_PAGE.
		while(printer.print(g.graphics(), pf, page) == Printable.PAGE_EXISTS)
			page++;
		// Rows are printed at 0.8 scale. With the JTable defaults of row height 16 and margin 1 a
		// row takes 13.6 points; if the font height were 15, (648 − 15 − 72 − 16) / 13.6 gives 40
		// rows per page and three pages for 100 rows.
		double row_height = (t.getRowHeight() + t.getRowMargin()) * 0.8;
		int per_page = (int) ((pf.getImageableHeight() - g.graphics().getFontMetrics().getHeight() - 72 - 20 * 0.8) / row_height);
		assertEquals((int) Math.ceil(100.0 / per_page), page);
	}

	/** Graphics of an image, for printing without a printer. */
	private static class Graphicsless
	{
		/**
		 * A 900 by 900 image whose graphics stand in for a printer page.
		 */
		private final BufferedImage img = new BufferedImage(900, 900, BufferedImage.TYPE_INT_RGB);

		java.awt.Graphics2D graphics()
		{
			// A new Graphics2D is created on every call, so each print call gets its own graphics.
			return img.createGraphics();
		}
	}
}
