package chart.builder;

import chart.builder.parser.TagParser;

import com.virtubuild.reader.Tag;

import java.io.File;
import java.net.URL;

import org.eclipse.birt.chart.model.Chart;

/**
 * Fills a chart template with data. Only LINE_CHART is handled; X_CHART and any other type make
 * generateChart throw.
 */
public class ChartGenerator {

    public static final String LINE_CHART = "lineChart";
    public static final String X_CHART = "xChart";
    private final Chart chartTemplate;
    private final String type;
    private final Object data;

    public ChartGenerator(Chart chart, String type, Object data) {
        this.chartTemplate = chart;
        this.type = type;
        this.data = data;
    }

    /**
     * Generate a chart from a given template and data
     *
     * @return the generated chart
     */
    public Chart generateChart() {
        final Tag formattedData = parse(data);
        // An unsupported input type (null parse result) and a type other than LINE_CHART both end
        // in the exception below.
        if (formattedData != null && type.equals(LINE_CHART)) {
            return lineChart(chartTemplate, formattedData);
        }
        throw new RuntimeException("The inputdata could not be read!");
    }

    /**
     * Parse the input into a Tag if possible, currently supported types are
     * java.net.URL, java.lang.String and com.virtubuild.reader.Tag
     *
     * @param input input to be parsed
     * @return the parsed input if possible
     */
    private Tag parse(Object input) {
        final TagParser parser = new TagParser();
        if (input instanceof Tag) {
            return (Tag) input;
        } else if (input instanceof String) {
            return parser.parse((String) input);
        } else if (input instanceof URL) {
            // Only the URL's path is used, so the URL must point to a local file.
            File file = new File(((URL) input).getFile());
            return parser.parse(file);
        }
        return null;
    }

    /**
     * Generate a line chart from the given tag
     *
     * @param chart the chart template
     * @param input the tag that contains chart data
     * @return the built line chart
     */
    private Chart lineChart(Chart chart, Tag input) {
        // A new builder is created per call. The template passed in is modified and the same
        // object is returned.
        ChartItemFactory chartItemFactory = new BirtChartItemFactory();
        ChartBuilder builder = new LineChartWithAxesBuilder(chartItemFactory);
        builder.setChart(chart);
        builder.build(input);
        return builder.getChart();
    }
}
