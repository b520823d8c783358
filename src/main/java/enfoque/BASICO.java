/*
 * Applet that reads display options from its page parameters in init, then in start fetches an
 * intraday and a daily price history from a web service, builds an area chart for each, and shows
 * one of them above a one-row table of value, percent change and date. If either fetch answers
 * "timeout", a message panel is shown instead. Clicking the switch field swaps the visible chart,
 * rebuilds the table and rebuilds the date axis for the other frequency; clicking the expand field
 * shows a separate Frame that has received the same settings and responses. Moving the mouse over
 * the chart refreshes the table from the point under the domain crosshair. When minutosAtualizar
 * is positive, a background thread refetches intraday data during trading hours and appends new
 * points on the Swing event thread; xyplot, isIntraDay, jtable and the dataset fields are shared
 * state that all these paths read and rewrite.
 */
package enfoque;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JApplet;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.DateTickMarkPosition;
import org.jfree.chart.axis.DateTickUnit;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYAreaRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.time.Day;
import org.jfree.data.time.Minute;
import org.jfree.data.time.TimeSeriesDataItem;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.DateCellRenderer;
import org.jfree.ui.Layer;
import org.jfree.ui.LengthAdjustmentType;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.TextAnchor;

/**
 * Classe que exibe gráfico de cotações no formato applet de acordo com
 * parâmetros fornecidos em uma página HTML. A atualização dos dados pode ser
 * automática através de uma thread.
 */
public class BASICO extends JApplet implements ChartMouseListener, Runnable, ActionListener {

	private static final long serialVersionUID = 971412082253177014L;
	/**
	 * Text, colours and font spec for the panel shown when a fetch fails; init replaces each one
	 * when a page parameter of the same name is present.
	 */
	public String mensagemTimeout="Problems with server. Please, back later.";
	/**
	 * Milliseconds in one day (24 × 60 × 60 × 1000 = 86,400,000), used for day offsets in init and
	 * for stepping through days in configAxis.
	 */
	private static final long DIA_LONG = 86400000L;
	public Color corPainelMensagemTimeout=Color.red;
	public Color corFonteMensagemTimeout=Color.BLACK;
	public String fonteMensagemTimeout="Arial-10";

	/**
	 * These grid and vertical-label flags are true only when the parameter parses as "true"
	 * ignoring case. A missing value, "false" or any other text leaves them false.
	 */
	private boolean gridXLinha;
	private boolean dataEixoXVertical;
	private boolean gridYLinha;
	/**
	 * chartpanel always points at whichever of chartpanelSid or chartpanelLP is currently added to
	 * the applet.
	 */
	private ChartPanelMod chartpanelSid;
	private ChartPanelMod chartpanelLP;
	private ChartPanelMod chartpanel;
	private JPanel infopanel;
	private JFreeChart jfreechartLP;
	private JFreeChart jfreechartSid;
	private String fonteSidPrincipal;
	private String fonteLPPrincipal;
	private String fonteLPPop;
	private String fonteSidPop;
	private String tituloSidPrincipal;
	private String tituloLPPrincipal;
	private String tituloSidPop;
	private String tituloLPPop;
	private Color corFundoPainelSuperior;
	private Color corFontePainelInferior;
	private Color corFundoPainelInferior;
	private Color corFundoGrafico;
	private Color corLinhaGrafico;
	private Color corPreenchimentoGrafico;
	private Color corLinhasFundoGraficoY;
	private Color corLinhasFundoGraficoX;
	private Color corFonteEixoY;
	private Color corFonteEixoX;
	private Color corTituloGrafico;
	/**
	 * Single-row, three-column table model reused by every JTable that configJtableTimeseries
	 * builds: column 0 holds the value, column 1 the signed percent text, and column 2 the time in
	 * milliseconds.
	 */
	private ModeloTabela model;
	private boolean painelChartVerPropriedades;
	private boolean painelChartVerZoom;
	private boolean painelChartMostrarTooltip;
	private boolean painelChartImprimir;                                                           
	private boolean painelChartSalvar;
	/**
	 * Applet chart size in pixels; the popup Frame receives twice these values.
	 */
	private int painelChartAltura;
	private int painelChartLargura;
	private boolean painelChartZoomMousePreenchido;
	/**
	 * Crosshair flags default to true when the parameter is missing or is neither "true" nor
	 * "false". The horizontal one is applied in chartMouseMoved and the vertical one in
	 * configPlot.
	 */
	private boolean painelChartHorizCrossHair;
	private boolean painelChartVertCrossHair;
	private JTable jtable;
	/**
	 * True while the intraday chart is shown. It is chosen in init from historico and flipped by
	 * each switch click.
	 */
	private boolean isIntraDay;
	/**
	 * Trading hours as "H:mm" text. run and configAxis split them on ":" and parse both parts, so
	 * a value without a colon fails there.
	 */
	private String horaAbertura;
	private String horaEncerramento;
	private String nomeHistoricoSid;
	private String nomeHistoricoLP;
	private SimpleDateFormat formataData;
	private SimpleDateFormat formataDataHoraSeg;
	private String historico;
	private String ativo;
	private CriaChart criachart;
	private String datainiSid;
	private String datainiLP;
	private String datafim;
	private String urlServidor;
	private String fonteDados;
	private String senha;
	private String login;
	/**
	 * Raw service responses, or the text "timeout" when a fetch failed or came back empty.
	 */
	private String wsRespSid;
	private String wsRespLP;
	private org.jfree.data.time.TimeSeries timeseriesSid;
	private org.jfree.data.time.TimeSeries timeseriesLP;
	private org.jfree.data.time.TimeSeries updatedTimeseries;
	private XYDataset xyDataSetSid;
	private XYDataset xyDataSetLP;
	private CriaDataset criaDataSetSid;
	private CriaDataset criaDataSetLP;
	/**
	 * Plot of the chart most recently configured or shown. configPlot, start and the switch click
	 * reassign it; chartMouseMoved, configAxis and configCores read it.
	 */
	private XYPlot xyplot;
	private TextCellRenderer textcellrenderer;
	private SimpleDateFormat formataDataHora;
	private String dataInicialSid;
	private String dataInicialLP;
	private Thread threadAtualizar;
	/**
	 * Refresh interval in minutes. 0, the default, keeps start from creating the refresh thread.
	 */
	private int minutosAtualizar;
	/**
	 * Epoch milliseconds seven days and 365 days before init ran.
	 */
	private long longSeteDias;
	private long longUmAno;
	private Date dataInicial;
	private DateCellRenderer datecellrenderer;
	private Color corPainel;

	private JTextField txtExpande;
	private Frame frame;
	/**
	 * Last intraday value as text. criarDataset sets it, and configMark uses it as its marker
	 * label.
	 */
	private String ultimoValorsid;
	private XYLineAndShapeRenderer xylineandshaperenderer = new XYLineAndShapeRenderer();

	private boolean eixoYPercent;
	private String formatoDataSid;
	private String formatoDataLP;
	/**
	 * Tick unit computed by configAxis and handed to the shown chart panel as its default.
	 */
	private DateTickUnit dateTickUnit;
	private String formatoDataTickLabel="MM/dd";


