/*
 * Builds JFreeChart charts of four kinds (time series, combined domain plot, candlestick and
 * high-low) and registers this object as a change listener on each. Every builder stores its chart
 * in one static field, so getJfreechart returns the chart most recently built by any instance.
 */
package enfoque;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.event.ChartChangeEvent;
import org.jfree.chart.event.ChartChangeListener;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.data.xy.OHLCDataset;
import org.jfree.data.xy.XYDataset;

public class CriaChart implements ChartChangeListener {

	private static JFreeChart jfreechart;

	public JFreeChart criarTimeSeries(XYDataset xydataset, String ativo) {
		// No axis labels; legend, tooltips and URLs are all off.
		jfreechart = ChartFactory.createTimeSeriesChart(ativo, null, null, xydataset, false, false, false);
		jfreechart.addChangeListener(this);
		return jfreechart;
	}

	public JFreeChart criarChartCombinado(String titulo, CombinedDomainXYPlot plot) {
		// The final true turns the legend on.
		jfreechart = new JFreeChart(titulo, JFreeChart.DEFAULT_TITLE_FONT, plot, true);
		jfreechart.addChangeListener(this);
		return jfreechart;
	}

	public JFreeChart criarCandleStick(String titulo, String rotuloX, String rotuloY, OHLCDataset ohlc, boolean mostrarLegenda) {
		jfreechart = ChartFactory.createCandlestickChart(titulo, rotuloX, rotuloY,ohlc, mostrarLegenda);
		jfreechart.addChangeListener(this);
		return jfreechart;
	}

	public JFreeChart criarOHLC(String titulo, String rotuloX, String rotuloY, OHLCDataset ohlc, boolean mostrarLegenda) {
		jfreechart = ChartFactory.createHighLowChart(titulo, rotuloX, rotuloY, ohlc, mostrarLegenda);
		jfreechart.addChangeListener(this);
		return jfreechart;
	}

	@Override
	public void chartChanged(ChartChangeEvent event) {
	}

	public JFreeChart getJfreechart() {
		return jfreechart;
	}
}
