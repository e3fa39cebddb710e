import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

//A click on a row of the category table splits the clicked category's genes by that row's category
class CategoryRowKeeper extends MouseAdapter
{
	private final Plot_category owner;

	CategoryRowKeeper(Plot_category owner)
	{
		this.owner = owner;
	}

	public void mouseClicked(MouseEvent e)
	{
		int row = owner.table.rowAtPoint(e.getPoint());
		if(row < 0)
			return;
		owner.cat_sel = owner.table.getValueAt(row, 0).toString();
		owner.match();
		owner.set_table2();
	}
}
