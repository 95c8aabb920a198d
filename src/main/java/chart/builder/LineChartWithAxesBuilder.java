/*
 * Fills a BIRT chart-with-axes template from a tag tree. setChart must come first: it casts the
 * template and caches its primary x and y axes, which every later call uses. build then asks the
 * ChartItemFactory for lines, points and settings and checks them against the settings' x range.
 * It writes that range to the x-axis series and copies each line's values and each point into
 * y-axis series definitions, found by their series identifier. The fields carry this state between
 * phases, so updateChart relies on buildItems having run.
 */
package chart.builder;

import chart.builder.line.ChartSettings;
import chart.builder.line.Line;
import chart.builder.line.Point;

import com.virtubuild.reader.Tag;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.ChartWithAxes;
import org.eclipse.birt.chart.model.component.Axis;
import org.eclipse.birt.chart.model.component.Series;
import org.eclipse.birt.chart.model.data.NumberDataSet;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.chart.model.data.impl.NumberDataSetImpl;
import org.eclipse.emf.common.util.EList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LineChartWithAxesBuilder implements ChartBuilder {

    private static final Logger logger = LoggerFactory.getLogger(LineChartWithAxesBuilder.class.getName());
    private final ChartItemFactory factory;
    private ChartWithAxes chart;
    /**
     * These are the x values from the chart settings; line values and point positions are matched
     * to them by index.
     */
    private List<Double> xSamples;
    private Axis xAxisPrimary;
    private Axis yAxisPrimary;
    private ChartSettings chartSettings;
    private List<Line> lines;
    private List<Point> points;

    public LineChartWithAxesBuilder(ChartItemFactory factory) {
        this.factory = factory;
    }

    @Override
    public void setChart(Chart chart) {
        // The cast throws ClassCastException for a chart without axes. The base axis at index 0
        // and its orthogonal axis are kept for labels and series.
        this.chart = (ChartWithAxes) chart;
        xAxisPrimary = this.chart.getPrimaryBaseAxes()[0];
        yAxisPrimary = this.chart.getPrimaryOrthogonalAxis(xAxisPrimary);
    }

    @Override
    public void build(Tag rootTag) {
        buildItems(rootTag);
        updateChart();
    }

    /**
     * All items are gathered and validated before the chart is touched, so invalid input throws
     * before any series is changed.
     */
    void buildItems(Tag rootTag) {
        lines = factory.getLines(rootTag);
        points = factory.getPoints(rootTag);
        chartSettings = factory.getChartSettings(rootTag);

        xSamples = chartSettings.getRange();

        validateLines(lines);
        validatePoints(points);
    }

    public void updateChart() {
        setXaxisValues();
        setXAxisLabel(chartSettings.getXlabel());
        setYAxisLabel(chartSettings.getYlabel());

        plotLines(lines);
        plotPoints(points);
    }

    /**
     * Only sizes are compared: each line needs exactly one sample per x value. For example,
     * settings of 0 to 1 with step 0.25 require five samples.
     */
    private void validateLines(List<Line> lines) {
        for (Line line : lines) {
            if (line.getRange().size() != xSamples.size()) {
                throw new IndexOutOfBoundsException("Line range != x-range (" + line.getRange().size() + " != " + xSamples.size() + ")");
            }

            if (line.getValues().size() != xSamples.size()) {
                throw new IndexOutOfBoundsException("Line values != x-range (" + line.getValues().size() + " != " + xSamples.size() + ")");
            }
        }
    }

    /**
     * A point's x must lie between the first and last x value inclusive; its y is not checked.
     */
    private void validatePoints(List<Point> points) {
        for (Point point : points) {
            Double pointX = point.getCoord().get(0);
            Double xMin = xSamples.get(0);
            Double xMax = xSamples.get(xSamples.size() - 1);

            if (pointX.compareTo(xMin) < 0) {
                throw new IndexOutOfBoundsException("Point is located outside range != x-range (" + pointX + " != " + xMin + ")");
            }
            if (pointX.compareTo(xMax) > 0) {
                throw new IndexOutOfBoundsException("Point is located outside range != x-range (" + pointX + " != " + xMax + ")");
            }
        }
    }

    /**
     * An out-of-range x is only logged. The method returns the first index whose value lies within
     * threshold of xPoint, or 0 when none does. For example, range [0, 0.5, 1.0], xPoint 0.6 and
     * threshold 0.25 give index 1, since the difference from 0 is 0.6 and from 0.5 is 0.1.
     */
    public int getIndex(final Double xPoint, final List<Double> xAxisRange, final Double threshold) {
        boolean toLow = xPoint.compareTo(xAxisRange.get(0)) < 0;
        boolean toHigh = xPoint.compareTo(xAxisRange.get(xAxisRange.size() - 1)) > 0;

        if (toLow || toHigh) {
            //point is not within range
            logger.error("Point outside valid range!", new IndexOutOfBoundsException());
        }

        //search the first index whose x-axis value lies within the threshold of the value we're looking for
        for (int i = 0; i < xAxisRange.size(); i++) {
            Double val = xAxisRange.get(i);
            Double diff = Math.abs(xPoint - val);
            if (diff.compareTo(threshold) <= 0) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The base axis must hold exactly one series definition; its first series receives xSamples as
     * data.
     */
    public void setXaxisValues() {
        EList<SeriesDefinition> seriesDefinitions = xAxisPrimary.getSeriesDefinitions();
        if (seriesDefinitions.size() != 1) {
            throw new RuntimeException("One and only one x-axis required!");
        }  
        
        SeriesDefinition seriesDefinition = seriesDefinitions.get(0);
        setAxisValues(seriesDefinition, xSamples);
    }

    /**
     * Line values are placed by position against the x values, so no x list is passed. A failure
     * on one line is logged, and the remaining lines are still plotted.
     */
    public void plotLines(List<Line> lines) {
        for (Line line : lines) {
            String label = line.getLabel();
            String template = line.getTemplate();
            List<Double> values = line.getValues();
            try {
                plot2D(null, values, label, template);
            } catch (Exception e) {
                logger.error("Line: " + label + " could not be plotted.", e);
            }
        }
    }

    public void plotPoints(List<Point> points) {
        for (Point point : points) {
            Double xCoord = point.getCoord().get(0);
            Double yCoord = point.getCoord().get(1);
            String label = point.getLabel();
            String template = point.getTemplate();

            plotPoint(xCoord, yCoord, label, template);
        }

    }

    /**
     * Turns one point into a series as long as the x range, with null everywhere except at the
     * matched index. The threshold is half the first step. A range with fewer than two values
     * makes get(1) throw.
     */
    public void plotPoint(Double x, Double y, String title, String template) {
        List<Double> y_point = new ArrayList<Double>();
        for (int i = 0; i < chartSettings.getRange().size(); i++) {
            y_point.add(null);
        }

        Double threshold = (chartSettings.getRange().get(1) - chartSettings.getRange().get(0)) / 2;

        int idx = 0;
        try {
            idx = getIndex(x, chartSettings.getRange(), threshold);
        } catch (Exception e) {
            logger.error("Index for: " + x + " could not be computed!", e);
        }
        // If getIndex fails, idx stays 0 and the point is placed at the first x value.
        y_point.set(idx, y);
        plot2D(null, y_point, title, template);
    }

    @Override
    public void plot2D(final List<Double> x, final List<Double> y, String title, String template) {
        SeriesDefinition serie = getSeriesTemplate(template);
        if (serie == null) {
            logger.error("No serie with name: {} is defined!", template);
            return;
        }
        
        setAxisValues(serie, y);
        setLegendTitle(serie, title);
    }

    /**
     * Matches template against the identifier of the first series in each y-axis series
     * definition, and returns null when none matches.
     */
    public SeriesDefinition getSeriesTemplate(String template) {
        EList<SeriesDefinition> seriesDefinitions = yAxisPrimary.getSeriesDefinitions();
        for (SeriesDefinition seriesDefinition : seriesDefinitions) {
            EList<Series> series = seriesDefinition.getSeries();
            Series serie = series.get(0);
            String name = serie.getSeriesIdentifier().toString();
            if (name.equals(template)) {
                return seriesDefinition;
            }
        }
        return null;
    }

    @Override
    public ChartWithAxes getChart() {
        return chart;
    }

    @Override
    public void setXAxisLabel(String label) {
        xAxisPrimary.getTitle().getCaption().setValue(label);
    }

    @Override
    public void setYAxisLabel(String label) {
        yAxisPrimary.getTitle().getCaption().setValue(label);
    }

    public void setLegendTitle(SeriesDefinition sdY, String legend) {
        sdY.getSeries().get(0).setSeriesIdentifier(legend);
    }

    /**
     * Null entries stay null in the array, which leaves plotPoint's series empty outside its one
     * index. The new data set replaces only that of the first series.
     */
    public void setAxisValues(SeriesDefinition seriesDefinition, List<Double> values) {
        Double[] arr = new Double[values.size()];

        for (int i = 0; i < arr.length; i++) {
            Double val = values.get(i);
            if (val != null) {
                arr[i] = val;
            }
        }

        NumberDataSet seriesValues = NumberDataSetImpl.create(arr);
        EList<Series> series = seriesDefinition.getSeries();
        Series serie = series.get(0);
        serie.setDataSet(seriesValues);
    }

}
