/*
 * Tests ChartUtil on a chart generated from ChartGeneratorTest's one-line template and Engine A
 * data. It saves and loads that chart through a file and through streams, and reads its axes and
 * series values back.
 */
package chart.builder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.ChartWithAxes;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ChartUtilTest {

    /**
     * Engine A's y values after its samples are sorted by order.
     */
    private static final Double[] ENGINE_A_VALUES = {10.0, 25.0, 40.0, 50.0};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static Chart generated() {
        // Builds a new chart on each call, so the file and stream round trips never share an
        // instance.
        return new ChartGenerator(ChartGeneratorTest.template("line1"), ChartGenerator.LINE_CHART,
                ChartGeneratorTest.data(ChartGeneratorTest.RANGE, ChartGeneratorTest.ENGINE_A, "")).generateChart();
    }

    @Test
    public void savesAndLoadsCharts() throws Exception {
        File file = folder.newFile("chart.chart");
        ChartUtil.serializeChart(generated(), file);
        assertSavedChart(ChartUtil.deserializeChart(file));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ChartUtil.serializeChart(generated(), out);
        assertSavedChart(ChartUtil.deserializeChart(new ByteArrayInputStream(out.toByteArray())));

        // Both failures return null rather than throwing: a file that does not exist and bytes
        // that are not a chart.
        assertNull(ChartUtil.deserializeChart(new File(folder.getRoot(), "missing.chart")));
        assertNull(ChartUtil.deserializeChart(new ByteArrayInputStream("no chart".getBytes("UTF-8"))));
    }

    /** BIRT saves a chart's titles and series, not the data sets that a run fills in */
    private static void assertSavedChart(Chart chart) {
        // The cast assumes the loaded chart kept its axes.
        ChartWithAxes chartWithAxes = (ChartWithAxes) chart;
        assertEquals("Speed", ChartUtil.getXaxis(chartWithAxes).getTitle().getCaption().getValue());
        assertEquals("Power", ChartUtil.getYaxis(chartWithAxes).getTitle().getCaption().getValue());
        assertEquals("Engine A", ChartUtil.getYaxis(chartWithAxes).getSeriesDefinitions().get(0).getSeries().get(0).getSeriesIdentifier());
    }

    @Test
    public void readsAxesAndValuesBack() {
        ChartWithAxes chart = (ChartWithAxes) generated();
        // Checked by identity: getXaxis must return the first primary base axis, and getYaxis the
        // primary orthogonal axis of that base axis.
        assertSame(chart.getPrimaryBaseAxes()[0], ChartUtil.getXaxis(chart));
        assertSame(chart.getPrimaryOrthogonalAxis(chart.getPrimaryBaseAxes()[0]), ChartUtil.getYaxis(chart));
        assertArrayEquals(ENGINE_A_VALUES, (Object[]) ChartUtil.getValuesFromSeriesDefinition(ChartUtil.getYaxis(chart).getSeriesDefinitions().get(0)));
        // A bare template's series has no data set, so the value lookup returns null instead of
        // throwing.
        assertNull(ChartUtil.getValuesFromSeriesDefinition(ChartUtil.getYaxis(ChartGeneratorTest.template("line1")).getSeriesDefinitions().get(0)));
    }
}