	/**
	 * Método para inicialização conforme parâmetros passados no HTML.
	 * Frequência dos dados é checada para criar o gráfico de forma correta:
	 * intraday ou interday.
	 */
	public void init(){
		// frame must exist first because nearly every setting below is copied into it as well as
		// kept here.
		frame=new Frame();

//		formato da data para exibição quando em frequencia IntraDay
		String strformatoDataSid =getParameter("formatoDataSid");
		if(strformatoDataSid==null){
			formatoDataSid="dd/MM";
		}else{
			formatoDataSid=strformatoDataSid;
		}

		String strfonteMensagemTimeout =getParameter("fonteMensagemTimeout");
		if(strfonteMensagemTimeout!=null){
			fonteMensagemTimeout=strfonteMensagemTimeout;
		}
		String strmensagemTimeout=getParameter("mensagemTimeout");
		if(strmensagemTimeout!=null){
			mensagemTimeout=strmensagemTimeout;
		}
		String strcorPainelMensagemTimeout=getParameter("corPainelMensagemTimeout");
		if(strcorPainelMensagemTimeout!=null){
			// Color.decode accepts forms such as "#RRGGBB" and throws NumberFormatException for
			// other text, which aborts init.
			corPainelMensagemTimeout=Color.decode(strcorPainelMensagemTimeout);
		}
		String strcorFonteMensagemTimeout=getParameter("corFonteMensagemTimeout");
		if(strcorFonteMensagemTimeout!=null){
			corFonteMensagemTimeout=Color.decode(strcorFonteMensagemTimeout);
		}

//		formato da data para exibição quando em frequencia Interday
		String strformatoDataLP=getParameter("formatoDataLP");
		if(strformatoDataLP==null){
			formatoDataLP="MM/yy";
		}else{
			formatoDataLP=strformatoDataLP;
		}

//		formato da data para exibição quando em frequencia IntraDay - Janela Popup
		String strformatoDataSidPop=getParameter("formatoDataSidPop");
		if(strformatoDataSidPop==null){
			frame.setFormatoDataSid("MM/dd");
		}else{
			frame.setFormatoDataSid(strformatoDataSidPop);
		}

//		formato da data para exibição quando em frequencia Interday - Janela Popup
		String strformatoDataLPPop=getParameter("formatoDataLPPop");
		if(strformatoDataLPPop==null){
			frame.setFormatoDataLP("MM/yy");
		}else{
			frame.setFormatoDataLP(strformatoDataLPPop);
		}

		String streixoYPercent=getParameter("eixoYPercent");
		// Only a value equal to "true" ignoring case gives true; Boolean.parseBoolean returns
		// false for anything else, such as "yes".
		if((streixoYPercent==null) || (streixoYPercent.equalsIgnoreCase("false"))){
			eixoYPercent=false;
		}else{
			eixoYPercent=Boolean.parseBoolean(streixoYPercent);
		}
		frame.setEixoYPercent(eixoYPercent);

		String strgridXLinha = getParameter("gridXLinha");
		if((strgridXLinha==null) || (strgridXLinha.equalsIgnoreCase("false"))){
			gridXLinha=false;
		}else{
			gridXLinha=Boolean.parseBoolean(strgridXLinha);
		}
		frame.setGridXLinha(gridXLinha);

		String strgridYLinha = getParameter("gridYLinha");
		if((strgridYLinha==null) || (strgridYLinha.equalsIgnoreCase("false"))){
			gridYLinha=false;
		}else{
			gridYLinha=Boolean.parseBoolean(strgridYLinha);
		}
		frame.setGridYLinha(gridYLinha);

		String strdataEixoXVertical = getParameter("dataEixoXVertical");
		if((strdataEixoXVertical==null) || (strdataEixoXVertical.equalsIgnoreCase("false"))){
			dataEixoXVertical=false;
		}else{
			dataEixoXVertical=Boolean.parseBoolean(strdataEixoXVertical);
		}
		// The popup has its own vertical-label flag, independent of dataEixoXVertical.
		String strdataEixoXVerticalPop=getParameter("dataEixoXVerticalPop");
		if((strdataEixoXVerticalPop==null) || (strdataEixoXVerticalPop.equalsIgnoreCase("false"))){
			frame.setDataEixoXVertical(false);
		}else{
			frame.setDataEixoXVertical(Boolean.parseBoolean(strdataEixoXVerticalPop));
		}

		String traceX = this.getParameter("traceX");
		if(traceX != null){
			// Unlike the grid flags, any text other than "true" or "false" falls back to true
			// here.
			if(traceX.equalsIgnoreCase("true") || traceX.equalsIgnoreCase("false")){
				painelChartHorizCrossHair =  Boolean.parseBoolean(traceX);
			}else{
				painelChartHorizCrossHair = true;
			}
		}else{
			painelChartHorizCrossHair = true;
		}
		frame.setPainelChartHorizCrossHair(painelChartHorizCrossHair);


		String traceY = this.getParameter("traceY");
		if(traceY != null){
			if(traceY.equalsIgnoreCase("true") || traceY.equalsIgnoreCase("false")){
				painelChartVertCrossHair =  Boolean.parseBoolean(traceY);
			}else{
				painelChartVertCrossHair = true;
			}
		}else{
			painelChartVertCrossHair = true;
		}
		frame.setPainelChartVertCrossHair(painelChartVertCrossHair);


		String prop = this.getParameter("propriedades");
		if(prop != null){
			// Here an unrecognised value falls back to false, the same as a missing one.
			if(prop.equalsIgnoreCase("true") || prop.equalsIgnoreCase("false")){
				painelChartVerPropriedades =  Boolean.parseBoolean(prop);
			}else{
				painelChartVerPropriedades = false;
			}
		}else{
			painelChartVerPropriedades = false;
		}
		frame.setPainelChartVerPropriedades(painelChartVerPropriedades);


		String menuZoom = this.getParameter("menuZoom");
		if(menuZoom != null){
			if(menuZoom.equalsIgnoreCase("true") || menuZoom.equalsIgnoreCase("false")){
				painelChartVerZoom =  Boolean.parseBoolean(menuZoom);
			}else{
				painelChartVerZoom = false;
			}
		}else{
			painelChartVerZoom = false;
		}
		frame.setPainelChartVerZoom(painelChartVerZoom);


		String MostrarTooltip = this.getParameter("mostrarTooltip");
		if(MostrarTooltip != null){
			if(MostrarTooltip.equalsIgnoreCase("true") || MostrarTooltip.equalsIgnoreCase("false")){
				painelChartMostrarTooltip =  Boolean.parseBoolean(MostrarTooltip);
			}else{
				painelChartMostrarTooltip = false;
			}
		}else{
			painelChartMostrarTooltip = false;
		}
		frame.setPainelChartMostrarTooltip(painelChartMostrarTooltip);


		String imprimir = this.getParameter("imprimir");
		if(imprimir != null){
			if(imprimir.equalsIgnoreCase("true") || imprimir.equalsIgnoreCase("false")){
				painelChartImprimir =  Boolean.parseBoolean(imprimir);
			}else{
				painelChartImprimir = false;
			}
		}else{
			painelChartImprimir = false;
		}
		frame.setPainelChartImprimir(painelChartImprimir);


		String preencherZoom = this.getParameter("preencherZoom");
		if(preencherZoom != null){
			if(preencherZoom.equalsIgnoreCase("true") || preencherZoom.equalsIgnoreCase("false")){
				painelChartZoomMousePreenchido =  Boolean.parseBoolean(preencherZoom);
			}else{
				painelChartZoomMousePreenchido = false;
			}
		}else{
			painelChartZoomMousePreenchido = false;
		}
		frame.setPainelChartZoomMousePreenchido(painelChartZoomMousePreenchido);


		String chartsalvar = this.getParameter("painelChartSalvar");
		if(chartsalvar != null){
			if(chartsalvar.equalsIgnoreCase("true") || chartsalvar.equalsIgnoreCase("false")){
				painelChartSalvar =  Boolean.parseBoolean(chartsalvar);
			}else{
				painelChartSalvar = false;
			}
		}else{
			painelChartSalvar = false;
		}
		frame.setPainelChartSalvar(painelChartSalvar);


		String largura = this.getParameter("painelChartLargura");
		if(largura == null){
			painelChartLargura = 249;
		}else{
			// Integer.parseInt throws NumberFormatException on non-numeric text.
			painelChartLargura =  Integer.parseInt(largura);
		}
		// The popup is twice the applet size; with the defaults 249 × 150 it gets 498 × 300.
		frame.setPainelChartLargura(painelChartLargura*2);

		String altura = this.getParameter("painelChartAltura");
		if(altura == null){
			painelChartAltura = 150;
		}else{
			painelChartAltura =  Integer.parseInt(altura);
		}
		frame.setPainelChartAltura(painelChartAltura*2);

		String strCorFundoPainelSuperior = this.getParameter("corFundoPainelSuperior");
		if(strCorFundoPainelSuperior != null){
			corFundoPainelSuperior = Color.decode(strCorFundoPainelSuperior);
		}
		// When the parameter is absent, the field stays null and null is passed on; configCores
		// skips null colours.
		frame.setCorFundoPainelSuperior(corFundoPainelSuperior);

		String strCorFundoPainelInferior = this.getParameter("corFundoPainelInferior");
		if(strCorFundoPainelInferior != null){
			corFundoPainelInferior = Color.decode(strCorFundoPainelInferior);
		}
		frame.setCorFundoPainelInferior(corFundoPainelInferior);

		String strcorFundoGrafico = this.getParameter("corFundoGrafico");
		if(strcorFundoGrafico != null){
			corFundoGrafico = Color.decode(strcorFundoGrafico);
		}
		frame.setCorFundoGrafico(corFundoGrafico);

		String strcorLinhasFundoGraficoY = this.getParameter("corLinhasFundoGraficoY");
		if(strcorLinhasFundoGraficoY != null){
			corLinhasFundoGraficoY = Color.decode(strcorLinhasFundoGraficoY);
		}
		frame.setCorLinhasFundoGraficoY(corLinhasFundoGraficoY);

		String strcorLinhasFundoGraficoX = this.getParameter("corLinhasFundoGraficoX");
		if(strcorLinhasFundoGraficoX != null){
			corLinhasFundoGraficoX = Color.decode(strcorLinhasFundoGraficoX);
		}
		frame.setCorLinhasFundoGraficoX(corLinhasFundoGraficoX);

		String strcorFonteEixoY = this.getParameter("corFonteEixoY");
		if(strcorFonteEixoY != null){
			corFonteEixoY = Color.decode(strcorFonteEixoY);
		}
		frame.setCorFonteEixoY(corFonteEixoY);

		String strcorFonteEixoX = this.getParameter("corFonteEixoX");
		if(strcorFonteEixoX != null){
			corFonteEixoX = Color.decode(strcorFonteEixoX);
		}
		frame.setCorFonteEixoX(corFonteEixoX);

		String strcorTituloGrafico = this.getParameter("corTituloGrafico");
		if(strcorTituloGrafico != null){
			corTituloGrafico = Color.decode(strcorTituloGrafico);
		}
		frame.setCorTituloGrafico(corTituloGrafico);

		String strcorPreenchimentoGrafico = this.getParameter("corPreenchimentoGrafico");
		if(strcorPreenchimentoGrafico != null){
			corPreenchimentoGrafico = Color.decode(strcorPreenchimentoGrafico);
		}
		frame.setCorPreenchimentoGrafico(corPreenchimentoGrafico);

		String strcorFontePainelInferior = getParameter("corFontePainelInferior");
		if(strcorFontePainelInferior != null){
			corFontePainelInferior = Color.decode(strcorFontePainelInferior);
		} else{
			corFontePainelInferior = Color.BLACK;
		}
		frame.setCorFontePainelInferior(corFontePainelInferior);

		String strcorLinhaGrafico = getParameter("corLinhaGrafico");
		if(strcorLinhaGrafico != null){
			corLinhaGrafico=Color.decode(strcorLinhaGrafico);
		} else{
			// Set to null when absent; configPlot still passes it to the area renderer as the
			// outline paint.
			corLinhaGrafico=null;
		}
		frame.setCorLinhaGrafico(corLinhaGrafico);

		// Titles and font specs stay null when absent, and configTitulo then keeps the chart's
		// current title text or font.
		String strtituloSidPrincipal = getParameter("tituloSidPrincipal");
		if(strtituloSidPrincipal != null){
			tituloSidPrincipal=strtituloSidPrincipal;
		} 

		String strtituloLPPrincipal = getParameter("tituloLPPrincipal");
		if(strtituloLPPrincipal != null){
			tituloLPPrincipal=strtituloLPPrincipal;
		} 

		String strtituloSidPop = getParameter("tituloSidPop");
		if(strtituloSidPop != null){
			tituloSidPop=strtituloSidPop;
		} 

		String strtituloLPPop = getParameter("tituloLPPop");
		if(strtituloLPPop != null){
			tituloLPPop=strtituloLPPop;
		} 

		String strfonteSidPrincipal = getParameter("fonteSidPrincipal");
		if(strfonteSidPrincipal != null){
			fonteSidPrincipal=strfonteSidPrincipal;
		} 

		String strfonteLPPrincipal = getParameter("fonteLPPrincipal");
		if(strfonteLPPrincipal != null){
			fonteLPPrincipal=strfonteLPPrincipal;
		} 

		String strfonteLPPop = getParameter("fonteLPPop");
		if(strfonteLPPop != null){
			fonteLPPop=strfonteLPPop;
		} 

		String strfonteSidPop = getParameter("fonteSidPop");
		if(strfonteSidPop != null){
			fonteSidPop=strfonteSidPop;
		} 

		// One timestamp anchors both default windows. The intraday window reaches 7 × 86,400,000 =
		// 604,800,000 ms back and the daily window 365 × 86,400,000 = 31,536,000,000 ms back.
		// Because DIA_LONG is long, these products do not overflow int.
		Date dataFinal = new Date();
		long t=dataFinal.getTime();
		longSeteDias=t-7*DIA_LONG;
		longUmAno=t-365*DIA_LONG;

		// Daily requests use dd/MM/yyyy and intraday requests add the time with seconds.
		formataData = new SimpleDateFormat("dd/MM/yyyy");
		formataDataHora = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		formataDataHoraSeg = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

		String horaAbert = getParameter("horaAbertura");
		if(horaAbert==null)
			horaAbertura="9:15";
		else
			horaAbertura=horaAbert;
		frame.setHoraAbertura(horaAbertura);

		String horaEnc = getParameter("horaEncerramento");
		if(horaEnc==null)
			horaEncerramento="16:30";
		else
			horaEncerramento=horaEnc;
		frame.setHoraEncerramento(horaEncerramento);

		// historico only selects the initially shown frequency and the datafim format below; start
		// fetches both histories whatever its value.
		String hist=getParameter("historico");
		if(hist==null)
			historico="BuscaDadosSidCompacto";
		else
			historico=hist;

		frame.setHistorico(historico);

		String url=getParameter("url");
		if(url==null)
			urlServidor="http://dados.example/ws_sid_lp/dados.asmx";
		else
			urlServidor=url;

		ativo=getParameter("ativo");
		if(ativo==null)
			ativo="ITAU4";
		frame.setAtivo(ativo);

		// A missing value means no refresh thread.
		String minutosA = getParameter("minutosAtualizar");
		if(minutosA==null)
			minutosAtualizar=0;
		else
			minutosAtualizar=Integer.parseInt(minutosA);

		fonteDados=getParameter("fonteDados");
		if(fonteDados==null)
			fonteDados="WS";

		// Exactly the two intraday history names choose intraday mode with a seven-day window; any
		// other value selects daily mode with a one-year window.
		if(historico.equalsIgnoreCase("BuscaDadosSid") || historico.equalsIgnoreCase("BuscaDadosSidCompacto")){
			datafim=formataDataHoraSeg.format(dataFinal);
			isIntraDay=true;
			dataInicial=new Date(longSeteDias);
		}else{
			datafim=formataData.format(dataFinal);
			isIntraDay=false;
			dataInicial=new Date(longUmAno);
		}
		frame.setIntraDay(isIntraDay);

		nomeHistoricoLP=" - Daily";
		nomeHistoricoSid=" - Intraday";
		frame.setNomeHistoricoLP(nomeHistoricoLP);
		frame.setNomeHistoricoSid(nomeHistoricoSid);

		// When given, datainiSid is a number of days back from now: "3" gives now − 3 × 86,400,000
		// ms. The int from parseInt is promoted to long by the multiplication with DIA_LONG.
		datainiSid=getParameter("datainiSid");
		if(datainiSid==null){
			dataInicialSid=formataDataHoraSeg.format(new Date(longSeteDias));
		}else{
			dataInicialSid=formataDataHoraSeg.format(new Date(new Date().getTime()-Integer.parseInt(datainiSid)*DIA_LONG));
		}

		// Same day-offset rule for the daily start date, formatted without time.
		datainiLP=getParameter("datainiLP");
		if(datainiLP==null)
			dataInicialLP=formataData.format(new Date(longUmAno));
		else
			dataInicialLP=formataData.format(new Date(new Date().getTime()-Integer.parseInt(datainiLP)*DIA_LONG));

		// Credentials fall back to fixed defaults and are sent with every request in
		// carregarDadosServidor.
		login=getParameter("login");
		if(login == null)
			login="usuario";

		senha=getParameter("senha");
		if(senha == null)
			senha="SENHA_PLACEHOLDER";

	}

