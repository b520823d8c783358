/*
 * Tests the BASICO applet and the Frame that its Extend field opens, through Applets and against
 * the local quotes service. Expected values come from a fresh request to the same service method,
 * so they track whatever the service answers. The helpers find the visible chart panel, the first
 * series of its TimeSeriesCollection and the first JTable's model. clica clicks the JTextField
 * whose trimmed text matches, because the mode switches Daily, Intraday and Extend are text
 * fields. Several helpers are shared with AVANCADOTest and AtualizarTest.
 */
package enfoque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.net.ServerSocket;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateTickUnit;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.time.Day;
import org.jfree.data.time.Minute;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.junit.After;
import org.junit.Test;

public class BASICOTest {

	@After
	public void fecha() throws Exception {
		Applets.fecha();
	}

	static ChartPanelMod grafico(Container c) {
		// Hidden panels are skipped, so this returns null while the applet shows its message panel
		// instead of a chart.
		return Applets.acha(c, ChartPanelMod.class, Component::isVisible);
	}

	static TimeSeries serie(Container c) {
		return ((TimeSeriesCollection) grafico(c).getChart().getXYPlot().getDataset()).getSeries(0);
	}

	static TableModel tabela(Container c) {
		return Applets.acha(c, JTable.class, t -> true).getModel();
	}

	static void clica(Container c, String texto) throws Exception {
		Applets.mouse(Applets.acha(c, JTextField.class, t -> t.getText().trim().equals(texto)), MouseEvent.MOUSE_CLICKED, 5, 5);
	}

	// the variation as the table shows it: sign, value, %
	static String variacao(String v) {
		// For example "0.5" gives "+0.5%", "-1.2" gives "-1.2%" and "0" gives "0.0%", with no sign
		// because zero is not above zero.
		return (Double.parseDouble(v) > 0 ? "+" : "") + Double.parseDouble(v) + "%";
	}

	static Frame frameAberto() {
		// Takes the first visible Frame among all open windows; get() throws if none is open.
		return (Frame) Arrays.stream(Window.getWindows()).filter(w -> w instanceof Frame && w.isVisible()).findFirst().get();
	}

	static String titulo(Container c) {
		return grafico(c).getChart().getTitle().getText();
	}

	@Test
	public void inicioMostraAUltimaBarraIntradayNoGraficoENaTabela() throws Exception {
		BASICO b = Applets.abre(new BASICO(), "ativo", "PETR4");
		// BuscaDadosSidCompacto records have 4 fields: date;time;close;variation.
		String[] r = Applets.ultimo("BuscaDadosSidCompacto", "PETR4", 4);
		double fechamento = Double.parseDouble(r[2]), variacao = Double.parseDouble(r[3]);
		Minute minuto = new Minute(new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(r[0] + " " + r[1]));
		TimeSeries serie = serie(b);
		assertEquals("PETR4 - Intraday", titulo(b));
		assertEquals(minuto, serie.getTimePeriod(serie.getItemCount() - 1));
		assertEquals(fechamento, serie.getValue(serie.getItemCount() - 1).doubleValue(), 0);
		TableModel tabela = tabela(b);
		assertEquals(fechamento, (Double) tabela.getValueAt(0, 0), 0);
		assertEquals(variacao(r[3]), tabela.getValueAt(0, 1));
		// Column 2 holds the middle millisecond of the bar's period, not its start.
		assertEquals(minuto.getMiddleMillisecond(), tabela.getValueAt(0, 2));
		// The variation column's foreground is red below zero, #04FF00 above it and black at zero.
		Color cor = variacao < 0 ? Color.RED : variacao > 0 ? Color.decode("#04FF00") : Color.BLACK;
		JTable jtable = Applets.acha(b, JTable.class, t -> true);
		assertEquals(cor, ((DefaultTableCellRenderer) jtable.getColumnModel().getColumn(1).getCellRenderer()).getForeground());
	}

