import java.io.File;

import javax.swing.filechooser.FileFilter;

//File chooser filter: folders and tab-separated text files (.txt)
public class FindFile extends FileFilter
{
	public boolean accept(File f)
	{
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".txt");
	}

	public String getDescription()
	{
		return "Text files (*.txt)";
	}
}
