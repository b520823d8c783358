package enfoque;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateTickUnit;
import org.jfree.chart.plot.XYPlot;

/**
 * ChartPanel dos applets: ao dar zoom refaz os ticks do eixo de datas para o
 * intervalo visível (ControleTick) e, ao desfazê-lo, volta ao tick padrão.
 * Desenha a linha de tendência (DesenharLinha) quando recebe a sua cor.
 */
public class ChartPanelMod extends ChartPanel {

	private static final long serialVersionUID = 1L;

	public boolean isIntraday;
	public boolean isAvancado;
	public DateTickUnit dateTickUnitPadrao;
	public String formatoDataTickLabel;
	public int maximoTicksExibir;
	private DesenharLinha desenharLinha;

	public ChartPanelMod(JFreeChart chart, int width, int height, int minimumDrawWidth, int minimumDrawHeight, int maximumDrawWidth, int maximumDrawHeight, boolean useBuffer, boolean properties, boolean save, boolean print, boolean zoom, boolean tooltips) {
		super(chart, width, height, minimumDrawWidth, minimumDrawHeight, maximumDrawWidth, maximumDrawHeight, useBuffer, properties, save, print, zoom, tooltips);
	}

	/**
	 * The chart's plot must be an XYPlot whose domain axis is this package's DateAxis. Otherwise
	 * the casts throw ClassCastException.
	 */
	private DateAxis getDateAxis() {
		return (DateAxis) ((XYPlot) getChart().getPlot()).getDomainAxis();
	}

	public void zoom(Rectangle2D selecao) {
		// Zoom first, so that ControleTick reads the axis's new visible range.
		super.zoom(selecao);
		DateAxis axisDate = getDateAxis();
		ControleTick ct = new ControleTick(axisDate, isIntraday, maximoTicksExibir);
		axisDate.setTickUnit(ct.gerarTick());
		axisDate.setDateFormatOverride(ct.getDateFormat());
	}

	public void restoreAutoDomainBounds() {
		super.restoreAutoDomainBounds();
		DateAxis axisDate = getDateAxis();
		// Goes back to the applet's default tick and drops the zoom's date format, so the axis
		// formats dates itself again.
		axisDate.setTickUnit(dateTickUnitPadrao);
		axisDate.setDateFormatOverride(null);
	}

	public void setCorTrendLine(Color corTrendLine) {
		// The DesenharLinha is created on the first call only, even with a null color; a null
		// color keeps its current one.
		if (desenharLinha == null)
			desenharLinha = new DesenharLinha(this);
		if (corTrendLine != null)
			desenharLinha.corLinha = corTrendLine;
	}
}
