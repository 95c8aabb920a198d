/*
 * Tests ChartGenerator end to end. Each test builds an in-memory template whose y series carry
 * template identifiers and builds XML data text with the helpers. It then generates a chart and
 * reads the axis titles, series identifiers and values back through ChartUtil. A line or point
 * fills the series whose identifier matches its template attribute and renames that series to its
 * label. The BIRT platform is started once for the class before any test runs.
 */
package chart.builder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import chart.builder.parser.TagParser;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.ChartWithAxes;
import org.eclipse.birt.chart.model.component.Series;
import org.eclipse.birt.chart.model.component.impl.SeriesImpl;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.chart.model.data.impl.SeriesDefinitionImpl;
import org.eclipse.birt.chart.model.impl.ChartWithAxesImpl;
import org.eclipse.birt.chart.model.type.impl.LineSeriesImpl;
import org.eclipse.birt.core.framework.Platform;
import org.eclipse.birt.core.framework.PlatformConfig;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ChartGeneratorTest {

    /**
     * Gives four x values, 0, 1, 2 and 3, because both ends are included: (3 - 0) / 1 + 1 = 4.
     */
    static final String RANGE = "minvalue=\"0\" maxvalue=\"3\" stepsize=\"1\"";
    /**
     * The samples are listed out of order, so the expected values 10, 25, 40, 50 show that they
     * are sorted by their order attribute before plotting.
     */
    static final String ENGINE_A = line("Engine A", "line1", "<sample x=\"1\" y=\"25\" order=\"1\"/><sample x=\"0\" y=\"10\" order=\"0\"/>"
            + "<sample x=\"3\" y=\"50\" order=\"3\"/><sample x=\"2\" y=\"40\" order=\"2\"/>");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startPlatform() throws Exception {
        // Generation needs the running platform; nothing here shuts it down.
        Platform.startup(new PlatformConfig());
    }

    /** A line chart template whose y axis holds one line series for each identifier */
    static ChartWithAxes template(String... identifiers) {
        // The x axis gets one plain series, and the y axis gets one line series per identifier in
        // the given order, so series index n in the tests is the nth identifier.
        ChartWithAxes chart = ChartWithAxesImpl.create();
        ChartUtil.getXaxis(chart).getSeriesDefinitions().add(definition(SeriesImpl.create(), "x"));
        for (String identifier : identifiers) {
            ChartUtil.getYaxis(chart).getSeriesDefinitions().add(definition(LineSeriesImpl.create(), identifier));
        }
        return chart;
    }

    private static SeriesDefinition definition(Series series, String identifier) {
        // This identifier is what the generator matches against a line's or point's template
        // attribute.
        series.setSeriesIdentifier(identifier);
        SeriesDefinition definition = SeriesDefinitionImpl.create();
        definition.getSeries().add(series);
        return definition;
    }

    static String data(String range, String lines, String points) {
        // The range text is inserted raw, so callers pass ready-made XML attributes; the lines and
        // points may be empty strings.
        return "<chart><chartsettings><property xlabel=\"Speed\" ylabel=\"Power\"/><property " + range + "/></chartsettings>"
                + "<lines>" + lines + "</lines><points>" + points + "</points></chart>";
    }

    private static String line(String label, String template, String samples) {
        // Label and template are quoted into attributes without escaping, so they must hold no
        // quotes or ampersands.
        return "<line><property label=\"" + label + "\" template=\"" + template + "\"/><samples>" + samples + "</samples></line>";
    }

    private static String point(String label, String template, String x) {
        // Every point has y 45, so a point's series shows 45 at one x slot and null at the others.
        return "<point><property label=\"" + label + "\" template=\"" + template + "\" x=\"" + x + "\" y=\"45\"/></point>";
    }

    static Object[] values(Chart chart, int series) {
        // Returns the values of the y series at that index, or null when that series got no data
        // set.
        return (Object[]) ChartUtil.getValuesFromSeriesDefinition(ChartUtil.getYaxis((ChartWithAxes) chart).getSeriesDefinitions().get(series));
    }

    private static String identifier(Chart chart, int series) {
        return ChartUtil.getYaxis((ChartWithAxes) chart).getSeriesDefinitions().get(series).getSeries().get(0).getSeriesIdentifier().toString();
    }

    @Test
    public void fillsTemplateWithAxesLinesAndPoints() {
        String engineB = line("Engine B", "line2", "<sample x=\"0\" y=\"1\" order=\"0\"/><sample x=\"1\" y=\"2\" order=\"1\"/>"
                + "<sample x=\"2\" y=\"3\" order=\"2\"/><sample x=\"3\" y=\"4\" order=\"3\"/>");
        Chart chart = new ChartGenerator(template("line1", "line2", "point1"), ChartGenerator.LINE_CHART,
                data(RANGE, ENGINE_A + engineB, point("Limit", "point1", "0"))).generateChart();

        ChartWithAxes chartWithAxes = (ChartWithAxes) chart;
        assertEquals("Speed", ChartUtil.getXaxis(chartWithAxes).getTitle().getCaption().getValue());
        assertEquals("Power", ChartUtil.getYaxis(chartWithAxes).getTitle().getCaption().getValue());
        assertArrayEquals(new Double[] {0.0, 1.0, 2.0, 3.0},
                (Object[]) ChartUtil.getValuesFromSeriesDefinition(ChartUtil.getXaxis(chartWithAxes).getSeriesDefinitions().get(0)));
        assertEquals("Engine A", identifier(chart, 0));
        assertArrayEquals(new Double[] {10.0, 25.0, 40.0, 50.0}, values(chart, 0));
        assertEquals("Engine B", identifier(chart, 1));
        assertArrayEquals(new Double[] {1.0, 2.0, 3.0, 4.0}, values(chart, 1));
        assertEquals("Limit", identifier(chart, 2));
        // The point at x 0 lands in the first of the four x slots, and the other three stay null.
        assertArrayEquals(new Double[] {45.0, null, null, null}, values(chart, 2));

        // A step of 0.1 over 0 to 0.3 must still yield four x values to match the four samples, so
        // rounding in the step arithmetic may not add or drop a slot.
        Chart fractionalStep = new ChartGenerator(template("line1"), ChartGenerator.LINE_CHART,
                data("minvalue=\"0\" maxvalue=\"0.3\" stepsize=\"0.1\"", ENGINE_A, "")).generateChart();
        assertArrayEquals(new Double[] {10.0, 25.0, 40.0, 50.0}, values(fractionalStep, 0));
    }

    @Test
    public void readsDataFromUrlAndTag() throws Exception {
        // The same data is fed in as a URL, as a parsed Tag and as raw text, and all three must
        // give Engine A's values.
        File file = folder.newFile("data.xml");
        Files.write(file.toPath(), data(RANGE, ENGINE_A, "").getBytes("UTF-8"));
        Chart fromUrl = new ChartGenerator(template("line1"), ChartGenerator.LINE_CHART, file.toURI().toURL()).generateChart();
        assertArrayEquals(new Double[] {10.0, 25.0, 40.0, 50.0}, values(fromUrl, 0));

        Chart fromTag = new ChartGenerator(template("line1"), ChartGenerator.LINE_CHART,
                new TagParser().parse(data(RANGE, ENGINE_A, ""))).generateChart();
        assertArrayEquals(new Double[] {10.0, 25.0, 40.0, 50.0}, values(fromTag, 0));

        // The DOCTYPE names a DTD file that does not exist, so this passes only if the text path
        // does not fetch external DTDs.
        Chart withDoctype = new ChartGenerator(template("line1"), ChartGenerator.LINE_CHART,
                "<!DOCTYPE chart SYSTEM \"chart.dtd\">" + data(RANGE, ENGINE_A, "")).generateChart();
        assertArrayEquals(new Double[] {10.0, 25.0, 40.0, 50.0}, values(withDoctype, 0));
    }

    @Test
    public void plotsPointsAtTheNearestSample() {
        // x 2 falls on the third slot. x 0.6 lies between 0 and 1 and goes to index 1, the nearer
        // step.
        Chart chart = new ChartGenerator(template("point1", "point2"), ChartGenerator.LINE_CHART,
                data(RANGE, "", point("On", "point1", "2") + point("Between", "point2", "0.6"))).generateChart();
        assertArrayEquals(new Double[] {null, null, 45.0, null}, values(chart, 0));
        assertArrayEquals(new Double[] {null, 45.0, null, null}, values(chart, 1));
    }

    @Test
    public void rejectsInvalidInput() throws Exception {
        // Text that is not XML, a missing file, an unsupported data object (an Integer) and an
        // unknown chart type all give this same message.
        String unreadable = "The inputdata could not be read!";
        assertFails(RuntimeException.class, unreadable, ChartGenerator.LINE_CHART, "no xml");
        assertFails(RuntimeException.class, unreadable, ChartGenerator.LINE_CHART, new File(folder.getRoot(), "missing.xml").toURI().toURL());
        assertFails(RuntimeException.class, unreadable, ChartGenerator.LINE_CHART, 42);
        assertFails(RuntimeException.class, unreadable, ChartGenerator.X_CHART, data(RANGE, ENGINE_A, ""));
        // Equal min and max leave no range at all.
        assertFails(IndexOutOfBoundsException.class, "Start >= end", ChartGenerator.LINE_CHART,
                data("minvalue=\"3\" maxvalue=\"3\" stepsize=\"1\"", "", ""));
        assertFails(IndexOutOfBoundsException.class, "Step must be positive", ChartGenerator.LINE_CHART,
                data("minvalue=\"0\" maxvalue=\"3\" stepsize=\"0\"", "", ""));
        // A range of 0 to 4 with step 1 gives 5 x values while Engine A has 4 samples, hence "4 !=
        // 5".
        assertFails(IndexOutOfBoundsException.class, "Line range != x-range (4 != 5)", ChartGenerator.LINE_CHART,
                data("minvalue=\"0\" maxvalue=\"4\" stepsize=\"1\"", ENGINE_A, ""));
        // A point must lie within min..max. -1 is below 0 here, and 4 is above 3 below; each
        // message gives the point's x and the bound it crossed.
        assertFails(IndexOutOfBoundsException.class, "Point is located outside range != x-range (-1.0 != 0.0)", ChartGenerator.LINE_CHART,
                data(RANGE, "", point("Limit", "point1", "-1")));
        assertFails(IndexOutOfBoundsException.class, "Point is located outside range != x-range (4.0 != 3.0)", ChartGenerator.LINE_CHART,
                data(RANGE, "", point("Limit", "point1", "4")));
    }

    private void assertFails(Class<? extends RuntimeException> type, String message, String chartType, Object data) {
        // fail throws AssertionError, an Error rather than a RuntimeException, so the catch below
        // does not swallow it.
        try {
            new ChartGenerator(template("line1", "point1"), chartType, data).generateChart();
            fail("Expected: " + message);
        } catch (RuntimeException e) {
            // Compares the exact class, so a subclass of the expected type fails the check.
            assertEquals(type, e.getClass());
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void leavesSeriesAsTheyWereWhenTemplateIsMissing() {
        // No series identifier matches line1 or point1, so the only series keeps its identifier
        // and gets no data set.
        Chart chart = new ChartGenerator(template("other"), ChartGenerator.LINE_CHART,
                data(RANGE, ENGINE_A, point("Limit", "point1", "0"))).generateChart();
        assertEquals("other", identifier(chart, 0));
        assertNull(values(chart, 0));
    }
}
