/*
 * Builds a Swing window that charts one asset with JFreeChart and lets the user switch between an
 * intraday series (Sid) and a daily series (LP), with a one-row table under the chart that shows
 * value, variation and date. Callers first fill the fields through the setters (size, asset,
 * web-service responses, session hours, colors, flags) and then call start(), which parses both
 * responses through CriaDataset, builds one chart and one ChartPanelMod per series, and shows the
 * one chosen by isIntraDay. Clicking the small text field swaps the panels, rebuilds the date axis
 * and recreates the table. Moving the mouse over a chart makes chartMouseMoved refill the table
 * from the point under the domain crosshair. The fields xyplot and chartpanel always point at the
 * plot and panel of the active series, and most methods read them, so their order of assignment
 * matters.
 */
package enfoque;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.DateTickMarkPosition;
import org.jfree.chart.axis.DateTickUnit;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYAreaRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.time.Day;
import org.jfree.data.time.Minute;
import org.jfree.data.time.TimeSeriesDataItem;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.DateCellRenderer;

/**
 * Janela que exibe o gráfico de um ativo, alternando entre a série intraday (Sid)
 * e a diária (LP), com uma tabela abaixo mostrando valor, variação e data do ponto.
 */
public class Frame extends JFrame implements ChartMouseListener, ActionListener{
	private static final long serialVersionUID = 269002674696496748L;

	/**
	 * Set up in configPlot and colored by configCores, but each plot gets an XYAreaRenderer, so
	 * this renderer is never attached to a plot here.
	 */
	public XYLineAndShapeRenderer xylineandshaperenderer = new XYLineAndShapeRenderer();
	
	private boolean gridXLinha; //desenha grid no gráfico no eixo X  
	private boolean gridYLinha; //desenha grid no gráfico no eixo Y
	
	public ChartPanelMod chartpanelSid; //painel responsável por exibir o gráfico chartpanelSid
	public ChartPanelMod chartpanelLP; //painel responsável por exibir o gráfico chartpanelLP
	/**
	 * Alias for whichever of chartpanelSid or chartpanelLP is on screen; it is reassigned on every
	 * switch.
	 */
	public ChartPanelMod chartpanel; //painel responsável por exibir o gráfico chartpanel
	private JPanel infopanel;
	
	public JFreeChart jfreechartLP; //armazena o objeto do gráfico tratado LP
	public JFreeChart jfreechartSid; //armazena o objeto do gráfico tratado pelo Sid
	
	private Color corFundoPainelSuperior; //cor de fundo dos gráficos (JFreeChart)
	private Color corFundoPainelInferior; //cor de fundo dos chartpanels, usada também no painel de valores
	private Color corFundoGrafico; //cor do fundo do gráfico, onde é plotado
	private Color corLinhasFundoGraficoY; //cor da linha traçada no eixo Y
	private Color corLinhasFundoGraficoX; //cor da linha traçada no eixo X
	private Color corLinhaGrafico; //cor da linha traçada no gráfico
    private Color corFontePainelInferior;
	private Color corPreenchimentoGrafico; //cor do preenchimento traçado no gráfico (abaixo da linha de leitura)
	private Color corFonteEixoY; // cor da fonte usada no eixo y
	private Color corFonteEixoX; // cor da fonte usada no eixo x
	private Color corTituloGrafico; // cor da fonte para o titulo do grafico;
	/**
	 * One row with three columns: column 0 the numeric value, column 1 the signed variation text,
	 * column 2 the point time in milliseconds.
	 */
	private ModeloTabela model;
	private boolean painelChartVerPropriedades;
	private boolean painelChartVerZoom;
	private boolean painelChartMostrarTooltip;
	private boolean painelChartImprimir;
	private boolean painelChartSalvar;
	private int painelChartAltura;
	private int painelChartLargura;
	private boolean painelChartZoomMousePreenchido;
	private boolean painelChartHorizCrossHair;
	private boolean painelChartVertCrossHair;

	private JTable jtable;
	private boolean isIntraDay; // exibe o gráfico intraday (Sid) ou o diário (LP)
	/**
	 * Expected as "HH:mm"; configAxis splits it on ':' and parses both parts, so another format
	 * throws while building the intraday axis.
	 */
	private String horaAbertura;
	private String horaEncerramento;

	private String nomeHistoricoSid; //nome do historico Sid, usado no título do gráfico
	private String nomeHistoricoLP; //nome do historico LP, usado no título do gráfico

	private SimpleDateFormat formataData;
	private SimpleDateFormat formataDataHoraSeg;
    private String historico;
	private String ativo; //váriavel que pega o ativo selecionado
	private CriaChart criachart;

	private String dataini;
	private String datafim;
	private String wsRespSid; // resposta do web-service com os dados Sid
	private String wsRespLP; // resposta do web-service com os dados LP
	
	public org.jfree.data.time.TimeSeries timeseriesSid; // classe que geranciará estrutura de dados contendo o descritivo de todos os pontos exibidos no gráfico
	
