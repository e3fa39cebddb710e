import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

//Places the balls again for the new size of the plot window
class PlotCategoryClosure14 extends ComponentAdapter
{
	private final Plot_category owner;

	PlotCategoryClosure14(Plot_category owner)
	{
		this.owner = owner;
	}

	public void componentResized(ComponentEvent e)
	{
		owner.move_all_points();
		owner.repaint();
	}
}
