/*
 * Describes one chart line: a fixed label, the template series it fills, its sample points, and
 * the x range and values that go with it.
 */
package chart.builder.line;

import java.util.List;

public class Line {

    /**
     * Final, so it is fixed at construction. The label is the only value the constructor sets;
     * every other field stays null until its setter runs.
     */
    private final String label;
    private String template;
    private List<Point> pointsOnLine;
    private List<Double> range;
    private List<Double> values;

    public Line(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public void setPointsOnLine(List<Point> pointsOnLine) {
        this.pointsOnLine = pointsOnLine;
    }

    public List<Double> getRange() {
        return range;
    }

    public void setRange(List<Double> range) {
        this.range = range;
    }

    public List<Double> getValues() {
        return values;
    }

    public void setValues(List<Double> values) {
        this.values = values;
    }
}
