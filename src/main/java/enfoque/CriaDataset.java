package enfoque;

import java.util.Date;
import java.util.Vector;

import org.jfree.data.time.Day;
import org.jfree.data.time.Minute;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.DefaultHighLowDataset;
import org.jfree.data.xy.OHLCDataset;
import org.jfree.data.xy.XYDataset;

/**
 * Monta os datasets dos gráficos a partir da resposta do web service, já
 * separada em campos por CriaModDados.
 */
public class CriaDataset {

	/**
	 * These are the closes of the parsed answer, and their size sets how many records each builder
	 * reads.
	 */
	public Vector valor;
	/**
	 * Holds the distinct Days in order of first appearance; the contains check in criaPeriodo
	 * keeps each day once, even across repeated builds.
	 */
	public Vector todosDias = new Vector();
	/**
	 * Gets one Minute for each intraday record built; daily builds leave it untouched.
	 */
	public Vector todosMinutos = new Vector();
	/**
	 * Filled only by criaOHLCDataset, with one slot per record at the same index; null before
	 * that.
	 */
	public Date[] data;
	public double[] abertura;
	public double[] fechamento;
	public double[] maximo;
	public double[] minimo;
	public double[] volume;
	private CriaModDados dados;
	private String ativo;
	private TimeSeries timeseries;

	public CriaDataset(String resposta, String historico, String ativo) {
		this.ativo = ativo;
		dados = new CriaModDados(resposta, historico);
		valor = dados.fec;
	}

	public XYDataset criaXYDataSetSidCompacto(boolean eixoYPercent) {
		return criaXYDataSet(true, eixoYPercent);
	}

	public XYDataset criaXYDataSetLPCompacto(boolean eixoYPercent) {
		return criaXYDataSet(false, eixoYPercent);
	}

	// série de fechamentos, ou de variações em fração quando o eixo Y é percentual
	private XYDataset criaXYDataSet(boolean intraDay, boolean eixoYPercent) {
		timeseries = new TimeSeries(ativo);
		for (int i = 0; i < valor.size(); i++) {
			// With a percent axis the variation is stored as a fraction: a field of 2.51 gives
			// 0.0251, which the axis formats back as 2.51%. Non-numeric fields throw
			// NumberFormatException.
			double v = eixoYPercent ? getPercentual(i).doubleValue() / 100 : Double.parseDouble(valor.elementAt(i).toString());
			// TimeSeries.add throws SeriesException when two records fall in the same period.
			timeseries.add(criaPeriodo(i, intraDay), v);
		}
		return new TimeSeriesCollection(timeseries);
	}

	public OHLCDataset criaOHLCDatasetSid() {
		return criaOHLCDataset(true);
	}

	public OHLCDataset criaOHLCDatasetLP() {
		return criaOHLCDataset(false);
	}

	// candles (data, máxima, mínima, abertura, fechamento, volume); a série guardada é a do volume
	private OHLCDataset criaOHLCDataset(boolean intraDay) {
		// Only the close vector's size is checked; abe, max, min and vol are read at the same
		// index i.
		int n = valor.size();
		data = new Date[n];
		abertura = new double[n];
		fechamento = new double[n];
		maximo = new double[n];
		minimo = new double[n];
		volume = new double[n];
		timeseries = new TimeSeries(ativo);
		for (int i = 0; i < n; i++) {
			RegularTimePeriod periodo = criaPeriodo(i, intraDay);
			// The candle's date is the start of its period in the default time zone: midnight for
			// a Day, the minute's first millisecond for a Minute.
			data[i] = periodo.getStart();
			abertura[i] = Double.parseDouble(dados.abe.elementAt(i).toString());
			fechamento[i] = Double.parseDouble(dados.fec.elementAt(i).toString());
			maximo[i] = Double.parseDouble(dados.max.elementAt(i).toString());
			minimo[i] = Double.parseDouble(dados.min.elementAt(i).toString());
			volume[i] = Double.parseDouble(dados.vol.elementAt(i).toString());
			// After this build the kept series holds volumes, not closes.
			timeseries.add(periodo, volume[i]);
		}
		// DefaultHighLowDataset takes high before low, then open and close.
		return new DefaultHighLowDataset(ativo, data, maximo, minimo, abertura, fechamento, volume);
	}

	// período do registro i; guarda os dias e minutos que têm dados
	private RegularTimePeriod criaPeriodo(int i, boolean intraDay) {
		int dia = Integer.parseInt(dados.dia.elementAt(i).toString());
		int mes = Integer.parseInt(dados.mes.elementAt(i).toString());
		int ano = Integer.parseInt(dados.ano.elementAt(i).toString());
		Day d = new Day(dia, mes, ano);
		// Relies on Day.equals, so two records on the same date add the day once.
		if (!todosDias.contains(d))
			todosDias.addElement(d);
		// Daily records return before hour and minute are read, so daily answers need no time
		// fields.
		if (!intraDay)
			return d;
		// The Minute argument order is minute, hour, day, month, year.
		Minute m = new Minute(Integer.parseInt(dados.minuto.elementAt(i).toString()), Integer.parseInt(dados.hora.elementAt(i).toString()), dia, mes, ano);
		todosMinutos.addElement(m);
		return m;
	}

	public TimeSeries getTimeseries() {
		return timeseries;
	}

	public TimeSeriesCollection getTimeSeriesCollection() {
		// Wraps the same kept series in a new collection on each call; it holds null if no dataset
		// has been built yet.
		return new TimeSeriesCollection(timeseries);
	}

	public String primeiroValor() {
		// Throws NoSuchElementException when the answer has no records.
		return valor.firstElement().toString();
	}

	public Number getPercentual(int i) {
		// Returns the variation in percent units, for example 2.51 rather than 0.0251.
		return new Double(dados.variacao.elementAt(i).toString());
	}
}
