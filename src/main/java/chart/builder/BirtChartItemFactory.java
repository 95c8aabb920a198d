/*
 * Reads chart input from a tag tree into model objects: points, lines and chart settings. Points
 * and settings take their values from property child tags through getProperty. Line samples
 * instead read x, y and order straight from each sample tag, are sorted with PointComparator, and
 * are then split into an x range and a list of y values. Chart settings turn minvalue, maxvalue
 * and stepsize into an evenly stepped list of x values through computeRange. The methods share no
 * state, so they may be called in any order.
 */
package chart.builder;

import chart.builder.line.ChartSettings;
import chart.builder.line.Line;
import chart.builder.line.Point;
import chart.builder.line.PointComparator;

import com.virtubuild.reader.Tag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BirtChartItemFactory implements ChartItemFactory {

    /**
     * These are the tag and parameter names the reader looks for. Points, lines and chart settings
     * each sit under their own subtag of the root tag.
     */
    private static final String PROPERTY = "property";
    private static final String Y_COORD = "y";
    private static final String X_COORD = "x";
    private static final String SAMPLES = "samples";
    private static final String LABEL = "label";
    private static final String TEMPLATE = "template";
    private static final String LINE = "line";
    private static final String LINES = "lines";
    private static final String POINTS = "points";
    private static final String POINT = "point";
    private static final String CHART_SETTINGS = "chartsettings";
    private static final String CHART_XLABEL = "xlabel";
    private static final String CHART_YLABEL = "ylabel";
    private static final String CHART_MIN_VALUE = "minvalue";
    private static final String CHART_MAX_VALUE = "maxvalue";
    private static final String CHART_STEP = "stepsize";

    @Override
    public List<Point> getPoints(Tag tag) {
        List<Point> points = new ArrayList<Point>();
        Tag pointsTag = tag.getSubtag(POINTS);
        List<Tag> pointTags = getTagsWithName(pointsTag, POINT);
        for (Tag t : pointTags) {
            String label = getProperty(t, LABEL);
            String template = getProperty(t, TEMPLATE);
            Double xCoord = Double.valueOf(getProperty(t, X_COORD));
            Double yCoord = Double.valueOf(getProperty(t, Y_COORD));
            List<Double> coord = new ArrayList<Double>();
            coord.add(xCoord);
            coord.add(yCoord);
            Point p = new Point(label);
            p.setTemplate(template);
            p.setCoord(coord);
            points.add(p);
        }

        return points;
    }

    @Override
    public List<Line> getLines(Tag tag) {
        List<Line> lines = new ArrayList<Line>();
        Tag linesTag = tag.getSubtag(LINES);
        List<Tag> lineTags = getTagsWithName(linesTag, LINE);
        for (Tag t : lineTags) {
            String label = getProperty(t, LABEL);
            String template = getProperty(t, TEMPLATE);

            Line line = new Line(label);
            line.setTemplate(template);
            List<Point> points = sortLineSamples(t);
            line.setPointsOnLine(points);

            List<Double> range = getPointList(points, 0);
            line.setRange(range);

            List<Double> values = getPointList(points, 1);
            line.setValues(values);
            lines.add(line);
        }
        return lines;
    }

    /**
     * Picks one coordinate from each point and keeps the list order. An idx of 0 gives x and 1
     * gives y, and every point's coord list must be longer than idx.
     */
    public List<Double> getPointList(List<Point> points, int idx) {
        List<Double> pointList = new ArrayList<Double>();
        for (Point point : points) {
            pointList.add(point.getCoord().get(idx));
        }
        return pointList;
    }

    /**
     * Unlike points, samples carry x, y and order as parameters of each sample tag rather than as
     * property children. Every sample needs all three as numbers, or valueOf throws.
     */
    public List<Point> sortLineSamples(Tag t) {
        List<Point> points = new ArrayList<Point>();
        Tag samples = t.getSubtag(SAMPLES);
        for (Tag sample : samples) {
            String xvalue = sample.getParameter(X_COORD);
            String yvalue = sample.getParameter(Y_COORD);
            String order = sample.getParameter("order");
            List<Double> coord = new ArrayList<Double>();
            coord.add(Double.valueOf(xvalue));
            coord.add(Double.valueOf(yvalue));
            Point p = new Point();
            p.setCoord(coord);
            p.setOrder(Integer.valueOf(order));
            points.add(p);
        }
        // The sort fixes the order that getLines later splits into parallel range and value lists.
        PointComparator pointComparator = new PointComparator();
        Collections.sort(points, pointComparator);

        return points;
    }

    @Override
    public ChartSettings getChartSettings(Tag tag) {
        Tag chartSettingsTag = tag.getSubtag(CHART_SETTINGS);

        String xLabel = getProperty(chartSettingsTag, CHART_XLABEL);
        String yLabel = getProperty(chartSettingsTag, CHART_YLABEL);
        Double start = Double.valueOf(getProperty(chartSettingsTag, CHART_MIN_VALUE));
        Double end = Double.valueOf(getProperty(chartSettingsTag, CHART_MAX_VALUE));
        Double step = Double.valueOf(getProperty(chartSettingsTag, CHART_STEP));

        if (start.compareTo(end) >= 0) {
            throw new IndexOutOfBoundsException("Start >= end");
        }
        if (step.compareTo(0.0) <= 0) {
            throw new IndexOutOfBoundsException("Step must be positive");
        }

        ChartSettings settings = new ChartSettings();
        settings.setXlabel(xLabel);
        settings.setYlabel(yLabel);
        settings.setRange(computeRange(start, end, step));
        return settings;
    }

    /**
     * Returns start, start+step and so on up to end; for example, 0, 1 and 0.25 give [0, 0.25,
     * 0.5, 0.75, 1.0]. The step > 0 test makes a direct call with a non-positive step return an
     * empty list instead of looping forever. A start greater than end also gives an empty list.
     */
    public List<Double> computeRange(double start, double end, double step) {
        List<Double> range = new ArrayList<Double>();
        // the tolerance keeps the last sample that rounding in the repeated addition pushes past end
        while (Double.compare(start, end + step * 1e-9) <= 0 && step > 0) {
            range.add(start);
            start += step;
        }
        return range;
    }

    /**
     * Scans direct children named property and returns the first non-null value of param. With no
     * property children it returns the empty string. If property children exist but none has
     * param, the null from the last lookup is returned.
     */
    public String getProperty(Tag tag, String param) {
        String property = "";
        for (Tag t : tag) {
            if (t.nameIs(PROPERTY)) {
                property = t.getParameter(param);
                if (property != null) {
                    return property;
                }
            }
        }
        return property;
    }

    /**
     * Collects direct children with the given name in iteration order; a null tag gives an empty
     * list.
     */
    public List<Tag> getTagsWithName(Tag tag, String name) {
        List<Tag> tagList = new ArrayList<Tag>();
        if (tag != null) {
            for (Tag t : tag) {
                if (t.nameIs(name)) {
                    tagList.add(t);
                }
            }
        }
        return tagList;
    }
}
