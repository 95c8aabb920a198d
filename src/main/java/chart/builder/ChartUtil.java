package chart.builder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.ChartWithAxes;
import org.eclipse.birt.chart.model.Serializer;
import org.eclipse.birt.chart.model.component.Axis;
import org.eclipse.birt.chart.model.component.Series;
import org.eclipse.birt.chart.model.data.DataSet;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.chart.model.impl.SerializerImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers for axis lookup and BIRT chart serialization. I/O failures are logged rather than
 * thrown.
 */
public class ChartUtil {

    private static final Logger logger = LoggerFactory.getLogger(ChartUtil.class.getName());
    
    /**
     * Requires at least one primary base axis; the first one is treated as x.
     */
    public static Axis getXaxis(ChartWithAxes chartWithAxes) {
        return chartWithAxes.getPrimaryBaseAxes()[0];
    }

    /**
     * y is the orthogonal axis paired with that first base axis.
     */
    public static Axis getYaxis(ChartWithAxes chartWithAxes) {
        Axis xaxis = getXaxis(chartWithAxes);
        return chartWithAxes.getPrimaryOrthogonalAxis(xaxis);
    }

    /**
     * Get the dataset values for a given SeriesDefinition
     *
     * @param seriesDefinition
     * @return Returns an Object containing the dataset values for the given
     * serie, or null if no dataset is defined.
     */
    public static Object getValuesFromSeriesDefinition(SeriesDefinition seriesDefinition) {
        // Only the first serie in this series definition is used
        Series series = seriesDefinition.getSeries().get(0);
        DataSet dataSet = series.getDataSet();
        if (dataSet != null) {
            return dataSet.getValues();
        }
        return null;
    }

    /**
     * Serialize the given chart.
     *
     * @param chart - the chartitem to be serialized
     * @param outputStream - the outputstream from this chart will be written to
     */
    public static void serializeChart(Chart chart, OutputStream outputStream) {
        Chart copy = chart.copyInstance();
        Serializer serializer = SerializerImpl.instance();
        try {
            serializer.write(copy, outputStream);
            // Closes the caller's stream after a successful write, so callers must not write to it
            // afterwards.
            outputStream.close();
        } catch (IOException e) {
            logger.error("Chart could not be serialized!", e);
        }
    }

    /**
     * Serialize the given chart to the file destination
     *
     * @param chart the chart to be serialized
     * @param file the file this chart will be written to
     */
    public static void serializeChart(Chart chart, File file) {
        try {
            // The stream opened here is closed by the OutputStream overload.
            serializeChart(chart, new FileOutputStream(file));
        } catch (FileNotFoundException e) {
            logger.error("Chart could not be serialized!", e);
        }
    }

    /**
     * Deserialize a chart from the given file
     *
     * @param file the file from which the chart will be deserialized
     * @return the chart if successful, null otherwise
     */
    public static Chart deserializeChart(File file) {
        // Returns null when the file cannot be opened or read, so callers must check the result.
        Chart chart = null;
        try {
            chart = deserializeChart(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            logger.error("Deserialization of chart from file: " + file.getAbsolutePath() + " failed!", e);
        }
        return chart;
    }

    /**
     * Deserialize a chart from the given inputstream
     *
     * @param inputStream the inputstream from which the chart will be
     * deserialized
     * @return the chart if successful, null otherwise
     */
    public static Chart deserializeChart(InputStream inputStream) {
        Chart chart = null;
        Serializer serializer = SerializerImpl.instance();
        try {
            // On IOException, chart stays null and null is returned.
            chart = serializer.read(inputStream);
        } catch (IOException e) {
            logger.error("Deserialization of chart from inputstream failed!", e);
        }
        return chart;
    }
}