	private org.jfree.data.time.TimeSeries timeseriesLP; //LP	
	/**
	 * Holds the freshly parsed Sid series during an update so only its extra trailing items are
	 * copied into timeseriesSid.
	 */
	private org.jfree.data.time.TimeSeries updatedTimeseries;

	private XYDataset xyDataSetSid; // objeto responsável pela sincronização dos dados entre o xml-timeseries-chart
	private XYDataset xyDataSetLP; //LP
	
	public CriaDataset criaDataSetSid; // estancia classes responsáveis por extrair dados do xml e configurar o objeto timeseries
	private CriaDataset criaDataSetLP; //LP	

	public XYPlot xyplot; //variável objeto para tratar propriedades do gráfico
	
	/**
	 * One renderer instance is shared by column 1 of the table; chartMouseMoved recolors it in
	 * place to green, red or the font color.
	 */
	private TextCellRenderer textCellRenderer;
	private SimpleDateFormat formataDataHora;

	private String dataInicialSid;
	private String dataInicialLP;

	private Thread threadAtualizar; //thread de atualização
	private int minutosAtualizar; //minutos definidos para atualizar threadAtualizar


	private long longSeteDias;
	private long longUmAno;
	private Date dataInicial;
	private DateCellRenderer datecellrenderer; // armazena o formato da data a ser exibido na jtable
	private Color corPainel;
	/**
	 * Set by criarDataset to the last element of the Sid value list, in both the first and the
	 * update path.
	 */
	private String ultimoValorsid;
	private boolean eixoYPercent;
	private String formatoDataSid;
	private String formatoDataLP;
	
	private boolean dataEixoXVertical;
	/**
	 * Computed by configAxis through ControleTick and then copied to the active panel as its
	 * default tick unit, so it must be read only after configAxis runs.
	 */
	private DateTickUnit dateTickUnit;	
    private String formatoDataTickLabel = "MM/dd"; //padrao
	
	/**
	 * Does no setup; every field comes from the setters, and start() must be called after them.
	 */
	public Frame() throws HeadlessException {
	}