	@Test
	public void dailyEIntradayTrocamGraficoETabela() throws Exception {
		BASICO b = Applets.abre(new BASICO(), "ativo", "VALE5");
		clica(b, "Daily");
		// BuscaDadosLPCompacto records have 3 fields: date;close;variation.
		String[] r = Applets.ultimo("BuscaDadosLPCompacto", "VALE5", 3);
		assertEquals("VALE5 - Daily", titulo(b));
		assertEquals(new Day(new Date(AVANCADOTest.dia(r[0]))), serie(b).getTimePeriod(serie(b).getItemCount() - 1));
		assertEquals(Double.parseDouble(r[1]), (Double) tabela(b).getValueAt(0, 0), 0);
		assertEquals(variacao(r[2]), tabela(b).getValueAt(0, 1));
		clica(b, "Intraday");
		assertEquals("VALE5 - Intraday", titulo(b));
		assertTrue(serie(b).getTimePeriod(0) instanceof Minute);
	}

	@Test
	public void mouseNoGraficoPoeNaTabelaOPontoDoCrosshair() throws Exception {
		// Naming the daily method in "historico" makes the applet open on the daily chart.
		BASICO b = Applets.abre(new BASICO(), "ativo", "ITAU4", "historico", "BuscaDadosLPCompacto");
		ChartPanelMod painel = grafico(b);
		Rectangle2D area = painel.getScreenDataArea();
		Applets.mouse(painel, MouseEvent.MOUSE_CLICKED, area.getCenterX(), area.getCenterY());
		TimeSeries serie = serie(b);
		// The click sets the domain crosshair. The Day holding that value is looked up in the
		// series and must be an inner item, not the first or last.
		int i = serie.getIndex(new Day(new Date((long) painel.getChart().getXYPlot().getDomainCrosshairValue())));
		assertTrue(i > 0 && i < serie.getItemCount() - 1);
		// The move of one pixel makes the table show the point the click put under the crosshair.
		Applets.mouse(painel, MouseEvent.MOUSE_MOVED, area.getCenterX() + 1, area.getCenterY());
		assertEquals(serie.getValue(i).doubleValue(), (Double) tabela(b).getValueAt(0, 0), 0);
		assertEquals(serie.getTimePeriod(i).getMiddleMillisecond(), tabela(b).getValueAt(0, 2));
	}

	@Test
	public void extendAbreOFrameComSeusGraficosESuaTroca() throws Exception {
		BASICO b = Applets.abre(new BASICO(), "ativo", "BBDC4");
		clica(b, "Extend");
		Frame f = frameAberto();
		assertEquals("BBDC4 - Intraday", titulo(f));
		// The frame opens on the same intraday series as the applet, and its own switch to Daily
		// leaves the applet's title at Intraday.
		assertEquals(serie(b).getValue(serie(b).getItemCount() - 1), tabela(f).getValueAt(0, 0));
		clica(f, "Daily");
		assertEquals("BBDC4 - Daily", titulo(f));
		assertEquals(Double.parseDouble(Applets.ultimo("BuscaDadosLPCompacto", "BBDC4", 3)[1]), (Double) tabela(f).getValueAt(0, 0), 0);
		assertEquals("BBDC4 - Intraday", titulo(b));
	}

	@Test
	public void zoomRefazOsTicksEDesfazerVoltaAoPadrao() throws Exception {
		BASICO b = Applets.abre(new BASICO(), "ativo", "PETR4", "historico", "BuscaDadosLPCompacto");
		ChartPanelMod painel = grafico(b);
		DateAxis eixo = (DateAxis) painel.getChart().getXYPlot().getDomainAxis();
		DateTickUnit padrao = eixo.getTickUnit();
		Rectangle2D area = painel.getScreenDataArea();
		// The drag covers the last tenth of the plot out to the right edge; the daily chart's tick
		// comes from ControleTick with intraday false and 3.
		Applets.arrasta(painel, area.getX() + area.getWidth() * 0.9, area.getY() + 2, area.getMaxX() - 2, area.getMaxY() - 2);
		ControleTick ct = new ControleTick(eixo, false, 3);
		assertEquals(ct.gerarTick(), eixo.getTickUnit());
		assertNotEquals(padrao, eixo.getTickUnit());
		assertEquals(ct.getDateFormat(), eixo.getDateFormatOverride());
		Applets.arrasta(painel, area.getCenterX(), area.getCenterY(), area.getX() + 2, area.getY() + 2);
		assertSame(padrao, eixo.getTickUnit());
	}

