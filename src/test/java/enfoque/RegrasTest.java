/*
 * Tests three rules of the enfoque package. ControleTick picks a tick unit, step and date pattern
 * from an axis's visible period and a tick limit. FormatadorDecimal takes its decimal places from
 * a sample value. CriaDataset parses semicolon-separated responses, in compact and full formats,
 * into time series, OHLC data, field arrays and its sets of seen minutes and days. Every check
 * builds fresh objects, so no state passes between tests.
 */
package enfoque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;

import org.jfree.chart.axis.DateTickUnit;
import org.jfree.chart.axis.DateTickUnitType;
import org.jfree.data.time.Day;
import org.jfree.data.time.Minute;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.OHLCDataset;
import org.junit.Test;

public class RegrasTest {

	// ControleTick on an axis that shows de..ate (dd/MM/yyyy HH:mm); returns "unit multiple format"
	static String tick(boolean intraday, int maxTicks, String de, String ate) throws Exception {
		// Input dates are day-first, unlike the month-first patterns ControleTick is expected to
		// return.
		SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		DateAxis eixo = new DateAxis();
		eixo.setRange(f.parse(de), f.parse(ate));
		ControleTick ct = new ControleTick(eixo, intraday, maxTicks);
		DateTickUnit unidade = ct.gerarTick();
		// Joins the three results, for example "MINUTE 60 MM/dd/yy HH:mm", so one assertion checks
		// unit, step and label format together.
		return unidade.getUnitType() + " " + unidade.getMultiple() + " " + ct.getDateFormat().toPattern();
	}

	@Test
	public void controleTickEscolheUnidadeEIntervaloPeloPeriodoVisivel() throws Exception {
		// Two intraday hours with up to five ticks give hourly minute ticks with time in the
		// label; eight days with two ticks step four days and drop the time.
		assertEquals(DateTickUnitType.MINUTE + " 60 MM/dd/yy HH:mm", tick(true, 5, "10/12/2026 10:00", "10/12/2026 12:00"));
		assertEquals(DateTickUnitType.DAY + " 4 MM/dd/yy", tick(true, 2, "01/12/2026 10:00", "09/12/2026 10:00"));
		assertEquals(DateTickUnitType.DAY + " 1 MM/dd/yy", tick(false, 10, "01/12/2026 00:00", "09/12/2026 00:00"));
		assertEquals(DateTickUnitType.DAY + " 15 MM/dd/yy", tick(false, 3, "01/11/2026 00:00", "21/11/2026 00:00"));
		// Longer spans move to month or year units and the shorter MM/yy label.
		assertEquals(DateTickUnitType.MONTH + " 1 MM/yy", tick(false, 3, "01/01/2026 00:00", "20/07/2026 00:00"));
		assertEquals(DateTickUnitType.MONTH + " 6 MM/yy", tick(false, 3, "01/01/2025 00:00", "15/05/2026 00:00"));
		assertEquals(DateTickUnitType.YEAR + " 1 MM/yy", tick(false, 3, "01/01/2023 00:00", "01/10/2026 00:00"));
	}

	@Test
	public void formatadorDecimalContaAsCasasDoPrimeiroValor() {
		FormatadorDecimal fd = new FormatadorDecimal();
		// The sample "38.123" has three decimals, so 38.5 prints as 38.500; "38" has none, so 38.4
		// rounds to 38.
		assertEquals("38.500", fd.setarFormatoDecimal("38.123", false, true).format(38.5));
		assertEquals("128,000.00", fd.setarFormatoDecimal("128000.00", false, true).format(128000));
		assertEquals("38", fd.setarFormatoDecimal("38", false, true).format(38.4));
		// Grouping uses commas here, as in the previous line, with no fraction shown.
		assertEquals("1,234,567", fd.setarFormatoDecimal("55446", true, false).format(1234567));
	}

	/**
	 * The parsers return single-series collections, so the first series holds all the data.
	 */
	static TimeSeries serie(Object dataset) {
		return ((TimeSeriesCollection) dataset).getSeries(0);
	}

