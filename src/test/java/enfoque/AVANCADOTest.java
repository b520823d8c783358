/*
 * Runs the AVANCADO applet end to end through Applets. Each test opens it with page parameters
 * against the local quotes service and works its combos, its Draw Chart button and its chart with
 * dispatched mouse events. It then checks the combined chart, its datasets and the quote table
 * against what the service returns for the same request. The helpers walk down from the container:
 * grafico finds the visible ChartPanelMod, preco takes the first subplot of its
 * CombinedDomainXYPlot, and dados takes that subplot's first dataset. The @After hook disposes
 * every window, so each test builds a fresh applet.
 */
package enfoque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.jfree.chart.annotations.XYLineAnnotation;
import org.jfree.chart.axis.DateTickUnit;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.OHLCDataset;
import org.jfree.ui.RectangleEdge;
import org.junit.After;
import org.junit.Test;

public class AVANCADOTest {

	@After
	public void fecha() throws Exception {
		Applets.fecha();
	}

	static ChartPanelMod grafico(Container c) {
		return BASICOTest.grafico(c);
	}

	static XYPlot preco(Container c) {
		// Subplot 0 holds the prices and subplot 1 the volume bars, as the first test asserts.
		return (XYPlot) ((CombinedDomainXYPlot) grafico(c).getChart().getPlot()).getSubplots().get(0);
	}

	static OHLCDataset dados(Container c) {
		return (OHLCDataset) preco(c).getDataset(0);
	}

	static void escolhe(Container c, String item) throws Exception {
		// Finds the combo by its content, not by its position: the first JComboBox whose model
		// holds the item. The selection runs on the event thread, and pinta waits for the redraw.
		JComboBox combo = Applets.acha(c, JComboBox.class, cb -> ((javax.swing.DefaultComboBoxModel) cb.getModel()).getIndexOf(item) >= 0);
		SwingUtilities.invokeAndWait(() -> combo.setSelectedItem(item));
		Applets.pinta();
	}

	// the table's first row against a record low;high;close;open;volume that starts at campos[i]
	static void linha(TableModel tabela, long data, String[] campos, int i) {
		// Column 1 holds the date as epoch millis, and odd columns 3 to 11 hold open, close, high,
		// low and volume. With i = 2 on an intraday record date;time;low;high;close;open;volume,
		// column 3 reads campos[5], the open.
		assertEquals(data, tabela.getValueAt(0, 1));
		assertEquals(Double.parseDouble(campos[i + 3]), (Double) tabela.getValueAt(0, 3), 0);
		assertEquals(Double.parseDouble(campos[i + 2]), (Double) tabela.getValueAt(0, 5), 0);
		assertEquals(Double.parseDouble(campos[i + 1]), (Double) tabela.getValueAt(0, 7), 0);
		assertEquals(Double.parseDouble(campos[i]), (Double) tabela.getValueAt(0, 9), 0);
		assertEquals(Double.parseDouble(campos[i + 4]), (Double) tabela.getValueAt(0, 11), 0);
	}

	static long dia(String data) throws Exception {
		// Parses midnight of that date in the default time zone, which is where a daily bar's x
		// value starts.
		return new SimpleDateFormat("dd/MM/yyyy").parse(data).getTime();
	}

	@Test
	public void inicioMostraCombosGraficoCombinadoEUltimaBarra() throws Exception {
		// "ativo" lists symbols separated by semicolons, and the first one is charted; "indice"
		// offers the index comparison.
		AVANCADO a = Applets.abre(new AVANCADO(), "ativo", "PETR4;BBDC4", "indice", "IBOV");
		for (String rotulo : new String[] {"Symbol:", "Frequency:", "Time:", "Price display:", "Compare to:", "Index:"})
			assertNotNull(rotulo, Applets.acha(a, JLabel.class, l -> l.getText().equals(rotulo) && l.getParent() != null));
		CombinedDomainXYPlot plot = (CombinedDomainXYPlot) grafico(a).getChart().getPlot();
		assertEquals(2, plot.getSubplots().size());
		assertTrue(preco(a).getRenderer() instanceof CandlestickRendererMod);
		assertTrue(((XYPlot) plot.getSubplots().get(1)).getRenderer() instanceof XYBarRenderer);
		// Intraday records have 7 fields; r[0] and r[1] are joined into the bar's date and minute,
		// so the prices start at index 2.
		String[] r = Applets.ultimo("BuscaDadosSid", "PETR4", 7);
		linha(BASICOTest.tabela(a), new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(r[0] + " " + r[1]).getTime(), r, 2);
	}

