import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

//Places the balls again for the new size of the plot window
class ResizeKeeper extends ComponentAdapter
{
	private final Plot_category owner;

	ResizeKeeper(Plot_category owner)
	{
		this.owner = owner;
	}

	public void componentResized(ComponentEvent e)
	{
		owner.move_all_points();
		owner.repaint();
	}
}