	@Test
	public void criaDatasetDosFormatosCompactos() {
		// Compact intraday records are date;time;close;percent, two records here.
		String resposta = "04/12/2026;16:15;39.10;-1.26;07/12/2026;10:15;38.70;-0.51";
		CriaDataset sid = new CriaDataset(resposta, "BuscaDadosSidCompacto", "PETR4");
		TimeSeries serie = serie(sid.criaXYDataSetSidCompacto(false));
		assertEquals("PETR4", serie.getKey());
		assertEquals(new Minute(15, 16, 4, 12, 2026), serie.getTimePeriod(0));
		assertEquals(38.70, serie.getValue(1).doubleValue(), 0);
		assertEquals("39.10", sid.primeiroValor());
		assertEquals(38.70, Double.parseDouble(sid.valor.lastElement().toString()), 0);
		// The percent keeps the response's own number, -0.51.
		assertEquals(-0.51, sid.getPercentual(1).doubleValue(), 0);
		assertTrue(sid.todosMinutos.contains(new Minute(15, 10, 7, 12, 2026)));
		assertTrue(sid.todosDias.contains(new Day(4, 12, 2026)));
		// No record falls on 05/12, so that day is absent.
		assertFalse(sid.todosDias.contains(new Day(5, 12, 2026)));
		// With true the series holds percent/100: -0.51 becomes -0.0051.
		assertEquals(-0.0051, serie(new CriaDataset(resposta, "BuscaDadosSidCompacto", "PETR4").criaXYDataSetSidCompacto(true)).getValue(1).doubleValue(), 1e-12);

		// Compact daily records drop the time: date;close;percent.
		resposta = "09/12/2026;38.84;1.50;10/12/2026;38.15;-1.78";
		CriaDataset lp = new CriaDataset(resposta, "BuscaDadosLPCompacto", "PETR4");
		serie = serie(lp.criaXYDataSetLPCompacto(false));
		assertEquals(new Day(10, 12, 2026), serie.getTimePeriod(1));
		assertEquals(38.15, serie.getValue(1).doubleValue(), 0);
		assertEquals(1.50, lp.getPercentual(0).doubleValue(), 0);
		assertTrue(lp.todosDias.contains(new Day(9, 12, 2026)));
		// 1.50 percent becomes 0.015 in the percent series.
		assertEquals(0.015, serie(new CriaDataset(resposta, "BuscaDadosLPCompacto", "PETR4").criaXYDataSetLPCompacto(true)).getValue(0).doubleValue(), 1e-12);
	}

	@Test
	public void criaDatasetDosFormatosOHLCEDoVolume() {
		// Full records carry low, high, close, open, volume after the date and time, as the
		// assertions below map them.
		CriaDataset sid = new CriaDataset("10/12/2026;10:15;38.08;38.17;38.14;38.16;10299;10/12/2026;10:30;37.91;38.18;37.97;38.14;53002", "BuscaDadosSid", "PETR4");
		OHLCDataset ohlc = sid.criaOHLCDatasetSid();
		assertEquals(new Minute(30, 10, 10, 12, 2026).getFirstMillisecond(), ohlc.getXValue(0, 1), 0);
		assertEquals(37.91, ohlc.getLowValue(0, 1), 0);
		assertEquals(38.18, ohlc.getHighValue(0, 1), 0);
		assertEquals(37.97, ohlc.getCloseValue(0, 1), 0);
		assertEquals(38.14, ohlc.getOpenValue(0, 1), 0);
		assertEquals(53002, ohlc.getVolumeValue(0, 1), 0);
		// The first record's fourth price, 38.16, is its open.
		assertEquals(38.16, sid.abertura[0], 0);
		assertEquals(new Minute(30, 10, 10, 12, 2026), sid.getTimeseries().getTimePeriod(1));
		// The collection from getTimeSeriesCollection holds volume, 53002 for the second bar.
		assertEquals(53002, sid.getTimeSeriesCollection().getSeries(0).getValue(1).doubleValue(), 0);
		assertTrue(sid.todosMinutos.contains(new Minute(15, 10, 10, 12, 2026)));

		// Daily full records use the same price order, without time: 38.55 is the first close.
		CriaDataset lp = new CriaDataset("09/12/2026;38.35;38.61;38.55;38.41;1443238;10/12/2026;37.95;38.22;38.15;38.03;1390327", "BuscaDadosLP", "PETR4");
		ohlc = lp.criaOHLCDatasetLP();
		assertEquals(new Day(10, 12, 2026).getFirstMillisecond(), ohlc.getXValue(0, 1), 0);
		assertEquals(38.55, lp.fechamento[0], 0);
		assertEquals(38.61, lp.maximo[0], 0);
		assertEquals(37.95, lp.minimo[1], 0);
		assertEquals(new Day(9, 12, 2026), lp.getTimeseries().getTimePeriod(0));
		assertEquals(1390327, lp.volume[1], 0);
		assertTrue(lp.todosDias.contains(new Day(10, 12, 2026)));
	}
}
