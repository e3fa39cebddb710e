/*
 * Shows a column of read-only, one-line text rows, one per given object, whose text and background
 * colours can be set by index. The constructor or change_list builds the rows, but they reach the
 * panel only through init, which also pads the column with blank rows. The no-argument constructor
 * leaves no rows, so init shows only blanks.
 */
import java.awt.Color;
import java.awt.Font;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class ColorList extends JPanel
{
	private int size;
	private JTextArea[] list;

	public ColorList()
	{}

	public ColorList(Object[] event)
	{
		size = event.length;
		list = new JTextArea[size];

		for(int i = 0; i < size; i ++)
		{
			list[i] = new JTextArea(event[i].toString(), 1, 18);
			list[i].setEditable(false);
			list[i].setLineWrap(true);
			list[i].setFont(new Font( null, Font.PLAIN, 15));
		}
	}

	public void setColor(int from, Color col)
	{
		list[from].setForeground(col);
	}

	/**
	 * to is exclusive: (2, 5, col) colours rows 2, 3 and 4.
	 */
	public void setColor(int from, int to, Color col)
	{
		for(int i = from; i < to; i ++)
			list[i].setForeground(col);
	}

	public void setBackgroundColor(int from, Color col)
	{
		list[from].setBackground(col);
	}
	public void setBackgroundColor(int from, int to, Color col)
	{
		for(int i = from; i < to; i ++)
                	list[i].setBackground(col);
	}


	public int getLength()
	{
		return size;
	}

	public void clear()
	{
		size = 0;
		list = null;
	}

	public void init()
	{
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		int i = 0;
		// When size is 40 or more, no padding rows are added.
		for(; i < size; i ++)
			add(list[i]);
		//pad with empty rows up to 40 entries
		for(; i < 40; i ++)
		{	JTextArea nm = new JTextArea("", 1, 18);
			nm.setEditable(false);
			nm.setBackground(this.getBackground());
			add(nm);

		}

	}

	public void change_list(Object[] newlist)
	{
		size = newlist.length;
		list = new JTextArea[size];
		for(int i = 0; i < size; i ++)
		{
			list[i] = new JTextArea(newlist[i].toString(), 1, 18);
			list[i].setEditable(false);
			list[i].setLineWrap(true);
			list[i].setFont(new Font( null, Font.PLAIN, 15));
		}
		// This removes the old rows from the panel; call init afterwards to add the new ones.
		removeAll();
	}
}
