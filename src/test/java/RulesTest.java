/*
 * Checks rules the loaders depend on without the windows: two tests build small tab-separated data
 * files, run the indicator builder and compare its output file text exactly, and a third runs the
 * fit on the example indicator data and checks each category's coordinates. GifiArray.dir is
 * pointed at a temporary directory before the fit, since the fit writes its category coordinates
 * under its bin directory.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JTextArea;

import org.junit.Test;

/**
 * The rules the loaders rest on: ratio and quality thresholds, and the fit, which (once converged) places
 * categories at the mean of their genes.
 */
public class RulesTest
{
	private static File write(File dir, String name, String text) throws Exception
	{
		File f = new File(dir, name);
		FileWriter out = new FileWriter(f);
		out.write(text);
		out.close();
		return f;
	}

	@Test
	public void ratio_and_quality_thresholds_make_up_and_down_indicators() throws Exception
	{
		File dir = Files.createTempDirectory("rules").toFile();
		File data = write(dir, "d.txt", "ID\tNAME\ta\tb\n" + "g1\tn1\t1.0\t-1.0\n" + "g2\tn2\t1.0\t0.3\n" + "g3\tn3\t\t-2\n");
		File qc = write(dir, "q.txt", "ID\tNAME\ta\tb\n" + "g1\tn1\t0.01\t0.01\n" + "g2\tn2\t0.5\t0.01\n" + "g3\tn3\t0.01\t0.01\n");
		File ind = new File(dir, "ind.txt");
		JTextArea output = new JTextArea();
		// With ratio cut 0.585 and quality cut 0.1: g1 gets a.up (1.0, quality 0.01) and b.down
		// (−1.0); g2's a fails on quality 0.5 and its b of 0.3 is under the ratio cut; g3's empty
		// a gives 0, and −2 gives b.down.
		new Indicator(output, data, qc, ind, 0.585, 0.1, 0, 0, 1, 0, 1, "rules", false).build_indicator();
		assertEquals("ID\tNAME\ta.up\tb.up\ta.down\tb.down\t\n" + "g1\tn1\t1\t0\t0\t1\t\n" + "g2\tn2\t0\t0\t0\t0\t\n"
				+ "g3\tn3\t0\t0\t0\t1\t\n", Gui.read(ind));
	}

	@Test
	public void an_empty_presence_call_counts_as_absent() throws Exception
	{
		File dir = Files.createTempDirectory("rules").toFile();
		File data = write(dir, "a.txt", "Description\tID\tS1\tS1_call\tS2\tS2_call\n" + "d1\tg1\t5.0\tP\t6.0\t\n"
				+ "d2\tg2\t5.0\tP\t6.0\tP\n" + "d3\tg3\t5.0\tA\t6.0\tP\n");
		File ind = new File(dir, "ind.txt");
		// g1 has an empty S2 call and gets 0 under S2.exp, the same as the absent call A of g3
		// under S1.
		new Indicator(new JTextArea(), data, null, ind, 1, 0.1, 0, 0, 0, 0, 1, "rules", true).build_indicator();
		assertEquals("ID\tS1.exp\tS2.exp\t\n" + "g1\t1\t0\t\n" + "g2\t1\t1\t\n" + "g3\t0\t1\t\n", Gui.read(ind));
	}

	@Test
	public void fit_places_each_category_at_the_mean_of_its_genes() throws Exception
	{
		GifiArray.dir = Files.createTempDirectory("rules").toString();
		new File(GifiArray.dir, "bin").mkdir();
		Homals homals = new Homals(40, 6, new JTextArea());
		homals.initialize(new File(Gui.DATA + "example_indicator.txt"), 0.5);
		// The error counter is reset so the check after the run sees only errors from this fit.
		GifiArray.err = 0;
		homals.run();
		assertEquals(0, GifiArray.err);
		for(Object c : homals.categome)
		{
			Category cat = (Category) c;
			double x = 0, y = 0;
			for(Object m : cat.members)
			{
				x += ((Gene) homals.genome.get((Integer) m)).x;
				y += ((Gene) homals.genome.get((Integer) m)).y;
			}
			// Each category must sit at the mean x and y of its member genes, within 0.001.
			assertEquals(x / cat.members.size(), cat.x, 1e-3);
			assertEquals(y / cat.members.size(), cat.y, 1e-3);
		}
		Vector lines = new Vector(Files.readAllLines(new File(GifiArray.dir, "bin/catxy.txt").toPath()));
		// The category coordinate file is expected to hold six lines for this data.
		assertEquals(6, lines.size());
	}
}