	@Test
	public void servicoVazioOuQueNaoRespondeMostraOPainelDeMensagem() throws Exception {
		// The "mensagemTimeout" text replaces the message for an empty answer, while an
		// unreachable URL gets the fixed server-problem text.
		BASICO b = Applets.abre(new BASICO(), "ativo", "NAOEXISTE", "mensagemTimeout", "Sem cotações");
		assertEquals("Sem cotações", Applets.acha(b, PainelMensagem.class, p -> true).getMensagem());
		assertEquals(null, grafico(b));
		int porta;
		try (ServerSocket s = new ServerSocket(0)) {
			porta = s.getLocalPort();
		}
		b = Applets.abre(new BASICO(), "url", "http://127.0.0.1:" + porta + "/ws_sid_lp/dados.asmx");
		assertEquals("Problems with server. Please, back later.", Applets.acha(b, PainelMensagem.class, p -> true).getMensagem());
	}

	// the last point of the day a few minutes after the last 15-minute bar
	@Test(timeout = 20000)
	public void frameMostraSerieIntradayForaDosQuinzeMinutos() {
		// The Frame is built directly, without an applet host: setters give it the answers and
		// hours, then start() builds the chart. The timeout fails the test instead of letting it
		// block.
		Frame f = new Frame();
		f.setAtivo("PETR4");
		f.setIntraDay(true);
		f.setHoraAbertura("10:15");
		f.setHoraEncerramento("16:30");
		// Three intraday records of date;time;close;variation; the last one, at 16:22, falls off
		// the 15-minute grid yet must stay its own Minute.
		f.setWsRespSid("10/12/2026;16:00;38.10;0.50;10/12/2026;16:15;38.20;0.76;10/12/2026;16:22;38.25;0.90");
		f.setWsRespLP("09/12/2026;37.91;0.10;10/12/2026;38.25;0.90");
		f.start();
		assertEquals(new Minute(22, 16, 10, 12, 2026), serie(f).getTimePeriod(2));
	}

	@Test
	public void parametrosDeCoresTitulosEEixoPercentual() throws Exception {
		// traceY false hides the crosshair, and the font is given as name-style-size.
		BASICO b = Applets.abre(new BASICO(), "ativo", "PETR4", "eixoYPercent", "true", "tituloSidPrincipal", "Petrobras",
				"corFundoGrafico", "#FFFF00", "traceY", "false", "fonteSidPrincipal", "Serif-BOLD-20");
		String[] r = Applets.ultimo("BuscaDadosSidCompacto", "PETR4", 4);
		JFreeChart chart = grafico(b).getChart();
		XYPlot plot = chart.getXYPlot();
		assertEquals("Petrobras", chart.getTitle().getText());
		assertEquals(20, chart.getTitle().getFont().getSize());
		assertEquals(Color.YELLOW, plot.getBackgroundPaint());
		assertEquals(false, plot.isDomainCrosshairVisible());
		// With the percent axis the series holds variation/100, compared within 1e-12.
		assertEquals(Double.parseDouble(r[3]) / 100, serie(b).getValue(serie(b).getItemCount() - 1).doubleValue(), 1e-12);
		assertTrue(((DecimalFormat) ((NumberAxis) plot.getRangeAxis()).getNumberFormatOverride()).toPattern().endsWith("%"));
		// String.format uses the default locale, as the axis format does, so the decimal separator
		// matches, for example "2.51%".
		String percentual = String.format("%.2f%%", 2.51);
		assertEquals(percentual, ((NumberAxis) plot.getRangeAxis()).getNumberFormatOverride().format(0.0251));
		clica(b, "Extend");
		// The frame opened by Extend keeps the applet's percent axis format.
		assertEquals(percentual, ((NumberAxis) grafico(frameAberto()).getChart().getXYPlot().getRangeAxis()).getNumberFormatOverride().format(0.0251));
	}
}