	/**
	 * Método que inicializa a thread de atualização dos dados, cria os objetos
	 * necessários ao chart e ajusta posicionamento
	 */
	public void start() {

		// The thread is created only once, and only with a positive interval. run sleeps before
		// its first fetch, so the first refresh comes one interval after start.
		if (threadAtualizar == null){
			if(minutosAtualizar > 0){
				threadAtualizar = new Thread(this,"Atualiza");
				threadAtualizar.start();
			}
		}

		// Both histories are always fetched, so either chart can be shown after a switch without
		// another request. The responses are also handed to frame.
		wsRespLP = carregarDadosServidor("BuscaDadosLPCompacto", dataInicialLP);
		frame.setWsRespLP(wsRespLP);
		wsRespSid = carregarDadosServidor("BuscaDadosSidCompacto", dataInicialSid);
		frame.setWsRespSid(wsRespSid);
		// If either response is "timeout" in any case, the message panel below replaces the whole
		// chart layout.
		if (!wsRespLP.equalsIgnoreCase("timeout") && !wsRespSid.equalsIgnoreCase("timeout")){
			
			// frame is packed and started before configPlot runs, because configPlot reads
			// frame.jfreechartSid, frame.jfreechartLP and frame.xyplot through
			// configurarTitulosTodosGraficos and configCores.
			this.frame.pack();
			frame.start();
			frame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
			// criarDataset(true) fills the two XY datasets, the two series and the two CriaDataset
			// objects that the chart, axis and table steps below read.
			criarDataset(true);
			showStatus("Criando gráfico");
			criachart = new CriaChart();
			jfreechartLP = criachart.criarTimeSeries(xyDataSetLP, ativo + nomeHistoricoLP);
			jfreechartSid = criachart.criarTimeSeries(xyDataSetSid, ativo + nomeHistoricoSid);
			// Panels are built before configPlot because configCores sets their background colour.
			chartpanelSid = configChartPanel(jfreechartSid);
			chartpanelLP = configChartPanel(jfreechartLP);
			// Each configPlot call also reassigns xyplot, so after these two lines it holds the
			// intraday plot until the branch below picks the shown one.
			configPlot(jfreechartLP);
			configPlot(jfreechartSid);
			infopanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
			infopanel.setBorder(null);
			JTextField txtTroca = new JTextField();
			txtExpande = new JTextField();
			txtExpande.setText("Extend");
			txtExpande.setEditable(false);
			txtExpande.setToolTipText("Chart Expand");
			txtExpande.enableInputMethods(false);
			txtExpande.setFont(new Font("Arial", Font.PLAIN, 12));
			txtExpande.setPreferredSize(new Dimension(55, 15));
			txtExpande.setForeground(corFontePainelInferior);			
			txtTroca.setEditable(false);
			txtTroca.setToolTipText("Switch Frequency");
			txtTroca.enableInputMethods(false);
			txtTroca.setForeground(corFontePainelInferior);
			txtTroca.setFont(new Font("Arial", Font.PLAIN, 12));
			model = new ModeloTabela(1, 3);

			// Only the starting frequency's panel is added to the applet; the other stays
			// invisible until a switch click adds it. xyplot and chartpanel are set here because
			// configAxis and the mouse handler read them.
			if(isIntraDay){
				this.add(chartpanelSid,"North");
				txtTroca.setText("Daily");
				corPainel = chartpanelSid.getBackground();
				// configJtableTimeseries creates jtable, so it must run before jtable is added to
				// infopanel further down.
				configJtableTimeseries(timeseriesSid, true, criaDataSetSid);
				chartpanelLP.setVisible(false);
				chartpanelSid.setVisible(true);
				xyplot = jfreechartSid.getXYPlot();
				chartpanel = chartpanelSid;

			}else{
				this.add(chartpanelLP,"North");
				txtTroca.setText(" Intraday");
				corPainel = chartpanelLP.getBackground();
				configJtableTimeseries(timeseriesLP, false, criaDataSetLP);
				chartpanelSid.setVisible(false);
				chartpanelLP.setVisible(true);
				xyplot = jfreechartLP.getXYPlot();
				chartpanel = chartpanelLP;
			}

			// configAxis works on xyplot and the current isIntraDay and sets dateTickUnit, which
			// the next lines copy into the panel.
			configAxis();
			chartpanel.isIntraday = isIntraDay;
			chartpanel.isAvancado = false;
			chartpanel.dateTickUnitPadrao = dateTickUnit;
			chartpanel.formatoDataTickLabel = formatoDataTickLabel;			
			// All panels are capped at three ticks, including the one not shown yet.
			chartpanel.maximoTicksExibir = 3;
			chartpanelSid.maximoTicksExibir = 3;
			chartpanelLP.maximoTicksExibir = 3;
			txtExpande.setBackground(chartpanel.getBackground());
			txtExpande.addActionListener(this);		
			// Clicking "Extend" only shows the already started popup; closing it hides it again,
			// because of HIDE_ON_CLOSE above.
			txtExpande.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent evt){
					frame.setVisible(true);					
				}
			});
			txtTroca.setBackground(chartpanel.getBackground());
			txtTroca.addActionListener(this);
			txtTroca.setPreferredSize(new Dimension(55, 15));
			// The handler receives txtTroca so it can relabel it and re-add it to infopanel.
			txtTroca.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent evt){
					txtTrocaMouseClicked(evt, txtTroca);					
				}
			});
			infopanel.add(jtable);			
			infopanel.add(txtTroca);			
			infopanel.add(txtExpande);
			infopanel.setBackground(chartpanel.getBackground());
			this.add(infopanel, "South");
			// The table, text fields, info panel and applet all take the chart panel's background
			// so the layout reads as one block.
			this.setBackground(chartpanel.getBackground());

		}else{
			// On this failure path none of the chart fields are built, and the mouse and switch
			// handlers are never attached.
			PainelMensagem panelTimeout = new PainelMensagem(mensagemTimeout, corPainelMensagemTimeout, corFonteMensagemTimeout, fonteMensagemTimeout);
			this.add(panelTimeout,"Center");
			this.repaint();
		}
	}

	/**
	 * Método que controla a parte superior do painel Chart, alternado entre
	 * intraday e daily baseado no atributo isIntraDay
	 * 
	 * @param evt
	 * @param txt
	 */
	private void txtTrocaMouseClicked(MouseEvent evt, JTextField txt) {

		// All three info components are removed first so they can be re-added in the order table,
		// switch, expand. jtable must be removed now because configJtableTimeseries below replaces
		// the field with a new table.
		infopanel.remove(jtable);
		infopanel.remove(txt);
		infopanel.remove(txtExpande);
		chartpanel = null;
		org.jfree.data.time.TimeSeries time;
		CriaDataset dataset;
		// Swaps to the other frequency: the shown panel leaves the North position and the other
		// takes it. The switch label then names the frequency a further click would bring back.
		if(isIntraDay){
			this.remove(chartpanelSid);
			this.add(chartpanelLP,"North");
			isIntraDay=false;
			txt.setText(" Intraday");
			xyplot = jfreechartLP.getXYPlot();
			time = timeseriesLP;
			dataset = criaDataSetLP;
			chartpanel = chartpanelLP;
		}else{
			this.remove(chartpanelLP);
			this.add(chartpanelSid,"North");
			isIntraDay=true;
			txt.setText("Daily");
			xyplot = jfreechartSid.getXYPlot();
			time = timeseriesSid;
			dataset = criaDataSetSid;
			chartpanel = chartpanelSid;
		}

		chartpanel.isIntraday = isIntraDay;
		// configAxis must follow the reassignment of xyplot and isIntraDay because it reads both.
		// It also recomputes dateTickUnit for the new frequency.
		configAxis();
		configJtableTimeseries(time, isIntraDay, dataset);
		infopanel.add(jtable);
		infopanel.add(txt);
		infopanel.add(txtExpande);
		// Flips the visibility of the two panels based on whether the intraday panel is visible
		// now; start leaves exactly one of them visible.
		if(chartpanelSid.isVisible()){
			chartpanelSid.setVisible(false);
			chartpanelLP.setVisible(true);
		}else{
			chartpanelSid.setVisible(true);
			chartpanelLP.setVisible(false);
		}

		// dateTickUnit was recomputed by configAxis above, so the panel gets the unit for its own
		// frequency.
		chartpanel.isIntraday = isIntraDay;
		chartpanel.dateTickUnitPadrao = dateTickUnit;
		chartpanel.formatoDataTickLabel = formatoDataTickLabel;

	}

	/**
	 * Both text fields register this listener, but it does nothing; their clicks are handled by
	 * the MouseAdapters added in start.
	 */
	public void actionPerformed(ActionEvent e) { 
	}

	/**
	 * Método que será chamado pelo thread atualizar e controla a atualização dos
	 * dados e do gráfico baseado na hora de abertura e encerramento do pregão.
	 * Apenas para frequencias intraday.
	 */
	public void run(){
		// Trading hours are parsed once per thread, so "9:15" gives horaAb 9 and minAb 15. Later
		// changes to horaAbertura are not seen by a running thread.
		String ab[]=horaAbertura.split(":");
		String en[]=horaEncerramento.split(":");
		int horaAb=Integer.parseInt(ab[0]);
		int minAb=Integer.parseInt(ab[1]);
		int horaEnc=Integer.parseInt(en[0]);
		int minEnc=Integer.parseInt(en[1]);

		// The loop runs while threadAtualizar still names this thread. stop clears the field and
		// interrupts, so the sleep ends and the check then fails.
		while (threadAtualizar == Thread.currentThread()) {
			boolean go = true;
			try {
				// Each pass sleeps first, so every fetch comes one full interval after the
				// previous pass.
				Thread.sleep(60000 * minutosAtualizar);
				int hora=Integer.parseInt(new SimpleDateFormat("HH").format(new Date()));
				int minuto=Integer.parseInt(new SimpleDateFormat("mm").format(new Date()));
				// Outside trading hours the fetch is skipped. With 9:15–16:30, a wake at 9:14 or
				// 16:31 is skipped, while 9:15 and 16:30 themselves still fetch, since both bounds
				// are inclusive to the minute.
				if(hora < horaAb || (hora==horaAb && minuto < minAb)|| hora > horaEnc || (hora==horaEnc && minuto > minEnc)){
					go = false;
				}      
				if(go){
					// The network call runs on this background thread, and only the dataset merge
					// goes to the Swing event thread through invokeAndWait, which blocks until it
					// is done. A "timeout" response leaves the chart unchanged.
					wsRespSid = carregarDadosServidor("BuscaDadosSidCompacto", dataInicialSid);
					if(!wsRespSid.equalsIgnoreCase("timeout"))
					SwingUtilities.invokeAndWait(new Runnable() { public void run() { criarDataset(false); } });
				}
			} catch (InterruptedException | InvocationTargetException e) {
				// An interrupt from stop lands here, and the loop condition then ends the thread.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Método executado para interromper a thread atualizar e defini-la como null
	 */
	public void stop() {
		// Clearing the field before interrupting means run's loop sees a non-matching field as
		// soon as its sleep is broken.
		Thread thread = threadAtualizar;
		threadAtualizar = null;
		if(thread != null)
			thread.interrupt();
	}

	/**
	 * Método executado para definir thread atualizar como null
	 */
	public void destroy() {
		// Without an interrupt, a running thread only leaves its loop after its current pass ends.
		threadAtualizar = null;
	}

	/**
	 * Método que cria o objeto tipo timeseries que irá conter os dados a serem
	 * exibidos. Trata se o dataset é novo ou apenas uma atualização dos dados ja
	 * existentes. A criação do timeseries é baseada em CriaDataset.
	 * 
	 * @param isFirst
	 */
	private void criarDataset(boolean isFirst) {
		// The first call builds both CriaDataset objects from the stored responses and keeps their
		// datasets and series; start builds the charts from these.
		if (isFirst){
			criaDataSetSid =  new CriaDataset(wsRespSid,"BuscaDadosSidCompacto",ativo);
			xyDataSetSid = criaDataSetSid.criaXYDataSetSidCompacto(eixoYPercent);
			timeseriesSid = criaDataSetSid.getTimeseries();
			criaDataSetLP =  new CriaDataset(wsRespLP,"BuscaDadosLPCompacto",ativo);
			xyDataSetLP = criaDataSetLP.criaXYDataSetLPCompacto(eixoYPercent);
			timeseriesLP = criaDataSetLP.getTimeseries();
		}else{
			// On the refresh path, the new response is parsed into a separate series and only
			// items beyond the current count are appended to the existing series. The charts
			// backed by that series update without being rebuilt.
			CriaDataset CriaDatasetNovoSid = new CriaDataset(wsRespSid,"BuscaDadosSidCompacto",ativo);
			CriaDatasetNovoSid.criaXYDataSetSidCompacto(eixoYPercent);
			updatedTimeseries = CriaDatasetNovoSid.getTimeseries();
			int last = updatedTimeseries.getItemCount();
			// Example: 100 items shown and 103 received gives dif 3, and the loop copies indices
			// 100, 101 and 102, in order. An equal or smaller count changes nothing, and the old
			// criaDataSetSid is kept.
			int dif = last-timeseriesSid.getItemCount();
			if (dif>0){
				criaDataSetSid = CriaDatasetNovoSid;
				// The popup's dataset and series are updated in step, so both windows show the
				// same intraday points.
				frame.criaDataSetSid = CriaDatasetNovoSid;
				for(int x = 0; x < dif ; x++){
					timeseriesSid.add(updatedTimeseries.getTimePeriod(last-(dif-x)),updatedTimeseries.getValue(last-(dif-x)));
					frame.timeseriesSid.add(updatedTimeseries.getTimePeriod(last-(dif-x)),updatedTimeseries.getValue(last-(dif-x)));
				}
			}
		}
		// Runs on both paths and reads the last value of whichever intraday CriaDataset is
		// current.
		ultimoValorsid=String.valueOf(criaDataSetSid.valor.lastElement());
	}

	/**
	 * Método que realiza a chamada do webservice solicitando os dados conforme
	 * frequencia(historico)
	 * 
	 * @param historico
	 * @param dataini
	 */
	private String carregarDadosServidor(String historico, String dataini) {
		// Returns the raw service response, or "timeout" when it is empty or the request throws;
		// callers test for that text with equalsIgnoreCase.
		String wsResp = "";
		showStatus("Contatando servidor de dados");
		// dataAgora, sent as "datafim", is the current moment to the second, whatever history is
		// requested.
		String dataAgora = formataDataHoraSeg.format(new Date());

		WS ws=new WS();
		ws.setServiceAddress(urlServidor);
		ws.setNomeServico(historico);
		ws.adicionarParametro("Ativo",ativo);
		ws.adicionarParametro("dataini",dataini);
		ws.adicionarParametro("datafim",dataAgora);
		ws.adicionarParametro("login",login);
		ws.adicionarParametro("senha",senha);
		try {
			wsResp=ws.enviaRequisicao();
			if(wsResp.matches("") || wsResp==null){
				wsResp="timeout";
				System.err.println("WS não enviou nenhum dado para a combinação: Historico: "+historico+" ativo:"+ativo+ " dataini: "+dataini+" datafim:"+datafim);
			}
		} catch (Exception e) {
			// Any exception is printed and mapped to the same "timeout" text, so start shows the
			// message panel and run skips the update.
			e.printStackTrace();
			wsResp="timeout";
		}
		return wsResp;	
	}

	/**
	 * Método que cria o objeto de visualização da tabela e o atualiza utilizando três
	 * colunas (valor, variação % com sinal e data). A segunda coluna apresenta cor
	 * verde, vermelha ou a cor da fonte do painel inferior
	 * 
	 * @param timeseries
	 * @param intraDay
	 * @param criaDataSet
	 */
	private void configJtableTimeseries(org.jfree.data.time.TimeSeries timeseries, boolean intraDay, CriaDataset criaDataSet){

		// Shows the latest item, so the series must hold at least one item. The same index is used
		// for criaDataSet's value list and for retornaVariacao, which picks its dataset from the
		// field isIntraDay rather than from intraDay, so callers set that field first.
		int lastIndex = timeseries.getItemCount()-1;
		TimeSeriesDataItem timeseriesdataitemLast = timeseries.getDataItem(lastIndex);
		long last = timeseriesdataitemLast.getPeriod().getMiddleMillisecond();
		double lastValue = retornaVariacao(lastIndex).doubleValue();
		String sinal = "";
		Color cor; 
		// Colour rule: zero keeps the panel font colour, negative is red, and positive is green
		// with a "+" prefix. A negative number already carries "-" from String.valueOf, so 1.25
		// shows "+1.25%" and -0.4 shows "-0.4%".
		if(lastValue == 0){
			cor = corFontePainelInferior;
		}else if(lastValue < 0){
			cor = Color.RED;
		} else{
			sinal = "+";
			cor = Color.decode("#04FF00");
		}
		// A new renderer is made on each call and kept in the field so chartMouseMoved can
		// recolour it.
		textcellrenderer = new TextCellRenderer();		
		textcellrenderer.setForeground(cor);
		model.setValueAt(new Double(criaDataSet.valor.elementAt(lastIndex).toString()),0, 0);
		model.setValueAt(sinal.concat(String.valueOf(lastValue).concat("%").replace(",", ".")),0, 1);
		// Column 2 holds the period's middle millisecond as a Long, which the DateCellRenderer
		// below formats.
		model.setValueAt(new Long(last) ,0,2);
		// A new JTable is built on the shared model each time, and callers add it to infopanel
		// afterwards.
		jtable = new JTable(model);
		// Background, selection and grid use the chart panel colour so the table blends into the
		// panel.
		jtable.setSelectionBackground(corPainel);
		jtable.setBackground(corPainel);
		jtable.setGridColor(corPainel);
		jtable.setMaximumSize(new java.awt.Dimension(1, 1));
		jtable.setForeground(corFontePainelInferior);
		// The date column shows the time of day only for intraday data.
		if(intraDay){
			this.datecellrenderer = new DateCellRenderer(new SimpleDateFormat("MM/dd/y HH:mm"));	
		}else{
			this.datecellrenderer = new DateCellRenderer(new SimpleDateFormat("MM/dd/y"));
		}
		FormatadorDecimal fd = new FormatadorDecimal();
	    // The value column's number format comes from FormatadorDecimal applied to the first
	    // intraday value, for both frequencies.
	    NumberCellRenderer numbercellrenderer = new NumberCellRenderer(fd.setarFormatoDecimal(criaDataSetSid.primeiroValor(),false,true));
	    jtable.getColumnModel().getColumn(0).setCellRenderer(numbercellrenderer);				
		jtable.getColumnModel().getColumn(1).setCellRenderer(textcellrenderer);
		jtable.getColumnModel().getColumn(2).setCellRenderer(datecellrenderer);	
		jtable.getColumnModel().getColumn(0).setPreferredWidth(50);
		jtable.getColumnModel().getColumn(1).setPreferredWidth(50);
		jtable.getColumnModel().getColumn(2).setPreferredWidth(100);
	}

	/**
	 * Método da interface ChartMouseListener que será ativado ao mover o mouse
	 * sobre o gráfico. Atualiza a tabela com valor, variação e data do ponto
	 * indicado pelo crosshair de eixo X.
	 * 
	 * @param ChartMouseEvent
	 */
	public void chartMouseMoved(ChartMouseEvent chartmouseevent){

		if (chartmouseevent!=null){

			String sinal=""; 
			// The domain crosshair is locked on data by configPlot, so its value is the time of a
			// data point, or 0 before any crosshair has been set.
			double d1 = xyplot.getDomainCrosshairValue();
			// The horizontal crosshair is switched on here with the first move, after configPlot
			// left it hidden.
			xyplot.setRangeCrosshairVisible(this.painelChartHorizCrossHair);
			org.jfree.data.time.TimeSeries timeseries;
			int index;
			// The crosshair time is truncated to a Minute or a Day to match the series' period
			// type. TimeSeries.getIndex returns a negative number when that period is absent.
			if(isIntraDay){
				timeseries = timeseriesSid;
				index = timeseriesSid.getIndex(new Minute(new Date((long)d1)));

			}else{
				index=timeseriesLP.getIndex(new Day(new Date((long)d1)));
				timeseries=timeseriesLP;
			}

			int lastIndex = timeseries.getItemCount()-1;
			// Unmatched periods and the unset crosshair both fall back to the latest item.
			if(index < 0 || d1 == 0){
				index = lastIndex;
			}

			double var = retornaVariacao(index).doubleValue();
			Color cor; 
			if(var == 0){
				cor = corFontePainelInferior;
			}else if(var < 0){
				cor = Color.RED;
			} else{
				sinal="+";
				cor = Color.decode("#04FF00");
			}
			// Renderers are set again because the switch click replaces jtable with a new table.
			jtable.getColumnModel().getColumn(1).setCellRenderer(textcellrenderer);
			jtable.getColumnModel().getColumn(2).setCellRenderer(datecellrenderer);
			textcellrenderer.setForeground(cor);
			// The value comes from the CriaDataset of the current frequency, at the same index as
			// the series item.
			if(isIntraDay){
				model.setValueAt(new Double(criaDataSetSid.valor.elementAt(index).toString()),0, 0);
			}else{
				model.setValueAt(new Double(criaDataSetLP.valor.elementAt(index).toString()),0, 0);
			}
			model.setValueAt(sinal.concat(String.valueOf(var).concat("%").replace(",", ".")),0, 1);
			model.setValueAt(new Long(timeseries.getDataItem(index).getPeriod().getMiddleMillisecond()) ,0,2);
		}
	}
	/**
	 * Percent change at index, taken from the CriaDataset of the shown frequency; the index must
	 * come from that frequency's series.
	 */
	public Number retornaVariacao(int index){
		Number n;
		if(isIntraDay){
			n = new Double(criaDataSetSid.getPercentual(index).doubleValue());
		}else{
			n = new Double(criaDataSetLP.getPercentual(index).doubleValue());
		}
		return n;

	}

	/*Metodo obrigatorio*/
	public void chartMouseClicked(ChartMouseEvent chartmouseevent1){

	}

	/**
	 * Método que configura o chartpanel com as opções desejadas. Os parâmetros
	 * relacionados ao chartpanel constam no HTML.
	 * 
	 * @param jfreechart
	 */
	public ChartPanelMod configChartPanel(JFreeChart jfreechart) {
		// The size arguments are the page width and height twice, then doubled, giving 249, 150,
		// 249, 150, 498, 300 with the defaults. After true come the properties, save, print, zoom
		// and tooltip flags from init.
		ChartPanelMod chartpanel = new ChartPanelMod(jfreechart,
				painelChartLargura,
				painelChartAltura,
				painelChartLargura,
				painelChartAltura,
				(painelChartLargura*2),
				painelChartAltura*2,
				true,
				painelChartVerPropriedades,
				painelChartSalvar,
				painelChartImprimir,
				painelChartVerZoom,
				painelChartMostrarTooltip);
		chartpanel.setName(ativo);
		chartpanel.setAutoscrolls(true);
		// Mouse zooming is enabled, and the zoom rectangle fill then follows the preencherZoom
		// parameter.
		chartpanel.setMouseZoomable(true,true);
		// Registers this applet so chartMouseMoved refreshes the table.
		chartpanel.addChartMouseListener(this);
		chartpanel.setFillZoomRectangle(this.painelChartZoomMousePreenchido);
		return chartpanel;
	}

	/**
	 * Método que configura o objeto xyplot com as opções desejadas. Este objeto
	 * contém o dataset e o renderer.
	 * 
	 * @param jfreechart
	 */
	public void configPlot(JFreeChart jfreechart){
		// Assigns the field xyplot as a side effect, so the helpers called next, configCores in
		// particular, work on this chart's plot. A chart whose plot is null is left unconfigured.
		if((this.xyplot = (XYPlot) jfreechart.getPlot()) != null){	
			// The titles of all four charts, applet and popup, are reapplied on every call. This
			// runs before configCores because replacing a title resets its paint.
			configurarTitulosTodosGraficos();
			configCores();
			// The area renderer fills with corPreenchimentoGrafico and outlines with
			// corLinhaGrafico, which is null when the parameter was absent.
			XYAreaRenderer xyarearenderer = new XYAreaRenderer(4);
			xyarearenderer.setOutline(true);
			xyarearenderer.setOutlinePaint(corLinhaGrafico);
			xyarearenderer.setPaint(corPreenchimentoGrafico);	
			// Grid lines get a thin 0.5 stroke only when enabled; otherwise the plot's default
			// stroke is kept.
			if(gridYLinha){
				xyplot.setRangeGridlineStroke(new BasicStroke(.5f));
			}
			if(gridXLinha){
				xyplot.setDomainGridlineStroke(new BasicStroke(.5f));
			}
			xylineandshaperenderer.setBaseShapesVisible(false);
			xyplot.setRenderer(xyarearenderer);
			// The vertical crosshair snaps to data points, which chartMouseMoved relies on to look
			// the point up by period.
			xyplot.setDomainCrosshairLockedOnData(true);//cursor de eixo X follow dos dados			
			xyplot.setDomainCrosshairVisible(this.painelChartVertCrossHair);//traz a linha do crosshair em X
			Stroke st = new BasicStroke(.5f);
			xyplot.setDomainCrosshairStroke(st);			
			xyplot.setRangeCrosshairStroke(st);
			xyplot.setRangeCrosshairLockedOnData(false);//cursor de eixo Y livre dos dados
			xyplot.setRangeCrosshairVisible(false);//nao traz a linha do crosshair em Y
		}
	}

	/**
	 * Método que configura os títulos para aplicar ou não
	 */
	private void configurarTitulosTodosGraficos() {		this.configTitulo(jfreechartSid, tituloSidPrincipal, fonteSidPrincipal);
	this.configTitulo(jfreechartLP,tituloLPPrincipal, fonteLPPrincipal);
	// Popup charts use their own title and font parameters and are read from frame's fields.
	this.configTitulo(frame.jfreechartSid, tituloSidPop, fonteSidPop);
	this.configTitulo(frame.jfreechartLP,tituloLPPop, fonteLPPop);

	}

	/**
	 * Método que configura os eixos X e Y com valores e datas condizentes e
	 * exclui da linha do tempo os dias úteis e minutos sem dados.
	 */
	public void configAxis(){
		
		// Reads xyplot and isIntraDay, which the caller must set first. The old domain axis is
		// read only so its label settings can be copied onto the DateAxis that replaces it.
		ValueAxis axisD=xyplot.getDomainAxis();
		NumberAxis nAxisR=(NumberAxis)xyplot.getRangeAxis();

		FormatadorDecimal fd = new FormatadorDecimal();
		// exibe no eixo Y em percentual
		if(this.eixoYPercent){
			// Percent mode formats range ticks as, for example, 0.0125 → "1.25%". Otherwise the
			// format comes from FormatadorDecimal applied to the first intraday value, for either
			// frequency.
			nAxisR.setNumberFormatOverride(new DecimalFormat("0.00%"));
		}
		// exibe no eixo Y numero normal
		else{

			nAxisR.setNumberFormatOverride(fd.setarFormatoDecimal(criaDataSetSid.primeiroValor(),false,true));
		}

		Date dt1;
		Date dt2;
        // The first and last period starts of the shown series bound the walks below, so the
        // series must not be empty.
        if(isIntraDay){
        	dt1 = new Date(timeseriesSid.getDataItem(0).getPeriod().getFirstMillisecond());
        	dt2 = new Date (timeseriesSid.getDataItem(timeseriesSid.getItemCount()-1).getPeriod().getFirstMillisecond());
		}else{
        	dt1 = new Date(timeseriesLP.getDataItem(0).getPeriod().getFirstMillisecond());
        	dt2 = new Date (timeseriesLP.getDataItem(timeseriesLP.getItemCount()-1).getPeriod().getFirstMillisecond());
		}


		Day d = new Day(dt1);
		Day d1 = new Day(dt2);
		Calendar cal = new GregorianCalendar();
		axisD.setTickLabelsVisible(true);
		axisD.setPositiveArrowVisible(false);
		axisD.setVerticalTickLabels(dataEixoXVertical);
		// A fresh DateAxis is installed on each call. Only vertical labels and tick paint carry
		// over from the previous axis.
		DateAxis axisDate = new DateAxis();
		axisDate.setIntraDay(isIntraDay);		
		axisDate.setTickMarkPosition(DateTickMarkPosition.MIDDLE);	
		axisDate.setLowerMargin(0D);
		xyplot.setDomainAxis(axisDate);
		axisDate.setVerticalTickLabels(axisD.isVerticalTickLabels()); // o novo eixo mantém os ajustes do anterior
		axisDate.setTickLabelPaint(axisD.getTickLabelPaint());
		xyplot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_RIGHT);		
		// ControleTick produces the tick unit and date format. The unit is also kept in
		// dateTickUnit for the chart panel.
		ControleTick ct =  new ControleTick(axisDate, isIntraDay,2);		
		dateTickUnit = ct.gerarTick();
		axisDate.setTickUnit(dateTickUnit);			
		axisDate.setDateFormatOverride(ct.getDateFormat());
		
		SegmentedTimeline s;	


		
		if(isIntraDay){
			String[] arrHr = horaAbertura.split(":");
			int hr = Integer.parseInt(arrHr[0]);
			int mn = Integer.parseInt(arrHr[1]);			
			// Opening and closing times are converted to milliseconds since midnight. 9:15 gives 9
			// × 3,600,000 + 15 × 60,000 = 33,300,000, and 16:30 gives 59,400,000.
			long inicio = (hr*3600000) + (mn*60000);

			String[] arrHrEnc = horaEncerramento.split(":");
			int hrEnc = Integer.parseInt(arrHrEnc[0]);
			int mnEnc = Integer.parseInt(arrHrEnc[1]);
			long fim = (hrEnc*3600000) + (mnEnc*60000);

			// segmentos de 15 minutos incluídos (pregão) e excluídos no dia
			long incluir = (fim-inicio)/SegmentedTimeline.FIFTEEN_MINUTE_SEGMENT_SIZE+ 1L;
			// Taking a segment as 15 minutes (900,000 ms), the defaults give included = 26,100,000
			// / 900,000 + 1 = 30 and excluded = 60,300,000 / 900,000 − 1 = 66. The +1 and −1 keep
			// the total at 96 segments, the full 24 hours.
			long excluir = ((DIA_LONG-fim + inicio)/SegmentedTimeline.FIFTEEN_MINUTE_SEGMENT_SIZE) -1L;
			s = SegmentedTimeline.intraday((int)incluir,(int)excluir);

			// Segments start at the opening time on a Monday, and weekends are dropped by the
			// Monday-to-Friday base timeline.
			s.setStartTime(SegmentedTimeline.FIRST_MONDAY_AFTER_1900 + inicio);
			s.setBaseTimeline(SegmentedTimeline.newMondayThroughFridayTimeline());
			s.addBaseTimelineExclusions(dt1.getTime(),dt2.getTime());

			while(!d.equals(d1)){ //	enquanto for dias diferentes
				if(!criaDataSetSid.todosDias.contains(d)){ //caso seja dia não presente no dataset
					cal.setTime(new Date(d.getMiddleMillisecond()));					
					if(cal.get(Calendar.DAY_OF_WEEK)!=cal.SATURDAY && cal.get(Calendar.DAY_OF_WEEK)!=cal.SUNDAY){//dia útil sem dados é tratado como feriado
						s.addBaseTimelineException(new Date(d.getFirstMillisecond()));//adiciona dia de feriado
					}
				}
				d = new Day(new Date(d.getMiddleMillisecond()+DIA_LONG));
			}
			// Then a 15-minute walk from the first to the last data time marks weekday slots with
			// no data as exceptions, so gaps inside trading hours take no width. dt1 is advanced
			// in place, so after this loop it no longer holds the first date.
			while(dt1.before(dt2)){
				if(!criaDataSetSid.todosMinutos.contains(new Minute(dt1))){
					cal.setTime(new Date(dt1.getTime()));
					if(cal.get(Calendar.DAY_OF_WEEK)!=cal.SATURDAY && cal.get(Calendar.DAY_OF_WEEK)!=cal.SUNDAY){
						s.addException(dt1);
					}
				}
				dt1.setTime(dt1.getTime() + SegmentedTimeline.FIFTEEN_MINUTE_SEGMENT_SIZE);
			}

		}else{			
			
			// Daily mode uses a Monday-to-Friday timeline and excludes each weekday between the
			// first and last data day that has no data, so the daily line has no gaps.
			s = SegmentedTimeline.newMondayThroughFridayTimeline();			
			while(!d.equals(d1)){
				if(!criaDataSetLP.todosDias.contains(d)){
					cal.setTime(new Date(d.getMiddleMillisecond()));
					if(cal.get(Calendar.DAY_OF_WEEK)!=cal.SATURDAY && cal.get(Calendar.DAY_OF_WEEK)!=cal.SUNDAY){
						s.addException(new Date(d.getFirstMillisecond()));
					}
				}
				d = new Day(new Date(d.getMiddleMillisecond()+DIA_LONG));
			}	

		}
		// The timeline is installed only after all its exceptions have been added.
		axisDate.setTimeline(s);
		
		xyplot.getDomainAxis().setVisible(true);
		xyplot.getRangeAxis().setVisible(true);

	}

	/**
	 * Método que adiciona ao fundo do gráfico uma IntervalMarker cobrindo o dia
	 * do penúltimo dado
	 * 
	 * @param jfreechart
	 * @param ts
	 * @param texto
	 */
	public void configIntervalMark(JFreeChart jfreechart,org.jfree.data.time.TimeSeries ts,String texto){

		// Shades the whole day of the second-to-last item, from its first to its last millisecond,
		// behind the data; the series needs at least two items.
		XYPlot xyplot = (XYPlot)jfreechart.getPlot();
		int size = ts.getItemCount(); 
		double d = ts.getDataItem(size-2).getPeriod().getFirstMillisecond();
		Day dia = new Day (new Date((long)d));
		IntervalMarker intervalmarker = new IntervalMarker(dia.getFirstMillisecond(), dia.getLastMillisecond());
		intervalmarker.setLabelOffsetType(LengthAdjustmentType.EXPAND);
		intervalmarker.setPaint(new Color(150, 150, 255));
		xyplot.addDomainMarker(intervalmarker,Layer.BACKGROUND);

	}

	/**
	 * Método que configura a Marker que indica o último dado
	 * 
	 * @param jfreechart
	 * @param ts
	 */
	public void configMark(JFreeChart jfreechart,org.jfree.data.time.TimeSeries ts){

		// Draws a blue vertical line at the start of the last item's period, labelled with
		// ultimoValorsid, so criarDataset must have run first.
		XYPlot xyplot = (XYPlot)jfreechart.getPlot();
		int size = ts.getItemCount(); 
		double d1 = ts.getDataItem(size-1).getPeriod().getFirstMillisecond();
		ValueMarker valueMarker = new ValueMarker(d1);
		valueMarker.setPaint(Color.blue);
		valueMarker.setLabel(ultimoValorsid);
		valueMarker.setLabelAnchor(RectangleAnchor.TOP_LEFT);
		valueMarker.setLabelTextAnchor(TextAnchor.TOP_RIGHT);
		xyplot.addDomainMarker(valueMarker);

	}

	/**
	 * Método que configura as cores dos elementos do gráfico.
	 */
	public void configCores(){

		// Each colour is applied only when set, and to both the applet's and the popup's charts;
		// colours left null in init keep the chart defaults.
		if(corFundoPainelSuperior!=null){
			jfreechartLP.setBackgroundPaint(corFundoPainelSuperior);
			frame.jfreechartLP.setBackgroundPaint(corFundoPainelSuperior);
			jfreechartSid.setBackgroundPaint(corFundoPainelSuperior);
			frame.jfreechartSid.setBackgroundPaint(corFundoPainelSuperior);
		}
		if(corTituloGrafico!=null){
			jfreechartLP.getTitle().setPaint(corTituloGrafico);
			frame.jfreechartLP.getTitle().setPaint(corTituloGrafico);
			jfreechartSid.getTitle().setPaint(corTituloGrafico);
			frame.jfreechartSid.getTitle().setPaint(corTituloGrafico);
		}
		if(corFundoGrafico!=null){
			// Plot colours go to xyplot, the plot configPlot just assigned, and to frame.xyplot.
			xyplot.setBackgroundPaint(corFundoGrafico);
			frame.xyplot.setBackgroundPaint(corFundoGrafico);
		}
		if(corLinhasFundoGraficoX!=null){
			xyplot.setDomainGridlinePaint(corLinhasFundoGraficoX);
			frame.xyplot.setDomainGridlinePaint(corLinhasFundoGraficoX);
		}
		if(corLinhasFundoGraficoY!=null){
			xyplot.setRangeGridlinePaint(corLinhasFundoGraficoY);
			frame.xyplot.setRangeGridlinePaint(corLinhasFundoGraficoY);
		}
		if(corFundoPainelInferior!=null){
			// The lower panel colour goes to both chart panels, and start copies it from there to
			// the info panel, the text fields and the applet.
			chartpanelLP.setBackground(corFundoPainelInferior);
			chartpanelSid.setBackground(corFundoPainelInferior);
		} 
		// Axis label colours apply only to the current xyplot. configAxis later copies the domain
		// tick paint onto its new DateAxis.
		if(corFonteEixoY!=null)
			xyplot.getRangeAxis().setTickLabelPaint(corFonteEixoY);
		if(corFonteEixoX!=null)
			xyplot.getDomainAxis().setTickLabelPaint(corFonteEixoX);
	}

	/**
	 * Método que configura o título e a fonte do título do gráfico.
	 * 
	 * @param jfreechart
	 * @param newTit
	 * @param strFont
	 */
	public void configTitulo(JFreeChart jfreechart, String newTit, String strFont){
		Font font;
		// A null font spec keeps the current title font; otherwise Font.decode parses specs such
		// as "Arial-10" (name and size).
		if(strFont==null){
			font = jfreechart.getTitle().getFont();
		}else{
			font = Font.decode(strFont);
		}

		String tit=jfreechart.getTitle().getText();
		// A null newTit keeps the current text, so calling this with null title and font rebuilds
		// an equivalent title.
		if(newTit!=null)
			tit=newTit;

		// A new TextTitle replaces the old one, and any paint set on the old title is not carried
		// over.
		jfreechart.setTitle(new TextTitle(tit,font));

	}


	/**
	 * Empty entry point; the applet is driven by init, start, stop and destroy.
	 */
	public static void main(String[] args) {
	}


}
