/*
 * Holds the x and y axis labels and the x range read from a chart's settings, through plain
 * getters and setters that check nothing.
 */
package chart.builder.line;

import java.util.List;

public class ChartSettings {

    private String xlabel;
    private String ylabel;
    /**
     * The setter stores the caller's list itself, so later changes to that list show here.
     */
    private List<Double> range;

    public String getXlabel() {
        return xlabel;
    }

    public void setXlabel(String xlabel) {
        this.xlabel = xlabel;
    }

    public String getYlabel() {
        return ylabel;
    }

    public void setYlabel(String ylabel) {
        this.ylabel = ylabel;
    }

    public List<Double> getRange() {
        return range;
    }

    public void setRange(List<Double> range) {
        this.range = range;
    }
}