	/**
	 * Builds and lays out everything; it needs ativo, both wsResp strings, the size, the session
	 * hours and the colors set beforehand, because each step reads them. The window is 70 pixels
	 * taller than the chart to leave room for the info panel below it.
	 */
	public void start() {
		this.setBounds(0, 0, painelChartLargura, painelChartAltura+70);
		this.setName(ativo);
		this.setDefaultLookAndFeelDecorated(true);
		this.setResizable(false);
		this.setTitle(ativo);
		// Datasets come first because both charts and the axis setup read the parsed series.
		criarDataset(true);
		criachart = new CriaChart();
		jfreechartLP = criachart.criarTimeSeries(xyDataSetLP,ativo + nomeHistoricoLP); 
		jfreechartSid = criachart.criarTimeSeries(xyDataSetSid,ativo + nomeHistoricoSid); 
		// The panels must exist before configPlot, since configCores sets their background colors.
		chartpanelSid = this.configChartPanel(jfreechartSid);
		chartpanelLP = this.configChartPanel(jfreechartLP);
		// Each call points xyplot at that chart's plot and applies the plot-level colors to it;
		// the if/else below then repoints xyplot at the active chart.
		this.configPlot(jfreechartLP);
		this.configPlot(jfreechartSid);
		infopanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        infopanel.setBorder(null);
		
		
		final JTextField txtTroca = new JTextField();
		txtTroca.setEditable(false);
		txtTroca.setToolTipText("Switch Frequency");
		txtTroca.enableInputMethods(false);
		txtTroca.setFont(new Font("Arial", Font.PLAIN, 12));
		txtTroca.setForeground(corFontePainelInferior);
		
		
		model = new ModeloTabela(1,3);
		// corPainel is read from the chosen panel before configJtableTimeseries, because that
		// method paints the new table with it.
		if (isIntraDay){
			this.add(chartpanelSid, BorderLayout.NORTH);
			txtTroca.setText("Daily");
			corPainel = chartpanelSid.getBackground();
			configJtableTimeseries(timeseriesSid, true, criaDataSetSid);
			chartpanelLP.setVisible(false);
			chartpanelSid.setVisible(true);
			xyplot = jfreechartSid.getXYPlot();
			chartpanel = chartpanelSid;
		}else{
			this.add(chartpanelLP, BorderLayout.NORTH);
			txtTroca.setText(" Intraday");
			corPainel = chartpanelLP.getBackground();
			configJtableTimeseries(timeseriesLP, false, criaDataSetLP);
			chartpanelSid.setVisible(false);
			chartpanelLP.setVisible(true);
			xyplot = jfreechartLP.getXYPlot();
			chartpanel = chartpanelLP;
		}
		
		// configAxis runs after xyplot points at the active plot; it also recomputes dateTickUnit,
		// which is why the tick defaults are copied to the panel only afterwards.
		this.configAxis();
		chartpanel.isIntraday = isIntraDay;
		chartpanel.isAvancado = false;
		
		chartpanel.dateTickUnitPadrao = dateTickUnit;
		chartpanel.formatoDataTickLabel = formatoDataTickLabel;
		
		// chartpanel is the same object as one of the two panels, so the next two lines override
		// this; the result is 5 ticks for Sid and 8 for LP.
		chartpanel.maximoTicksExibir = 5;
		chartpanelSid.maximoTicksExibir = 5;
		chartpanelLP.maximoTicksExibir = 8;
		
		
		
		
		txtTroca.addActionListener(this);
		txtTroca.setPreferredSize(new Dimension(55,15));
		txtTroca.setBackground(chartpanel.getBackground());
		// Switching is driven by this mouse click, not by the action listener, whose
		// actionPerformed is empty.
		txtTroca.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				txtTrocaMouseClicked(evt,txtTroca);
			}
		});
		// jtable exists here only because configJtableTimeseries created it above.
		infopanel.add(jtable,BorderLayout.CENTER);
		infopanel.add(txtTroca);
        
		infopanel.setBackground(chartpanel.getBackground());
		this.add(infopanel,BorderLayout.CENTER );
		this.setBackground(chartpanel.getBackground());
	}



	/**
	 * Swaps the visible series. The old table and the text field are removed first because
	 * configJtableTimeseries builds a new JTable object, which is then added back before the text
	 * field so they keep their left-to-right order.
	 */
	private void txtTrocaMouseClicked(java.awt.event.MouseEvent evt, JTextField txt) {
		org.jfree.data.time.TimeSeries time = null;
		CriaDataset dataset = null;
		infopanel.remove(jtable);
		infopanel.remove(txt);
		chartpanel = null;
		if (isIntraDay){
			this.remove(chartpanelSid);
			this.add(chartpanelLP,BorderLayout.NORTH);
			isIntraDay = false;
			txt.setText(" Intraday");
			xyplot = jfreechartLP.getXYPlot();
			time = timeseriesLP;
			dataset = criaDataSetLP;
			chartpanel = chartpanelLP;
		}else{
			this.remove(chartpanelLP);
			this.add(chartpanelSid,BorderLayout.NORTH);
			isIntraDay = true;
			txt.setText("Daily");
			xyplot = jfreechartSid.getXYPlot();
			time = timeseriesSid;
			dataset = criaDataSetSid;
			chartpanel = chartpanelSid;
		}
		// isIntraday is set on the panel before configAxis and set again at the end, together with
		// the tick defaults configAxis just produced.
		chartpanel.isIntraday = isIntraDay;
		this.configAxis();
		this.configJtableTimeseries(time, isIntraDay, dataset);
		
		infopanel.add(jtable);
		infopanel.add(txt);
		// Visibility is flipped from the current state of the Sid panel rather than from
		// isIntraDay, which has already been inverted above.
		if (chartpanelSid.isVisible()){
			chartpanelSid.setVisible(false);
			chartpanelLP.setVisible(true);
		}else{
			chartpanelSid.setVisible(true);
			chartpanelLP.setVisible(false);
		}
		chartpanel.isIntraday = isIntraDay;
		chartpanel.dateTickUnitPadrao = dateTickUnit;
		chartpanel.formatoDataTickLabel = formatoDataTickLabel;
				
	}

	/**
	 * With isFirst true it parses both responses into datasets, XY datasets and series. Otherwise
	 * it reparses only the Sid response and appends to the existing Sid series just the items
	 * beyond its current count, so the chart keeps the same series object.
	 */
	private void criarDataset(boolean isFirst) {
		if (isFirst) {
			criaDataSetSid = new CriaDataset(wsRespSid, "BuscaDadosSidCompacto" ,ativo);
			xyDataSetSid = criaDataSetSid.criaXYDataSetSidCompacto(eixoYPercent);
			timeseriesSid = criaDataSetSid.getTimeseries();

			// --- sessão LP
			criaDataSetLP = new CriaDataset(wsRespLP, "BuscaDadosLPCompacto" ,ativo);
			xyDataSetLP = criaDataSetLP.criaXYDataSetLPCompacto(eixoYPercent);
			timeseriesLP = criaDataSetLP.getTimeseries();
			
		} else {
			// acrescenta à série Sid apenas os pontos novos
			CriaDataset CriaDatasetNovoSid = new CriaDataset(wsRespSid, "BuscaDadosSidCompacto" ,ativo);
			CriaDatasetNovoSid.criaXYDataSetSidCompacto(eixoYPercent);
			updatedTimeseries = CriaDatasetNovoSid.getTimeseries();
			int last = updatedTimeseries.getItemCount();
			// Example: the existing series has 100 items and the new one 103, so dif is 3 and the
			// loop copies indexes 100, 101 and 102 in order. When dif is zero or negative nothing
			// is copied and the old dataset object is kept.
			int dif = last - timeseriesSid.getItemCount();
			if (dif > 0){
				criaDataSetSid = CriaDatasetNovoSid;
				for (int x=0; x < dif; x++){
					timeseriesSid.add(updatedTimeseries.getTimePeriod(last - (dif - x)), updatedTimeseries.getValue(last - (dif - x)));
				}
			}
		}
		// Read from criaDataSetSid after any replacement above, so it reflects the newest Sid data
		// only when new points arrived.
		ultimoValorsid = String.valueOf(criaDataSetSid.valor.lastElement());
	}

	
	/**
	 * Fills the single table row with the last point of the given series and builds a new JTable
	 * around the shared model. The series must not be empty: with no items lastIndex is -1 and
	 * getDataItem fails.
	 */
	private void configJtableTimeseries(org.jfree.data.time.TimeSeries timeseries, boolean intraDay, CriaDataset criaDataSet) {
		
		int lastIndex = timeseries.getItemCount() - 1;
		TimeSeriesDataItem timeseriesdataitemLast = timeseries.getDataItem(lastIndex);
		long last = timeseriesdataitemLast.getPeriod().getMiddleMillisecond();
		
		// retornaVariacao uses isIntraDay, not the intraDay argument, so callers set isIntraDay to
		// match the series before calling.
		double lastValue = this.retornaVariacao(lastIndex).doubleValue();
       
		String sinal = "";
		final Color cor;
		// Zero keeps the panel font color, negatives show red with their own minus sign, and
		// positives get a "+" prefix and green; for example 1.5 becomes "+1.5%".
		if (lastValue == 0.00) {
			cor = corFontePainelInferior; 
		} else if (lastValue < 0.00) {
			cor = Color.RED; 
		} else {
			sinal = "+";
			cor = Color.decode("#04FF00"); 
		}
		
		this.textCellRenderer = new TextCellRenderer();
		this.textCellRenderer.setForeground(cor);
		model.setValueAt(new Double(criaDataSet.valor.elementAt(lastIndex).toString()), 0, 0);
		model.setValueAt(sinal.concat(String.valueOf(lastValue).concat("%").replace(",", ".")), 0, 1);
		// The time is stored as the period's middle millisecond; the DateCellRenderer set below
		// turns it into a date for display.
		model.setValueAt(new Long(last), 0, 2);
		jtable = new javax.swing.JTable(model);
		
		jtable.setSelectionBackground(corPainel);
		jtable.setBackground(corPainel);
		jtable.setGridColor(corPainel);
		jtable.setMaximumSize(new Dimension(1, 1));
		jtable.setForeground(corFontePainelInferior);
		
		
		// Intraday rows show date and time down to minutes, daily rows only the date.
		if (intraDay){
			this.datecellrenderer = new DateCellRenderer(new SimpleDateFormat("MM/dd/y HH:mm"));
		} else {
			this.datecellrenderer = new DateCellRenderer(new SimpleDateFormat("MM/dd/y"));
		}
		FormatadorDecimal fd = new FormatadorDecimal();
		
		// The number format comes from the first value of the Sid dataset in both modes.
		NumberCellRenderer numbercellrenderer = new NumberCellRenderer(fd.setarFormatoDecimal(criaDataSetSid.primeiroValor(), false, true));
		jtable.getColumnModel().getColumn(0).setCellRenderer(numbercellrenderer);
		jtable.getColumnModel().getColumn(1).setCellRenderer(textCellRenderer);
		jtable.getColumnModel().getColumn(2).setCellRenderer(datecellrenderer);
		jtable.getColumnModel().getColumn(0).setPreferredWidth(100);
		jtable.getColumnModel().getColumn(1).setPreferredWidth(100);
		jtable.getColumnModel().getColumn(2).setPreferredWidth(150);
	}

	@Override
	public void chartMouseMoved(ChartMouseEvent event) {
		org.jfree.data.time.TimeSeries timeseries =null;
		if (event != null) {
			String sinal = "";
			Color cor;
			double d = xyplot.getDomainCrosshairValue();
			// Range crosshair visibility is reapplied on each move from the horizontal-crosshair
			// setting, while configPlot starts it hidden.
			xyplot.setRangeCrosshairVisible( painelChartHorizCrossHair);
			int index;
			if (isIntraDay){
				timeseries=this.timeseriesSid;
				index = this.timeseriesSid.getIndex(new Minute(new Date((long) d)));
			} else {
				index = timeseriesLP.getIndex(new Day(new Date((long) d)));
				timeseries=this.timeseriesLP;				
			}
			
			// sem ponto sob o crosshair, mostra o último
			int lastIndex = timeseries.getItemCount() - 1;
			// A negative index means no item at that period, and 0 means the crosshair has no
			// position yet; both fall back to the last point, as the table shows at start.
			if ((index < 0) || (d == 0)) {
				index = lastIndex ;
			}			
			TimeSeriesDataItem timeseriesdataitem = timeseries.getDataItem(index);
			double variation = this.retornaVariacao(index).doubleValue();
			
			if (variation == 0) {
				cor = corFontePainelInferior;
			} else if (variation < 0) {
				cor = Color.RED; 
			} else {
				sinal = "+";
				cor = Color.decode("#04FF00"); 
			}
			jtable.getColumnModel().getColumn(1).setCellRenderer(textCellRenderer);
			jtable.getColumnModel().getColumn(2).setCellRenderer(datecellrenderer);
			textCellRenderer.setForeground(cor);
			if (isIntraDay){
				// The value is read from the dataset's value list at the same index as the series
				// item, so both are expected to line up one to one.
				model.setValueAt(new Double(criaDataSetSid.valor.elementAt(index).toString()), 0, 0);
			} else {
				model.setValueAt(new Double(criaDataSetLP.valor.elementAt(index).toString()), 0, 0);
			}
			
			model.setValueAt(sinal.concat(String.valueOf(variation).concat("%").replace(",", ".")), 0, 1);
			model.setValueAt(new Long(timeseriesdataitem.getPeriod().getMiddleMillisecond()), 0, 2);

		}

	}

	@Override
	public void chartMouseClicked(ChartMouseEvent event) {

	}

	/**
	 * Wraps a chart in a ChartPanelMod sized from painelChartLargura and painelChartAltura, with
	 * the size passed twice and then doubled, and the menu and tooltip flags taken from the
	 * painelChart fields. Registering this window as chart mouse listener is what makes
	 * chartMouseMoved update the table for both panels.
	 */
	public ChartPanelMod configChartPanel(JFreeChart jfreechart) {
		ChartPanelMod chartpanel = new ChartPanelMod(jfreechart,painelChartLargura,painelChartAltura, painelChartLargura, painelChartAltura, painelChartLargura * 2, painelChartAltura * 2, true,
				this.painelChartVerPropriedades,
				this.painelChartSalvar,
				this.painelChartImprimir, 
				this.painelChartVerZoom, 
				this.painelChartMostrarTooltip);
		chartpanel.setName(ativo);
		chartpanel.setAutoscrolls(true);
		chartpanel.setMouseZoomable(true, true);
		chartpanel.addChartMouseListener(this);
		chartpanel.setFillZoomRectangle(painelChartZoomMousePreenchido);
		
		return chartpanel;
		
	}

	/**
	 * Sets up one plot: values on the right or bottom, colors through configCores, a filled area
	 * renderer, optional thin grid lines and a thin domain crosshair locked on data. xyplot is
	 * left pointing at this chart's plot, which configCores relies on.
	 */
	public void configPlot(JFreeChart jfreechart) {
		xyplot = (XYPlot) jfreechart.getPlot();
		if (xyplot != null) {
			xyplot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_RIGHT);
			this.configCores();			
			// Type 4 is the library's AREA renderer type, so points are drawn as a filled area
			// with an outline in corLinhaGrafico.
			XYAreaRenderer xyarearenderer = new XYAreaRenderer(4);
			xyarearenderer.setOutline(true);
			xyarearenderer.setOutlinePaint(corLinhaGrafico);
			xyarearenderer.setPaint(corPreenchimentoGrafico);
			if (gridYLinha) {
				xyplot.setRangeGridlineStroke(new BasicStroke(0.5f));
			}
			
			if (gridXLinha) {
				xyplot.setDomainGridlineStroke(new BasicStroke(0.5f));
			}
			
			
			xylineandshaperenderer.setBaseShapesVisible(false);
			xyplot.setRenderer(xyarearenderer);
			xyplot.setDomainCrosshairLockedOnData(true);
			xyplot.setDomainCrosshairVisible(painelChartVertCrossHair);
			final Stroke st =  new BasicStroke(0.5f);
			xyplot.setDomainCrosshairStroke(st);
			xyplot.setRangeCrosshairStroke(st);
			xyplot.setRangeCrosshairLockedOnData(false);
			xyplot.setRangeCrosshairVisible(false);
			
		}
	}	

	/**
	 * Rebuilds the axes of the plot in xyplot for the active series: a value format for the Y
	 * axis, then a fresh DateAxis whose timeline skips weekends and any weekday or 15-minute slot
	 * that has no data, so gaps do not take horizontal space. It reads criaDataSetSid for the
	 * format even in daily mode, so both datasets must exist before the first call.
	 */
	public void configAxis() {
		ValueAxis axisD = xyplot.getDomainAxis();
		final NumberAxis nAxisR = (NumberAxis) xyplot.getRangeAxis();

		FormatadorDecimal fd = new FormatadorDecimal();				
		
		if (eixoYPercent == true) {
			// DecimalFormat with a % pattern multiplies by 100, so a value of 0.0123 is shown as
			// "1.23%".
			nAxisR.setNumberFormatOverride(new DecimalFormat("0.00%"));
		} else {			
			nAxisR.setNumberFormatOverride(fd.setarFormatoDecimal(criaDataSetSid.primeiroValor(), false, true));			
		}

		Date dt1;
		Date dt2;
		// dt1 and dt2 are new Date objects from the first and last items, so the 15-minute loop
		// below can advance dt1 without touching the series.
		if (isIntraDay){
			dt1= new Date(timeseriesSid.getDataItem(0).getPeriod().getFirstMillisecond());
			dt2= new Date(timeseriesSid.getDataItem(timeseriesSid.getItemCount() - 1).getPeriod().getFirstMillisecond());
		} else {
			dt1=new Date(timeseriesLP.getDataItem(0).getPeriod().getFirstMillisecond()); 
			dt2=new Date(timeseriesLP.getDataItem(timeseriesLP.getItemCount() - 1).getPeriod().getFirstMillisecond());
		}
		
        Day d =new Day(dt1);
        Day d1=new Day(dt2);
        Calendar cal = new GregorianCalendar();	        
        SegmentedTimeline s; 
      
		axisD.setTickLabelsVisible( true);
		axisD.setVerticalTickLabels(dataEixoXVertical);
		axisD.setPositiveArrowVisible(false);
		
		// The new axis replaces the old one, so settings made on axisD, including its tick color
		// from configCores, are copied over right after.
		DateAxis axisDate = new DateAxis();		
		axisDate.setIntraDay(isIntraDay);	
		axisDate.setLowerMargin(0);
		
		xyplot.setDomainAxis(axisDate);
		axisDate.setVerticalTickLabels(axisD.isVerticalTickLabels()); // o novo eixo mantém os ajustes do anterior
		axisDate.setTickLabelPaint(axisD.getTickLabelPaint());

		if(isIntraDay){						
			// pregão em segmentos de 15 minutos entre abertura e encerramento
			String[] arrHr = horaAbertura.split(":");
			int hr = Integer.parseInt(arrHr[0]);
			int mn = Integer.parseInt(arrHr[1]);
			// Example with opening "10:00" and closing "17:00": inicio is 36,000,000 ms and fim
			// 61,200,000 ms, so incluir is 25,200,000 / 900,000 + 1 = 29 slots of 15 minutes.
			long inicio = hr*60*60*1000+mn*60*1000; 
			
			String[] arrHrEnc = horaEncerramento.split(":");
			int hrEnc = Integer.parseInt(arrHrEnc[0]);
			int mnEnc = Integer.parseInt(arrHrEnc[1]);
			long fim = hrEnc*60*60*1000+mnEnc*60*1000; 
			
			long incluir = ((fim-inicio)/(15*60*1000))+1; 
			// Excluded slots are the rest of DAY_SEGMENT_SIZE after the session, minus one to
			// offset the extra included slot, so incluir plus excluir equals the day size divided
			// by 15 minutes when both times fall on 15-minute marks.
			long excluir = ((SegmentedTimeline.DAY_SEGMENT_SIZE-fim+inicio)/(15*60*1000)-1);
			
			s = SegmentedTimeline.intraday((int)incluir, (int)excluir); 
			
			s.setStartTime(SegmentedTimeline.FIRST_MONDAY_AFTER_1900+inicio);			
			s.setBaseTimeline(SegmentedTimeline.newMondayThroughFridayTimeline());
			s.addBaseTimelineExclusions(dt1.getTime(), dt2.getTime());
			
			// exclui dias úteis sem dados
			while(! d.equals(d1)){
				if(criaDataSetSid.todosDias.contains(d) == false){
					cal.setTime(new Date(d.getMiddleMillisecond()));
					if(cal.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && cal.get(Calendar.DAY_OF_WEEK) !=Calendar.SUNDAY){
						s.addBaseTimelineException(new Date(d.getFirstMillisecond()));	
					}
				}	
				// Steps from the day's middle instant so the new Day lands inside the following
				// day.
				d = new Day(new Date(d.getMiddleMillisecond()+SegmentedTimeline.DAY_SEGMENT_SIZE));
			}
			
			
			// exclui intervalos de 15 minutos sem dados
			while(dt1.before(dt2)){
				if(criaDataSetSid.todosMinutos.contains(new Minute(dt1)) == false){
					cal.setTime(new Date(dt1.getTime()));
					if(cal.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && cal.get(Calendar.DAY_OF_WEEK) !=Calendar.SUNDAY){
						s.addException(dt1);
					}
				}				
				dt1.setTime(dt1.getTime()+15*60*1000);
			}		
		}
		else{
			// The daily axis needs no session hours: it starts from a Monday-to-Friday timeline
			// and only adds exceptions for weekdays without data.
			s = SegmentedTimeline.newMondayThroughFridayTimeline();
			while(! d.equals(d1)){	
				if(criaDataSetLP.todosDias.contains(d) == false){
					cal.setTime(new Date(d.getMiddleMillisecond()));
					if(cal.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && cal.get(Calendar.DAY_OF_WEEK) !=Calendar.SUNDAY){
						s.addException(new Date(d.getFirstMillisecond()));				
					}
				}	
				d = new Day(new Date(d.getMiddleMillisecond()+SegmentedTimeline.DAY_SEGMENT_SIZE));
			}
		}
		
        // ControleTick supplies both the default tick unit, kept in dateTickUnit for the panels,
        // and the date format for the labels.
        ControleTick ct = new ControleTick(axisDate, this.isIntraDay, 1);		
        
		axisDate.setTickMarkPosition(DateTickMarkPosition.MIDDLE);
		dateTickUnit = ct.gerarTick(); // unidade de tick padrão
		
		axisDate.setTickUnit(dateTickUnit);		
		
		axisDate.setDateFormatOverride(ct.getDateFormat());		
		// The timeline is set last, after the tick unit and format are in place on the new axis.
		axisDate.setTimeline(s);
        xyplot.getDomainAxis().setVisible( true);
        xyplot.getRangeAxis().setVisible( true);
	}
	
	public static void main(String[] args) {
	}

	public String getAtivo() {
		return ativo;
	}

	public void setAtivo(String ativo) {
		this.ativo = ativo;
	}


	public Color getCorPainel() {
		return corPainel;
	}

	public void setCorPainel(Color corPainel) {
		this.corPainel = corPainel;
	}

	public String getDatafim() {
		return datafim;
	}

	public void setDatafim(String datafim) {
		this.datafim = datafim;
	}

	public String getDataini() {
		return dataini;
	}

	public void setDataini(String dataini) {
		this.dataini = dataini;
	}

	public Date getDataInicial() {
		return dataInicial;
	}

	public void setDataInicial(Date dataInicial) {
		this.dataInicial = dataInicial;
	}

	public String getDataInicialLP() {
		return dataInicialLP;
	}

	public void setDataInicialLP(String dataInicialLP) {
		this.dataInicialLP = dataInicialLP;
	}

	public String getDataInicialSid() {
		return dataInicialSid;
	}

	public void setDataInicialSid(String dataInicialSid) {
		this.dataInicialSid = dataInicialSid;
	}

	public String getHistorico() {
		return historico;
	}

	public void setHistorico(String historico) {
		this.historico = historico;
	}

	public String getHoraAbertura() {
		return horaAbertura;
	}

	public void setHoraAbertura(String horaAbertura) {
		this.horaAbertura = horaAbertura;
	}

	public String getHoraEncerramento() {
		return horaEncerramento;
	}

	public void setHoraEncerramento(String horaEncerramento) {
		this.horaEncerramento = horaEncerramento;
	}

	public boolean isIntraDay() {
		return isIntraDay;
	}

	/**
	 * Chooses which series start() shows first; after that the switch click inverts it.
	 */
	public void setIntraDay(boolean isIntraDay) {
		this.isIntraDay = isIntraDay;
	}

	public int getMinutosAtualizar() {
		return minutosAtualizar;
	}

	public void setMinutosAtualizar(int minutosAtualizar) {
		this.minutosAtualizar = minutosAtualizar;
	}

	public String getNomeHistoricoLP() {
		return nomeHistoricoLP;
	}

	public void setNomeHistoricoLP(String nomeHistoricoLP) {
		this.nomeHistoricoLP = nomeHistoricoLP;
	}

	public String getNomeHistoricoSid() {
		return nomeHistoricoSid;
	}

	public void setNomeHistoricoSid(String nomeHistoricoSid) {
		this.nomeHistoricoSid = nomeHistoricoSid;
	}

	public int getPainelChartAltura() {
		return painelChartAltura;
	}

	/**
	 * The window is built 70 pixels taller than this height for the table row.
	 */
	public void setPainelChartAltura(int painelChartAltura) {
		this.painelChartAltura = painelChartAltura;
	}

	public boolean isPainelChartHorizCrossHair() {
		return painelChartHorizCrossHair;
	}

	public void setPainelChartHorizCrossHair(boolean painelChartHorizCrossHair) {
		this.painelChartHorizCrossHair = painelChartHorizCrossHair;
	}

	public boolean isPainelChartImprimir() {
		return painelChartImprimir;
	}

	public void setPainelChartImprimir(boolean painelChartImprimir) {
		this.painelChartImprimir = painelChartImprimir;
	}

	public int getPainelChartLargura() {
		return painelChartLargura;
	}

	public void setPainelChartLargura(int painelChartLargura) {
		this.painelChartLargura = painelChartLargura;
	}

	public boolean isPainelChartMostrarTooltip() {
		return painelChartMostrarTooltip;
	}

	public void setPainelChartMostrarTooltip(boolean painelChartMostrarTooltip) {
		this.painelChartMostrarTooltip = painelChartMostrarTooltip;
	}

	public boolean isPainelChartSalvar() {
		return painelChartSalvar;
	}

	public void setPainelChartSalvar(boolean painelChartSalvar) {
		this.painelChartSalvar = painelChartSalvar;
	}

	public boolean isPainelChartVerPropriedades() {
		return painelChartVerPropriedades;
	}

	public void setPainelChartVerPropriedades(boolean painelChartVerPropriedades) {
		this.painelChartVerPropriedades = painelChartVerPropriedades;
	}

	public boolean isPainelChartVertCrossHair() {
		return painelChartVertCrossHair;
	}

	public void setPainelChartVertCrossHair(boolean painelChartVertCrossHair) {
		this.painelChartVertCrossHair = painelChartVertCrossHair;
	}

	public boolean isPainelChartVerZoom() {
		return painelChartVerZoom;
	}

	public void setPainelChartVerZoom(boolean painelChartVerZoom) {
		this.painelChartVerZoom = painelChartVerZoom;
	}

	public boolean isPainelChartZoomMousePreenchido() {
		return painelChartZoomMousePreenchido;
	}

	public void setPainelChartZoomMousePreenchido(boolean painelChartZoomMousePreenchido) {
		this.painelChartZoomMousePreenchido = painelChartZoomMousePreenchido;
	}

	public Thread getThreadAtualizar() {
		return threadAtualizar;
	}

	public void setThreadAtualizar(Thread threadAtualizar) {
		this.threadAtualizar = threadAtualizar;
	}

	public String getWsRespLP() {
		return wsRespLP;
	}

	public void setWsRespLP(String wsRespLP) {
		this.wsRespLP = wsRespLP;
	}

	public String getWsRespSid() {
		return wsRespSid;
	}
	
	public void setWsRespSid(String wsRespSid) {
		this.wsRespSid = wsRespSid;
	}

	
	public void setCorFundoGrafico(Color corFundoGrafico) {
		this.corFundoGrafico = corFundoGrafico;
		
	}

	public void setCorFundoPainelInferior(Color corFundoPainelInferior) {
		this.corFundoPainelInferior = corFundoPainelInferior;
	}

	public void setCorFundoPainelSuperior(Color corFundoPainelSuperior) {
		this.corFundoPainelSuperior = corFundoPainelSuperior;
	}	


	/**
	 * Returns the variation percentage of the item at index from the dataset of the active series,
	 * chosen by isIntraDay; the index must be valid for that dataset.
	 */
	public Number retornaVariacao(int index){
		Number n;
		if (isIntraDay){			
			n = new Double(criaDataSetSid.getPercentual(index).doubleValue());
			
		} else {			
			n = new Double(criaDataSetLP.getPercentual(index).doubleValue());
		}	
		return n;
	} 

	public void setCorLinhaGrafico(Color corLinhaGrafico) {
		this.corLinhaGrafico = corLinhaGrafico;
	}

	public void setCorFonteEixoY(Color corFonteEixoY) {
		this.corFonteEixoY = corFonteEixoY;
	}

	public void setCorFonteEixoX(Color corFonteEixoX) {
		this.corFonteEixoX = corFonteEixoX;
	}


	public void setCorTituloGrafico(Color corTituloGrafico) {
		this.corTituloGrafico = corTituloGrafico;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		
	}

	/**
	 * Applies only the colors that were set, so a null color leaves the library default. Chart and
	 * panel colors go to both charts and both panels, while plot colors go only to the plot now in
	 * xyplot, which is why configPlot calls this once per chart.
	 */
	public void configCores(){
		
		if (this.corFundoPainelSuperior != null) {
			this.jfreechartLP.setBackgroundPaint(this.corFundoPainelSuperior);
			this.jfreechartSid.setBackgroundPaint(this.corFundoPainelSuperior);
		}
		if (this.corTituloGrafico != null) {
			this.jfreechartLP.getTitle().setPaint(this.corTituloGrafico);
			this.jfreechartSid.getTitle().setPaint(this.corTituloGrafico);
		}
		if (this.corFundoGrafico != null) {
			xyplot.setBackgroundPaint(this.corFundoGrafico);
		}
		if (this.corLinhasFundoGraficoX != null) {
			xyplot.setDomainGridlinePaint(this.corLinhasFundoGraficoX);
		}
		if ( this.corLinhasFundoGraficoY != null) {
			xyplot.setRangeGridlinePaint(this.corLinhasFundoGraficoY);
		}
		if ( this.corFundoPainelInferior != null) {
			this.chartpanelLP.setBackground(this.corFundoPainelInferior);
			this.chartpanelSid.setBackground(this.corFundoPainelInferior);
		}
		if ( this.corLinhaGrafico != null) {
			xylineandshaperenderer.setSeriesPaint(0, this.corLinhaGrafico);
		}
		if (corFonteEixoY != null) {
			xyplot.getRangeAxis().setTickLabelPaint(corFonteEixoY);
		}
		if (corFonteEixoX != null) {
			xyplot.getDomainAxis().setTickLabelPaint(corFonteEixoX);
		}
	}

	public void setCorPreenchimentoGrafico(Color corPreenchimentoGrafico) {
		this.corPreenchimentoGrafico = corPreenchimentoGrafico;
		
	}

	public void setCorFontePainelInferior(Color corFontePainelInferior) {
		this.corFontePainelInferior = corFontePainelInferior;		
	}
	
	public void setCorLinhasFundoGraficoX(Color corLinhasFundoGraficoX){
		this.corLinhasFundoGraficoX = corLinhasFundoGraficoX;
	}
	
	public void setCorLinhasFundoGraficoY(Color corLinhasFundoGraficoY){
		this.corLinhasFundoGraficoY = corLinhasFundoGraficoY;
	}
	
	public void setGridXLinha(boolean gridXLinha){
		this.gridXLinha = gridXLinha;
	}
	
	public void setGridYLinha(boolean gridYLinha){
		this.gridYLinha = gridYLinha;
	}

	/**
	 * Read both when parsing datasets in criarDataset and when choosing the Y axis format in
	 * configAxis, so it must be set before start().
	 */
	public void setEixoYPercent(boolean eixoYPercent) {
		this.eixoYPercent = eixoYPercent;
	}

	public void setFormatoDataSid(String formatoDataSid) {
		this.formatoDataSid = formatoDataSid;
	}

	public void setFormatoDataLP(String formatoDataLP) {
		this.formatoDataLP = formatoDataLP;
	}

	public void setDataEixoXVertical(boolean dataEixoXVertical) {
		this.dataEixoXVertical = dataEixoXVertical;
	}
}
