/*
 * Describes one chart point: its label, the template series it fills, its coordinates and its
 * place among the points.
 */
package chart.builder.line;

import java.util.List;

public class Point {

    private String label;
    private String template;
    private List<Double> coord;
    /**
     * A boxed Integer that is null until set; PointComparator unboxes it and fails on null.
     */
    private Integer order;

    /**
     * Leaves every field null, including the label, which has no setter.
     */
    public Point() {
    }

    public Point(String label) {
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

    public List<Double> getCoord() {
        return coord;
    }

    public void setCoord(List<Double> coord) {
        this.coord = coord;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }
}
