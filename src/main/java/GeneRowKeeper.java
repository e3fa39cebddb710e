import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

//A double click on a gene row opens that gene's page in the browser; it acts on the second press,
//since the editable table hands the release and the click to the cell editor
class GeneRowKeeper extends MouseAdapter
{
	private final Plot_category owner;

	GeneRowKeeper(Plot_category owner)
	{
		this.owner = owner;
	}

	public void mousePressed(MouseEvent e)
	{
		JTable table = (JTable) e.getSource();
		int row = table.rowAtPoint(e.getPoint());
		if(e.getClickCount() == 2 && row >= 0)
			new Command(table.getValueAt(row, 0).toString(), owner.specie);
	}
}
