//A double click on a gene row opens that gene's page in the browser
class PlotCategoryClosure17 extends PlotCategoryClosure16
{
	PlotCategoryClosure17(Plot_category owner)
	{
		super(owner);
	}
}
