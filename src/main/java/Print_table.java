/*
 * Prints a JTable over as many portrait pages as its rows need, with the column header repeated at
 * the top of every page and a page number and timestamp near the bottom. Every page is drawn by
 * painting the whole table shifted up and clipped to that page's slice of rows. The scale is 0.8
 * for tables narrower than the page and otherwise shrinks the table to the page width.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Calendar;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.RepaintManager;

public class Print_table implements Printable {
  private Calendar cal= Calendar.getInstance();
  private JTable tableView;

  public static void printComponent(JTable c) {
    new Print_table(c).print();
  }

  public Print_table(JTable t) {
    tableView = t;
  }

  public void print() {
    PrinterJob printJob = PrinterJob.getPrinterJob();
    // Starts from a new PageFormat rather than the printer's default page.
    PageFormat pf = new PageFormat();
    pf.setOrientation(PageFormat.PORTRAIT);
    printJob.setPrintable(this, pf);
    if (printJob.printDialog())  {
      try {
        printJob.print();
      } catch(PrinterException pe){
        JOptionPane.showMessageDialog(null, "Printing failed: " + pe.getMessage());
      }
    }
  }

  public int print(Graphics pg, PageFormat pf, int pageIndex) throws PrinterException {
      Graphics2D g2 = (Graphics2D)pg;
      g2.setColor(Color.black);
      int fontHeight = g2.getFontMetrics().getHeight();
      //leave room for page number
      double pageHeight = pf.getImageableHeight() - fontHeight;
      double pageWidth = pf.getImageableWidth();
      double tableWidth = tableView.getColumnModel().getTotalColumnWidth();
      // Example: a 700 unit wide table on a 468 unit wide page gives a scale of 468/700 ≈ 0.67.
      double scale = .8;
      if (tableWidth >= pageWidth){
         scale = pageWidth/tableWidth;
      }
      double headerHeightOnPage = tableView.getTableHeader().getHeight()*scale;
      double tableWidthOnPage = tableWidth*scale;
      double oneRowHeight = (tableView.getRowHeight() + tableView.getRowMargin())*scale;
      // Keeps 72 units and the header free. Example: pageHeight 700, header 16, row (16 + 1) * 0.8
      // = 13.6 gives (700 - 72 - 16) / 13.6 = 45 rows, so 100 rows need 3 pages.
      int numRowsOnAPage = (int)((pageHeight - 72 - headerHeightOnPage)/oneRowHeight);
      double pageHeightForTable = oneRowHeight*numRowsOnAPage;
      int totalNumPages = (int)Math.ceil((double)tableView.getRowCount()/numRowsOnAPage);
      if(pageIndex >= totalNumPages) {
          return NO_SUCH_PAGE;
      }
      g2.translate(pf.getImageableX(), pf.getImageableY());
      g2.setColor(Color.black);
      g2.setFont(new Font("Courier", Font.PLAIN, 10));
      g2.drawString("Gifi Array Analyzer: " + cal.getTime(), (int)pf.getImageableX(), (int)(pageHeight - fontHeight));
      g2.drawString("Page: " + (pageIndex + 1), (int)pageWidth/2 - 35, (int)(pageHeight - 2*fontHeight));
      // Moves below the header, then up by the rows of all earlier pages, so this page's first row
      // lands under the header.
      g2.translate(0f, headerHeightOnPage);
      g2.translate(0f, -pageIndex*pageHeightForTable);
      //If this piece of the table is smaller than the size available,
      //clip to the appropriate bounds.
      if (pageIndex + 1 == totalNumPages) {
          // Example: 100 rows at 45 per page, on the third page (index 2), leave 10 rows, so the
          // clip is 10 * 13.6 = 136 units tall.
          int lastRowPrinted = numRowsOnAPage * pageIndex;
          int numRowsLeft = tableView.getRowCount() - lastRowPrinted;
          g2.setClip(0, (int)(pageHeightForTable*pageIndex),
                  (int) Math.ceil(tableWidthOnPage),
                  (int) Math.ceil(oneRowHeight*numRowsLeft));

      } else { //else clip to the entire area available.
          g2.setClip(0, (int)(pageHeightForTable*pageIndex),
                  (int) Math.ceil(tableWidthOnPage), (int) Math.ceil(pageHeightForTable));
      }

      g2.scale(scale, scale);
      tableView.paint(g2);
      // Undoes the scale and both translations, then clips to the header strip at the top so the
      // header paints there.
      g2.scale(1/scale, 1/scale);
      g2.translate(0f, pageIndex*pageHeightForTable);
      g2.translate(0f, -headerHeightOnPage);
      g2.setClip(0, 0, (int) Math.ceil(tableWidthOnPage),
                              (int)Math.ceil(headerHeightOnPage));
      g2.scale(scale, scale);
      tableView.getTableHeader().paint(g2); //paint header at top

  return Printable.PAGE_EXISTS;
  }

  public void disableDoubleBuffering(Component c) {
    RepaintManager currentManager = RepaintManager.currentManager(c);
    currentManager.setDoubleBufferingEnabled(false);
  }

  public void enableDoubleBuffering(Component c) {
    RepaintManager currentManager = RepaintManager.currentManager(c);
    currentManager.setDoubleBufferingEnabled(true);
  }
}
