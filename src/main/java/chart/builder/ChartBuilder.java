/*
 * Declares how a chart template is filled from a tag tree: a chart is set, filled by build or by
 * per-series plot2D calls, given axis labels, and read back.
 */
package chart.builder;

import com.virtubuild.reader.Tag;

import java.util.List;

import org.eclipse.birt.chart.model.Chart;

public interface ChartBuilder {

    public void build(Tag rootTag);

    public void setXAxisLabel(String label);

    public void setYAxisLabel(String label);

    public void plot2D(final List<Double> x, final List<Double> y, String title, String template) throws Exception;

    public void setChart(Chart chart);

    public Chart getChart();
}
