/*
 * Starts the BIRT platform, loads a saved chart template from the first argument, and has
 * ChartGenerator fill it as a line chart from the data file named by the second argument. It then
 * prints both axis titles, the x values, and each y series with its values. Platform startup comes
 * first because reading the template and generating both happen while the platform is running, and
 * shutdown comes last.
 */
import chart.builder.ChartGenerator;
import chart.builder.ChartUtil;

import java.io.File;
import java.util.Arrays;

import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.ChartWithAxes;
import org.eclipse.birt.chart.model.component.Axis;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.core.framework.Platform;
import org.eclipse.birt.core.framework.PlatformConfig;

/**
 * Fills example/template.chart from example/data.xml and prints what the chart holds.
 * Usage: LineChartExample template.chart data.xml
 */
public class LineChartExample {

    public static void main(String[] args) throws Exception {
        Platform.startup(new PlatformConfig());
        // Both arguments must be given: a missing one throws ArrayIndexOutOfBoundsException before
        // any file is read.
        Chart template = ChartUtil.deserializeChart(new File(args[0]));
        Chart chart = new ChartGenerator(template, ChartGenerator.LINE_CHART, new File(args[1]).toURI().toURL()).generateChart();

        // The cast works only for templates with axes; any other chart throws ClassCastException
        // here.
        ChartWithAxes chartWithAxes = (ChartWithAxes) chart;
        Axis xAxis = ChartUtil.getXaxis(chartWithAxes);
        Axis yAxis = ChartUtil.getYaxis(chartWithAxes);
        System.out.println("x axis: " + xAxis.getTitle().getCaption().getValue());
        System.out.println("y axis: " + yAxis.getTitle().getCaption().getValue());
        // The x values are read only from the first series definition of the x axis.
        System.out.println("x values: " + print(ChartUtil.getValuesFromSeriesDefinition(xAxis.getSeriesDefinitions().get(0))));
        for (SeriesDefinition seriesDefinition : yAxis.getSeriesDefinitions()) {
            // Each row is named by the identifier of the definition's first series.
            System.out.println(seriesDefinition.getSeries().get(0).getSeriesIdentifier() + ": "
                    + print(ChartUtil.getValuesFromSeriesDefinition(seriesDefinition)));
        }
        Platform.shutdown();
    }

    private static String print(Object values) {
        // Assumes an object array: a null from a series with no data set prints "null", while any
        // other type throws ClassCastException.
        return Arrays.toString((Object[]) values);
    }
}
