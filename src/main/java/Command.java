/*
 * Opens a page in the browser named by GifiArray.browser as soon as either constructor runs:
 * either the given link or a lookup URL for a code from 0 to 3.
 */
import java.io.IOException;
import java.util.StringTokenizer;

public class Command 
{
	private String com;
	private String link;

	public Command(String lk)
	{
	    com = GifiArray.browser;
	    link = lk;
	    com = com + " " + lk;
		goto_url();
	}

	public Command(String lk, int name)
	{
		com = GifiArray.browser;

		if(name == 0)
			link = "http://www.ncbi.nlm.nih.gov/LocusLink/list.cgi?Q=" + lk + "&ORG=Hs&V=0";
		else if(name == 1)
			link = "http://www.ncbi.nlm.nih.gov/LocusLink/list.cgi?Q=" + lk + "&ORG=Mm&V=0" ;
		else if(name == 2)
			link = "http://genome-www4.stanford.edu/cgi-bin/SGD/locus.pl?locus=" + lk ;
		else if(name == 3)
			link = "http://www.ncbi.nlm.nih.gov/LocusLink/list.cgi?Q=" + lk + "&ORG=Dm&V=0";
		// Any other code leaves link null, and the browser starts with no page.
		if(link != null)
			com = com + " " + link;
		goto_url();
	}

	private String[] command_args()
	{
		// The browser setting is split on whitespace, and the link is added as one argument, so
		// exec runs the program directly without shell parsing.
		StringTokenizer st = new StringTokenizer(GifiArray.browser);
		String[] args = new String[st.countTokens() + (link == null ? 0 : 1)];
		int i = 0;
		while(st.hasMoreTokens())
			args[i++] = st.nextToken();
		if(link != null)
			args[i] = link;
		return args;
	}

	private void goto_url()
	{
		try
        {
		    Runtime.getRuntime().exec ( command_args() );
        } 
        catch (  IOException IOE  ) 
        {
			// com is used only here, to show which command failed.
			System.out.println(com);
        	System.err.println("Error: you are either offline or your browser was not installed at the default directory\nPlease check your setting and try again\n");
        }
	}
}
