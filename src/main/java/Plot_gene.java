/*
 * Shows genes as a scatter plot in a window, turning each Gene's x and y into a Ball inside a
 * fixed 580 by 420 pixel frame. initialize finds a padded data range, get_points turns it into
 * pixel positions and Ball objects, and paint draws the axes plus every ball whose gene still has
 * members. With the mouse constructor, a click either toggles one ball in the removal pile or
 * fills the left and right panels with detail tables, and a drag marks every ball outside the
 * dragged rectangle. The pile rem_balls and the parallel index list n are later read by
 * remove_cate and remove_gene. Key presses bump static counters that paint hands to every Ball.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class Plot_gene extends JFrame implements ActionListener {
  private JButton button = new JButton("Print");
  private int[] x;
  private int[] y;
  private double[] xdou;
  private double[] ydou;
  /**
   * Chooses what a click does: 1 toggles the ball in the removal pile, 2 fills the detail tables,
   * and any other value makes click do nothing.
   */
  public int option = 2;
  /**
   * One Ball per gene, in gene_group order, so index i means the same gene in balls, gene_group,
   * x, y, xdou and ydou; find, find1 and paint all rely on this.
   */
  public Vector balls;
  /**
   * Kept position-aligned with n: click case 1 uses a ball's position in rem_balls to delete the
   * matching entry of n, so the two must always be added to and removed from together.
   */
  public Vector rem_balls = new Vector();
  private static int paint_option;
  private Vector n = new Vector(); // index of points to be removed
  private int radius = 8;
  /**
   * Static, so shared by every Plot_gene window; constructors reset paint_count to 0 but leave
   * name_count as it was.
   */
  private static int paint_count;
  private static int name_count;
  private Vector gene_group;
  private Vector cate_group;
  private double tempx;
  private double tempy;
  /**
   * The four range fields start at 0 and initialize only widens them, so the range always contains
   * zero and the axes drawn through the origin fall inside the frame.
   */
  private double minx;
  private double maxx;
  private double miny;
  private double maxy;
  private JPanel left;
  private JPanel right;
  private JTable table;
  private Vector rows = new Vector();     // row
  private Vector head = new Vector();     // head
  private Vector row_data= new Vector();  // row_data
  private ImageIcon cat_chip = new ImageIcon(GifiArray.dir + GifiArray.file_sep+"bin"+GifiArray.file_sep+"icon.gif");

  /**
   * Builds a plot with keyboard handling only; cate_group, left and right stay null.
   */
  public Plot_gene(Vector gene_group) {
    super("Gene Plot");
    this.setIconImage(cat_chip.getImage());
    // paint draws on the window itself: no back buffer, so each expose calls paint again
    getRootPane().setDoubleBuffered(false);
    this.setSize(650,550);
    this.setLocation(250, 250);

    Plot_category.listen_keys(this, new KeyKeeper(this));
    button.addActionListener(this);
    paint_option = 1;
    paint_count = 0;
    this.gene_group = gene_group;
    getContentPane().add(button, BorderLayout.SOUTH);

    // Must precede get_points, which reads the range fields and fills the arrays allocated here.
    initialize();
    get_points();
    this.show();
  }

  private static class KeyKeeper extends KeyAdapter {
    private final Plot_gene plot;

    private KeyKeeper(Plot_gene plot_gene) {
      plot = plot_gene;
    }

    public void keyPressed(KeyEvent evt) {
      // F1 increments paint_count and F6 name_count; the window is then disposed and shown again
      // so paint copies the new value into every Ball.
      if (evt.getKeyCode() == KeyEvent.VK_F1) {
        paint_count++;
        plot.dispose();
        plot.repaint();
        plot.show();
      }
      else if (evt.getKeyCode() == KeyEvent.VK_F6){
        name_count++;
        plot.dispose();
        plot.repaint();
        plot.show();
      }
    }
  }

