//A double click on a gene row opens that gene's page in the browser
class PlotCategoryClosure18 extends PlotCategoryClosure16
{
	PlotCategoryClosure18(Plot_category owner)
	{
		super(owner);
	}
}
