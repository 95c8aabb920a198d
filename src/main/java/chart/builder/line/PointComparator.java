/*
 * Sorts points in ascending order of their order value.
 */
package chart.builder.line;

import java.util.Comparator;

/**
 * Orders points by their order
 */
public class PointComparator implements Comparator<Point> {

    @Override
    public int compare(Point p1, Point p2) {
        // Throws NullPointerException if either point has no order set.
        return p1.getOrder().compareTo(p2.getOrder());
    }
}