	@Test
	public void combosDeFrequenciaPeriodoTipoEAtivoRedesenham() throws Exception {
		AVANCADO a = Applets.abre(new AVANCADO(), "ativo", "PETR4;BBDC4");
		// Daily answers have 6 fields a record (no time), so the prices start at index 1.
		escolhe(a, "Daily");
		String[] r = Applets.ultimo("BuscaDadosLP", "PETR4", 6);
		linha(BASICOTest.tabela(a), dia(r[0]), r, 1);
		assertEquals(dia(r[0]), dados(a).getXValue(0, dados(a).getItemCount(0) - 1), 0);
		escolhe(a, "1 Year");
		// The first bar of the one-year period must be 365 days old, give or take 4 days of
		// integer division.
		assertEquals(365, (System.currentTimeMillis() - dados(a).getXValue(0, 0)) / 86400000L, 4);
		escolhe(a, "OHLC");
		assertTrue(preco(a).getRenderer() instanceof HighLowRendererMod);
		escolhe(a, "Line");
		assertTrue(preco(a).getRenderer() instanceof XYLineAndShapeRenderer);
		escolhe(a, "BBDC4");
		assertEquals("BBDC4", grafico(a).getChart().getTitle().getText());
		// Field 3 of a daily record is the close, which the table shows in column 5.
		assertEquals(Double.parseDouble(Applets.ultimo("BuscaDadosLP", "BBDC4", 6)[3]), (Double) BASICOTest.tabela(a).getValueAt(0, 5), 0);
	}

	@Test
	public void compararComIndiceDesenhaSuaLinhaESeuFechamento() throws Exception {
		AVANCADO a = Applets.abre(new AVANCADO(), "ativo", "PETR4;BBDC4", "indice", "IBOV");
		escolhe(a, "IBOV");
		JButton botao = Applets.acha(a, JButton.class, b -> b.getText().equals("Draw Chart"));
		assertTrue(botao.isVisible());
		// The click draws the index as dataset 1 on its own range axis 1, with one point per price
		// bar.
		Applets.mouse(botao, MouseEvent.MOUSE_CLICKED, 5, 5);
		XYPlot plot = preco(a);
		assertEquals(dados(a).getItemCount(0), plot.getDataset(1).getItemCount(0));
		assertNotNull(plot.getRangeAxis(1));
		String[] r = Applets.ultimo("BuscaDadosLP", "IBOV", 6);
		assertEquals(Double.parseDouble(r[3]), plot.getDataset(1).getYValue(0, plot.getDataset(1).getItemCount(0) - 1), 0);
		// Row 1 of the table carries the index close, labelled in column 4.
		assertEquals("CLOSE:", BASICOTest.tabela(a).getValueAt(1, 4));
		assertEquals(Double.parseDouble(r[3]), (Double) BASICOTest.tabela(a).getValueAt(1, 5), 0);
	}

	@Test
	public void indexadorTrazOsPrecosDiariosIndexados() throws Exception {
		AVANCADO a = Applets.abre(new AVANCADO(), "ativo", "PETR4;BBDC4");
		// Choosing an indexer reloads prices from BuscaDadosLPIndexado. The service is asked with
		// the same Indexador and with dataini set to the chart's first bar, so record 0 lines up
		// with item 0.
		escolhe(a, "EUSCOM");
		long primeiro = (long) dados(a).getXValue(0, 0);
		String inicio = new SimpleDateFormat("dd/MM/yyyy").format(new Date(primeiro));
		String[] indexado = Applets.registros("BuscaDadosLPIndexado", "PETR4", "Indexador", "EUSCOM", "dataini", inicio);
		String[] simples = Applets.registros("BuscaDadosLP", "PETR4", "dataini", inicio);
		assertEquals(Double.parseDouble(indexado[3]), dados(a).getCloseValue(0, 0), 0);
		// The plain and indexed closes differ, so matching the indexed one shows which service fed
		// the chart.
		assertNotEquals(simples[3], indexado[3]);
	}

	@Test
	public void mouseNoGraficoPoeABarraNaTabela() throws Exception {
		AVANCADO a = Applets.abre(new AVANCADO(), "ativo", "PETR4;BBDC4", "historico", "Daily;Intraday");
		ChartPanelMod painel = grafico(a);
		Rectangle2D area = painel.getChartRenderingInfo().getPlotInfo().getDataArea();
		OHLCDataset dados = dados(a);
		// A bar a third of the way in keeps the pointer clear of both edges of the plot.
		int i = dados.getItemCount(0) / 3;
		// Adding 43200000 ms (12 hours) aims at the middle of the daily bar rather than its edge.
		// valueToJava2D gives a point in the drawing area, which is then translated to screen
		// coordinates for the event.
		double x = preco(a).getDomainAxis().valueToJava2D(dados.getXValue(0, i) + 43200000L, area, RectangleEdge.BOTTOM);
		Point2D tela = painel.translateJava2DToScreen(new Point2D.Double(x, area.getY() + 10));
		Applets.mouse(painel, MouseEvent.MOUSE_MOVED, tela.getX(), tela.getY());
		TableModel tabela = BASICOTest.tabela(a);
		assertEquals((long) dados.getXValue(0, i), tabela.getValueAt(0, 1));
		assertEquals(dados.getOpenValue(0, i), (Double) tabela.getValueAt(0, 3), 0);
		assertEquals(dados.getCloseValue(0, i), (Double) tabela.getValueAt(0, 5), 0);
		assertEquals(dados.getVolumeValue(0, i), (Double) tabela.getValueAt(0, 11), 0);
	}