// for plot with mouse click
  public Plot_gene(Vector gene_group, Vector cate_group, JPanel left, JPanel right) {
    super("Gene Plotting");
    this.setIconImage(cat_chip.getImage());
    // paint draws on the window itself: no back buffer, so each expose calls paint again
    getRootPane().setDoubleBuffered(false);
    this.setSize(650,550);
    this.setLocation(250, 250);

    addMouseListener(new MouseKeeper(this));
    Plot_category.listen_keys(this, new KeyKeeper(this));

    paint_option = 1;
    paint_count = 0;
    button.addActionListener(this);
    this.gene_group = gene_group;
    this.cate_group = cate_group;
    this.left = left;
    this.right = right;
    initialize();
    getContentPane().add(button, BorderLayout.SOUTH);
    get_points();
    this.show();
  }

  /**
   * Only the Print button is registered, so any button event prints the whole frame through
   * PrintUtilities.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() instanceof JButton) {
      PrintUtilities.printComponent(this);
    }
  }

  public void paint(Graphics g) {
    super.paint(g);
    // Maps the padded data range onto 540 by 420 pixels. Example: minx -1.1 and maxx 11 give
    // x_scal 540/12.1 ≈ 44.6 and x_origin 20 + 44.6 * 1.1 ≈ 69.
    double x_scal = (double) 540/(maxx - minx);
    double y_scal = (double) 420/(maxy - miny);
    int x_origin = (int) (20 + x_scal * (0 - minx));
    int y_origin = (int) (40 + y_scal * (0 - miny));
    g.drawRect(20, 40, 580, 420);
    g.drawLine(x_origin, 40, x_origin, 460);
    g.drawLine(20, y_origin, 600, y_origin);

    for (int i = 0; i < balls.size(); i++) {
      // Genes whose members were cleared by remove_cate keep their Ball in balls but are not
      // drawn.
      if (!((Gene) gene_group.elementAt(i)).members.isEmpty()) {
        Ball gb = (Ball) balls.elementAt(i);
        gb.option1 = paint_count;
        gb.option2 = name_count;
        if (gb.color == Color.pink) {
          gb.retrieve();
        }
        gb.paint(g);
      }
    }
    // Balls in the removal pile are drawn after all others, so they end up on top.
    if (!rem_balls.isEmpty()) {
      for (int i = 0; i < rem_balls.size(); i++) {
      Ball rb = (Ball) rem_balls.elementAt(i);
      rb.remove();
      rb.paint(g);
      }
    }
  }

  /**
   * Copies each gene's coordinates, then widens the range by 10% of each bound's magnitude.
   * Example: x values from 2 to 10 keep minx at 0 (it started there) and give maxx 11; a smallest
   * x of -5 gives minx -5.5.
   */
  private void initialize() {
    balls = new Vector();
    x = new int[gene_group.size()]; // for getting x and y for settting up points
    y = new int[gene_group.size()];
    xdou = new double[gene_group.size()];
    ydou = new double[gene_group.size()];

    for (int i = 0; i < gene_group.size(); i++) {
      tempx = ((Gene) gene_group.elementAt(i)).x;
      tempy = ((Gene) gene_group.elementAt(i)).y;
      xdou[i] = tempx;
      ydou[i] = tempy;
      if (minx > tempx) minx = tempx; // find ranges of x y for later calculating
      if (maxx < tempx) maxx = tempx;
      if (miny > tempy) miny = tempy;
      if (maxy < tempy) maxy = tempy;
    }
    maxx = maxx + Math.abs(maxx * .1);
    maxy = maxy + Math.abs(maxy * .1);
    minx = minx - Math.abs(minx * .1);
    miny = miny - Math.abs(miny * .1);
  }

  /**
   * Pairs a press with its release: a release within 2 pixels of the press counts as a click at
   * the press point, anything farther is a drag rectangle from press to release. The plot is
   * repainted after either.
   */
  private static class MouseKeeper extends MouseAdapter {
    int xp; int yp;
    int xr; int yr;
    Point2D p1; Point2D p2;
    private final Plot_gene plot;

    private MouseKeeper(Plot_gene plot_gene) {
      plot = plot_gene;
    }

    public void mousePressed(MouseEvent e) {
      xp = e.getX();
      yp = e.getY();
      p1 = new Point(xp, yp);
    }

    public void mouseReleased(MouseEvent e) {
      xr = e.getX();
      yr = e.getY();
      p2 = new Point(xr, yr);
      if (p1.distance(p2) < 2)  plot.click(xp, yp);
      else plot.find1(xp, yp, xr, yr);
      plot.repaint();
    }
  }

  private void click(int xp, int yp) {
    // toggles removal of one element or shows its details, depending on option
    int index = find(xp, yp);
    // find returns -1 when no ball lies within the radius, and then the click is ignored.
    if (index !=-1) {
     switch (option) {
       case 1:
         // Toggling: a ball already in the pile is taken out together with its entry in n at the
         // same position; otherwise both get appended.
         if (rem_balls.contains(balls.elementAt(index))) {
           int remin = rem_balls.indexOf(balls.elementAt(index));
           rem_balls.removeElementAt(remin);
           n.removeElementAt(remin);
         }
         else {
           n.addElement(new Integer(index));
           rem_balls.addElement(balls.elementAt(index));
         }
          repaint();
          break;
       // Lists every gene whose member set equals the clicked gene's. overlap counts the clicked
       // gene's members found in gene i; requiring that count to equal both sizes means same size
       // and full containment. Example: clicked {3,5} and gene i {5,3} give 2, 2, 2 and are
       // listed; {3,5,7} fails because a is 3. The clicked gene always matches itself.
       case 2:
          head.clear();
          head.addElement("Accession No.");
          head.addElement("Gene Name");
          head.addElement("UniGene ID");
          head.addElement("UniGene Title");

          rows.clear();

          int count = 0;
          for (int i=0; i<gene_group.size(); i++){
            int over = overlap(index, i);
            int a = ((Gene) gene_group.elementAt(i)).members.size();
            int b = ((Gene) gene_group.elementAt(index)).members.size();
            if ((over == a) && (a == b)) {
                count++;
                // row_data is shared scratch space, cleared before each row is built.
                row_data.clear();
                row_data.addElement(((Gene) gene_group.elementAt(i)).id);
                row_data.addElement(((Gene) gene_group.elementAt(i)).annotation_gn);
                row_data.addElement(((Gene) gene_group.elementAt(i)).annotation_id);
                row_data.addElement(((Gene) gene_group.elementAt(i)).annotation_tl);

              Vector tempv = new Vector(row_data); // a copy so each row is a separate vector
              rows.addElement(tempv);
            }
          }

          table = new JTable(rows, head);
          table.setPreferredScrollableViewportSize(new Dimension(420, 580));
          table.getColumnModel().getColumn(0).setPreferredWidth(80);
          table.getColumnModel().getColumn(1).setPreferredWidth(340);

          // Replaces whatever the left panel showed; validate is needed for the new scroll pane to
          // be laid out.
          left.removeAll();
          JScrollPane scrollPane = new JScrollPane(table);
          scrollPane.getVerticalScrollBar().setValue(0);
          left.add(scrollPane);
          left.validate();
          left.repaint();

// the second table for showing what category in
          Vector rows_cat = new Vector();     // row
          Vector head_cat = new Vector();     // head
          head_cat.addElement("Category Name");
          // Each member's string form is parsed as an index into cate_group, and that category's
          // id becomes one row.
          for (int i = 0; i < ((Gene) gene_group.elementAt(index)).members.size(); i++) {
            row_data.clear();
            int num = Integer.valueOf(((Gene) gene_group.elementAt(index)).members.elementAt(i).
                toString()).intValue();
            row_data.addElement(((Category)cate_group.elementAt(num)).id);
            Vector tempv = new Vector(row_data); // a copy so each row is a separate vector
            rows_cat.addElement(tempv);
          }
          JTable table1= new JTable(rows_cat, head_cat);
          table1.setPreferredScrollableViewportSize(new Dimension(420, 580));
          table1.getColumnModel().getColumn(0).setPreferredWidth(100);

          // Replaced the same way as the left panel.
          right.removeAll();
          right.add(new JScrollPane(table1));
          right.validate();
          right.repaint();
          break;
      }
    }
  }

  /**
   * Counts members of gene a that also occur in gene b's members; a member repeated in a is
   * counted each time.
   */
  private int overlap(int a, int b) {
    int overlap = 0;
    for (int i=0; i<((Gene) gene_group.elementAt(a)).members.size(); i++) {
      if (((Gene) gene_group.elementAt(b)).members.contains(((Gene) gene_group.elementAt(a)).members.elementAt(i)))
        {overlap++;}
    }
    return (overlap);
  }

  /**
   * Returns the index of the ball nearest the point among those strictly within radius pixels,
   * compared by squared distance to avoid square roots. With radius 8 the limit is 64: a ball at
   * (100,100) and a click at (105,103) give 25 + 9 = 34, a hit. dist starts far above any possible
   * hit.
   */
  private int find(int xp, int yp){
    int dist = 100000;
    int dist1;
    int index = -1;
    int new_radius = radius * radius;

    for (int i = 0; i < gene_group.size(); i++) {
      dist1 = (((Ball)balls.elementAt(i)).loc.x - xp) * (((Ball)balls.elementAt(i)).loc.x - xp)
          + (((Ball)balls.elementAt(i)).loc.y - yp) * (((Ball)balls.elementAt(i)).loc.y - yp);
          if ((dist1 < new_radius)  && (dist > dist1)) {
            index = i;
            dist = dist1;
          }
    }
    return(index);
  }

  /**
   * Marks every ball lying outside the dragged rectangle (edges count as inside); balls already in
   * the pile are skipped, so no index enters n twice here. It only adds, never takes balls out.
   */
  private void find1 (int x1, int y1, int x2, int y2){
    int maxx = Math.max(x1, x2);
    int minx = Math.min(x1, x2);
    int maxy = Math.max(y1, y2);
    int miny = Math.min(y1, y2);

    for (int i = 0; i < gene_group.size(); i++) {
      if (!rem_balls.contains(balls.elementAt(i))) {
         int xx = (((Ball)balls.elementAt(i)).loc.x);
         int yy = (((Ball)balls.elementAt(i)).loc.y);
         if (xx < minx || xx > maxx || yy < miny || yy > maxy) {
            rem_balls.addElement(balls.elementAt(i));
            n.addElement(new Integer(i));
         }
      }
    }
  }

  /**
   * Empties the member list of each gene indexed in n, which also stops paint from drawing them;
   * repeated indices do no harm.
   */
  public void remove_cate(){
    // this method removes categories
    int temp;
    for (int i = 0; i < n.size(); i++) {
      temp = ((Integer) n.elementAt(i)).intValue();
      ((Gene) gene_group.elementAt(temp)).members.clear();
    }
  }

  /**
   * Takes every index in n out of every category's member list; matching uses equals against the
   * Integer objects stored in n.
   */
  public void remove_gene() {
    // this method removes gene from category
    for (int i = 0; i < cate_group.size(); i++) {
      for (int j = 0; j < n.size(); j++) {
        if (((Category) cate_group.elementAt(i)).members.contains(n.elementAt(j))) {
          ((Category) cate_group.elementAt(i)).members.remove(n.elementAt(j));
        }
      }
    }
  }

  /**
   * Prints the plot on a single landscape page; any page index from 1 up reports no such page.
   */
  public int print(Graphics g, PageFormat pf, int page) throws PrinterException {
    pf.setOrientation(PageFormat.LANDSCAPE);
    if (page >= 1) {
        return Printable.NO_SUCH_PAGE;
    }
    paint(g);
    return Printable.PAGE_EXISTS;
  }

  /**
   * Each gene's pixel position is origin plus final_scal times its value, using the smaller of the
   * two axis scales for both axes. Example: x_origin 69, final_scal 35 and value 2 give x = 139.
   * Every call builds new Ball objects.
   */
  public void get_points(){
    balls.clear();
    double x_scal = (double) 540/(maxx - minx);
    double y_scal = (double) 420/(maxy - miny);
     // choose the least scale so that all points can be fit in
    double final_scal;
    if (x_scal <= y_scal) final_scal = x_scal;
    else final_scal = y_scal;
    int x_origin = (int) (20 + x_scal * (0 - minx));
    int y_origin = (int) (40 + y_scal * (0 - miny));

    for (int i=0; i < gene_group.size(); i++) {
      x[i] = (int) (x_origin +  final_scal * xdou[i]);
      y[i] = (int) (y_origin + final_scal * ydou[i]);
      Gene g = (Gene) gene_group.elementAt(i);
      Ball gball = new Ball(x[i], y[i], g.id, g.info, radius);
      balls.addElement(gball);
    }
  }
  /**
   * Rebuilds rem_balls and n from scratch with the balls whose color is Ball.green and their
   * indices.
   */
  public void seperate_balls1(){ // separate the green one (removed once) from the other
    rem_balls.clear();
    n.clear();
    for (int i = 0; i < gene_group.size(); i++){
      if (((Ball)balls.elementAt(i)).color == Ball.green) {
        rem_balls.addElement(balls.elementAt(i));
        n.addElement(new Integer(i));
      }
    }
  }

  /**
   * Turns every ball red and appends all of them, with their indices, to the pile.
   */
  public void seperate_balls2() { // add all the balls to the removing pile
    for (int i = 0; i < gene_group.size(); i++) {
      ((Ball)balls.elementAt(i)).color = Color.red;
      rem_balls.addElement(balls.elementAt(i));
      n.addElement(new Integer(i));
    }
  }
}
