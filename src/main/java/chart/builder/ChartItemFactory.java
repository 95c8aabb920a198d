/*
 * Declares how one root tag is turned into the points, lines and chart settings that a chart
 * builder plots.
 */
package chart.builder;

import chart.builder.line.ChartSettings;
import chart.builder.line.Line;
import chart.builder.line.Point;

import com.virtubuild.reader.Tag;

import java.util.List;

public interface ChartItemFactory {

    public List<Point> getPoints(Tag tag);
    public List<Line> getLines(Tag tag);
    public ChartSettings getChartSettings(Tag tag);

}