	@Test
	public void doisCliquesDesenhamALinhaDeTendenciaEUmForaARemove() throws Exception {
		AVANCADO a = Applets.abre(new AVANCADO(), "ativo", "PETR4;BBDC4", "corTrendLine", "#00FF00");
		ChartPanelMod painel = grafico(a);
		Rectangle2D area = painel.getScreenDataArea();
		// The first click only marks the start point, so no annotation exists yet. The second
		// click adds one XYLineAnnotation, and a click at (2, 2), outside the data area, removes
		// it.
		Applets.mouse(painel, MouseEvent.MOUSE_CLICKED, area.getX() + area.getWidth() * 0.3, area.getY() + area.getHeight() * 0.1);
		assertEquals(0, preco(a).getAnnotations().size());
		Applets.mouse(painel, MouseEvent.MOUSE_CLICKED, area.getX() + area.getWidth() * 0.7, area.getY() + area.getHeight() * 0.4);
		assertEquals(1, preco(a).getAnnotations().size());
		assertTrue(preco(a).getAnnotations().get(0) instanceof XYLineAnnotation);
		Applets.mouse(painel, MouseEvent.MOUSE_CLICKED, 2, 2);
		assertEquals(0, preco(a).getAnnotations().size());
	}

	@Test
	public void zoomRefazOsTicksEDesfazerVoltaAoPadrao() throws Exception {
		AVANCADO a = Applets.abre(new AVANCADO(), "ativo", "PETR4;BBDC4");
		ChartPanelMod painel = grafico(a);
		DateAxis eixo = (DateAxis) preco(a).getDomainAxis();
		DateTickUnit padrao = eixo.getTickUnit();
		Rectangle2D area = painel.getScreenDataArea();
		// Dragging down and right zooms in. A ControleTick built on the zoomed axis with these
		// arguments must give the unit now on the axis.
		Applets.arrasta(painel, area.getX() + area.getWidth() * 0.8, area.getY() + area.getHeight() * 0.1, area.getMaxX() - 2, area.getY() + area.getHeight() * 0.5);
		ControleTick ct = new ControleTick(eixo, true, 5);
		assertEquals(ct.gerarTick(), eixo.getTickUnit());
		assertNotEquals(padrao, eixo.getTickUnit());
		// Dragging up and left undoes the zoom, and assertSame requires the very padrao object
		// back, not an equal one.
		Applets.arrasta(painel, area.getCenterX(), area.getCenterY(), area.getX() + 2, area.getY() + 2);
		assertSame(padrao, eixo.getTickUnit());
	}

	@Test
	public void servicoQueNaoRespondeOuRespondeVazioMostraOPainelDeMensagem() throws Exception {
		int porta;
		// The port is free and the socket is closed at once, so nothing listens there and the
		// applet's request is refused.
		try (ServerSocket s = new ServerSocket(0)) {
			porta = s.getLocalPort();
		}
		AVANCADO a = Applets.abre(new AVANCADO(), "url", "http://127.0.0.1:" + porta + "/ws_sid_lp/dados.asmx");
		assertEquals("Problems with server. Please, back later.", Applets.acha(a, PainelMensagem.class, p -> true).getMensagem());
		// Unknown symbols get an empty answer; because the first symbol is unknown, the applet
		// opens on the message panel with no chart.
		AVANCADO vazio = Applets.abre(new AVANCADO(), "ativo", "NAOEXISTE;PETR4;NAOEXISTE2");
		assertNotNull(Applets.acha(vazio, PainelMensagem.class, p -> true));
		assertNull(grafico(vazio));
		// the chart takes the message's place when the service answers, and gives it back when it doesn't, twice in a row
		escolhe(vazio, "PETR4");
		assertNull(Applets.acha(vazio, PainelMensagem.class, p -> true));
		escolhe(vazio, "NAOEXISTE2");
		escolhe(vazio, "NAOEXISTE");
		assertNull(grafico(vazio));
		assertNotNull(Applets.acha(vazio, PainelMensagem.class, p -> true));
		escolhe(vazio, "PETR4");
		assertEquals("PETR4", grafico(vazio).getChart().getTitle().getText());
		// A height above 100 shows the chart came back laid out at full size, not squeezed into
		// the message's slot.
		assertTrue(grafico(vazio).getHeight() > 100);
		assertNull(Applets.acha(vazio, PainelMensagem.class, p -> true));
	}
}
