/*
 * Prints one AWT component on a single landscape page, stretched to fill the printable area, with
 * a timestamp line on top. printComponent wraps the component and calls print, which shows the
 * print dialog; the print job then calls back print(Graphics, PageFormat, int). Double buffering
 * is switched off while the component paints and switched back on afterwards.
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
import javax.swing.RepaintManager;

public class PrintUtilities implements Printable {
  private Component componentToBePrinted;
  /**
   * Read when the object is created, so the printed time is when printing started, not when the
   * page is rendered.
   */
  private Calendar cal= Calendar.getInstance();

  public static void printComponent(Component c) {
    new PrintUtilities(c).print();
  }

  public PrintUtilities(Component componentToBePrinted) {
    this.componentToBePrinted = componentToBePrinted;
  }

  public void print() {
    PrinterJob printJob = PrinterJob.getPrinterJob();
    PageFormat pf = printJob.defaultPage();
    pf.setOrientation(PageFormat.LANDSCAPE);
    printJob.setPrintable(this, pf);
    if (printJob.printDialog())  {
      try {
        printJob.print();
      } catch(PrinterException pe){
        JOptionPane.showMessageDialog(null, "Printing failed: " + pe.getMessage());
      }
    }
  }

  public int print (Graphics g, PageFormat pf, int pageIndex) {
    if (pageIndex > 0) {
      return(NO_SUCH_PAGE);
    } else {
      Graphics2D g2d = (Graphics2D)g;
      g2d.translate(pf.getImageableX(), pf.getImageableY());
      // Width and height are scaled separately, so the aspect ratio can change; a 650 pixel wide
      // component on a 648 unit imageable width gets an x factor of about 0.997.
      g2d.scale(pf.getImageableWidth()/componentToBePrinted.getSize().width,
                pf.getImageableHeight()/componentToBePrinted.getSize().height);
      // Makes paint draw straight into the printer graphics instead of through an offscreen
      // buffer.
      disableDoubleBuffering(componentToBePrinted);
      componentToBePrinted.paint(g2d);

      g2d.setColor(Color.black);
      g2d.setFont(new Font("Courier", Font.PLAIN, 10));
      g2d.drawString("Gifi Array Analyzer: " + cal.getTime(), 280, 10);

      enableDoubleBuffering(componentToBePrinted);
      return(PAGE_EXISTS);
    }
  }

  public static void disableDoubleBuffering(Component c) {
    RepaintManager currentManager = RepaintManager.currentManager(c);
    currentManager.setDoubleBufferingEnabled(false);
  }

  public static void enableDoubleBuffering(Component c) {
    RepaintManager currentManager = RepaintManager.currentManager(c);
    currentManager.setDoubleBufferingEnabled(true);
  }
}
