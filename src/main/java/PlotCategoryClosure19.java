//A double click on a gene row opens that gene's page in the browser
class PlotCategoryClosure19 extends PlotCategoryClosure16
{
	PlotCategoryClosure19(Plot_category owner)
	{
		super(owner);
	}
}
