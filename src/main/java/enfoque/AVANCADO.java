package enfoque;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYLineAnnotation;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.DateTickMarkPosition;
import org.jfree.chart.axis.DateTickUnit;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.time.Day;
import org.jfree.data.time.Minute;
import org.jfree.data.time.TimeSeriesDataItem;
import org.jfree.data.xy.OHLCDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.DateCellRenderer;

public class AVANCADO extends JApplet implements ChartMouseListener, Runnable, ActionListener {

	private static final long serialVersionUID = 971412082253177014L;
	public String mensagemTimeout="Problems with server. Please, back later."; // Mensagem mostrada quando não for possível acessar o servidor de dados.
	public Color corPainelMensagemTimeout=Color.red; // Cor de de fundo utilizada na mensagem de erro quando não for possível acessar o servidor de dados.
	public Color corFonteMensagemTimeout=Color.BLACK; // Cor da fonte da mensagem de erro
	public XYLineAnnotation linhaUsuario;
	public boolean primeiraExecucao=true;
	public boolean forcarAtualizacao=false;
	public String PeriodoSelecionado;
	public int multiplicadorPeriodoSelecionado;
	public CriaDataset criaDSindice;
	public XYDataset xydsIndice;
	public boolean alterouHistorico=false;
	public boolean alterouAtivo=false;
	public boolean alterouPeriodo=false;
	public boolean alterouIndice=false;
	public boolean limparIndexador=false;
	public boolean alterouIndexador=false;
	public boolean execBuscaWs=true;
	public Vector vecLabels;
	public Vector vecCombos;
	public JLabel labelAtivo=new JLabel("Symbol:"); // Texto exibido ao lado do combo de ativos
	public JLabel labelIndice=new JLabel("Compare to:"); // Texto exibido ao lado do combo de índices
	public JLabel labelPeriodo=new JLabel("Time:"); // Texto exibido ao lado do combo de períodos
	public JLabel labelHistorico=new JLabel("Frequency:"); // Texto exibido ao lado do combo de hsitórico
	public JLabel labelTipoGrafico=new JLabel("Price display:"); // Texto exibido ao lado do combo de tipos de gráfico do preço
	public JLabel labelIndexador=new JLabel("Index:"); // Texto exibido ao lado do combo de indexadores
	private GridBagLayout gridLayout = new GridBagLayout();
	private GridBagConstraints gridConst = new GridBagConstraints();
	private boolean gridXLinha; // Exibe as linhas no gráfico da série principal na direção X
	private boolean dataEixoXVertical; // Exibe os textos na vertical do eixo X das datas
	private boolean gridYLinha; // Exibe as linhas no gráfico da série principal na direção Y
	private ChartPanelMod chartpanelPrincipal;
	private JPanel infopanel;
	private JPanel combopanel;
	private JButton botaoMontar;
	private JComboBox comboAtivo;
	private JComboBox comboIndice;
	private JComboBox comboPeriodo;
	private JComboBox comboHistorico;
	private JComboBox comboTipoGrafico;
	private JComboBox comboIndexador;
	private JFreeChart jfreechartPrincipal;
	public String fonteMensagemTimeout="Arial-10";
	private String fonteGraficoPrincipal; // Fonte do título do gráfico principal
	private String fonteLabelPainelSuperior; // Fonte dos títulos dos combos do painel superior (ex.: "Ativos:")
	private String fonteComboPainelSuperior; // Fonte dos combos do painel superior
	private String tituloGraficoPrincipal; // Título do gráfico principal
	private Color corFundoPainelSuperior; // Cor de fundo do painel superior onde ficam os combo
	private Color corFundoComboPainelSuperior;
	private Color corPainelGrafico; // Cor de fundo do painel do gráfico (ao redor do objeto Chart) 
	private Color corFontePainelInferior; // Cor de todas as fontes do painel do painel inferior
	private Color corFundoPainelInferior; // Cor do fundo do painel inferior onde ficam as informações dos preços
	private Color corFundoGrafico; // Cor de fundo do gráfico (ao redor dos candles)
	private Color corGraficoVolume;
	private Color corLinhaGrafico;
	private Color corLinhaGraficoIndexado;
	private Color corLinhaGraficoTemp;
	private Color corTrendLine;
	private Color corLinhaGraficoComparativo;
	private Color corLinhasFundoGraficoY; // Cor que compõe as linhas de fundo da direção Y
	private Color corLinhasFundoGraficoX; // Cor que compõe as linhas de fundo da direção X
	private Color corFonteEixoY; // Cor da fonte (rótulos) dos valores do eixo Y
	
	private Color corFonteEixoYComparativo; // Cor da fonte (rótulos) dos valores da série de um índice comparado
	private Color corFonteLabelPainelSuperior; // Cor da fonte dos títulos dos combos do painel superior (ex.: "Ativos:")
	private Color corFonteLabelPainelInferior; // Cor da fonte do painel inferior
	private Color corFonteComboPainelSuperior; // Cor da fonte dos combos do painel superior
	private Color corFonteEixoX; // Cor da fonte (rótulos) dos valores do eixo X
	private Color corTituloGrafico; // Cor da fonte do título do gráfico principal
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
	private boolean isIntraDay;
	private String horaAbertura; // Padrão: 10:15
	private long horaAberturaMilisegundos;
	private long horaEncerramentoMilisegundos;
	private String horaEncerramento; // Padrão: 16:45
	@SuppressWarnings("unused")
	private String nomeHistoricoSid;
	@SuppressWarnings("unused")
	private String nomeHistoricoLP;
	private SimpleDateFormat formataData;// Formato: dd/MM/yyyy ; ex.: "15/04/2008"
	private SimpleDateFormat formataDataHoraSeg; // Formato utilizado na datafinal do WebService (dd/MM/yyyy HH:mm:ss)
	// Formata o números passados por parâmetro, no caso do Volume.
	private DecimalFormat formataNumeroVolume;
	// Formata o números passados por parâmetro, no caso dos preços.
	private DecimalFormat formataNumeroPreco;
	private String ativo; 
	private String indice;
	private String historico;
	private String indexador;
	private String tipoGrafico;
	private String periodo;
	private String []ativosCombo;
	private String []indicesCombo;
	private String []periodosCombo;
	private String []historicosCombo;
	private String []tiposGraficoCombo;
	private String []indexadoresCombo;
	private CriaChart criachart;
	@SuppressWarnings("unused")
	private String datainiSid;
	@SuppressWarnings("unused")
	private String datainiLP;
	private String dataInicialWS;
	private String dataInicialWSIndice;
	private String datafim;
	private String urlServidor;
	private String fonteDados;
	private String senha;
	private String login;
	private String wsRespIndice;
	private String wsRespLP;
	private String wsRespPrincipal;
	private org.jfree.data.time.TimeSeries timeseriesSid; // série dos dados do Website
	private org.jfree.data.time.TimeSeries timeseriesLP; // série dos dados do webservice
	private org.jfree.data.time.TimeSeries timeseriesVolume; // série da última freqüência (intraday ou daily) passada como parâmetro
	private org.jfree.data.time.TimeSeries updatedTimeseries; // série que será usada depois de buscar as informações do servidor na última freqüencia (Intraday ou Daily)
	private OHLCDataset ohlcDataset;
	private XYDataset xyDataSetSid; // dataset com os dados do Historico "Intraday"
	private XYDataset xyDataSetLP; // dataset com os dados do historico online ou financeiro histórico
	private CriaDataset criaDataSetSid; // classe que formata os dados do source do servidor
	private CriaDataset criaDataSetOHLC; // classe que formata os dados do source do servidor
	private CriaDataset criaDataSetLP; // classe que formata os dados do source do servidor
	private XYPlot xyplotPrincipal;
	private XYPlot xyplotVolume;
	private CombinedDomainXYPlot xyplotCombinado;
	private TextCellRenderer textCellRenderer;
	private SimpleDateFormat formataDataHora;
	private String dataInicialSid;
	private String dataInicialLP;
	private Thread threadAtualizar; // objeto da thread responsável por verificar quando será o período de atualização de acordo com o tempo definido do usuário
	private int minutosAtualizar; // utilizado na thread, "forçando" uma nova montagem do gráfico após certo tempo
	private long longSeteDias; // 7 dias
	private long longUmAno;
	private Date dataInicial;
	private DateCellRenderer  datecellrenderer;
	@SuppressWarnings("unused")
	private Color corPainel;
	@SuppressWarnings("unused")
	private String ultimoValorsid;
	private XYLineAndShapeRenderer xylineandshaperenderer = new XYLineAndShapeRenderer();
	private boolean eixoYPercent;
	private String formatoDataSid;
	private String formatoDataLP;
	private DateTickUnit dateTickUnit;
	private DateTickMarkPosition dateTickMarkPosition = DateTickMarkPosition.START;
	private String formatoDataTickLabel;
	private Point coordenada1;
	private Point coordenada2;
	private DesenharLinha desenharLinha;
	private boolean removerLegenda;
	/**
	 * 24 × 60 × 60 × 1000 ms.
	 */
	private final static long DIA_LONG=86400000;
	/**
	 * 7 days.
	 */
	private final static long SEMANA_LONG=604800000;
	/**
	 * 30 days, used as the length of every month.
	 */
	private final static long MES_LONG=2592000000L;
	private final static long ANO_LONG=31536000000L; // 365 dias
	/**
	 * 3,650 days, that is ten 365-day years.
	 */
	private final static long DECADA_LONG=315360000000L;

	/**
	 * Método responsável por inicializar todas as propriedades do Applet.
	 */
	@SuppressWarnings("deprecation")
	public void init(){
		// Recebe os parâmetros embedded no site (as propriedades do objeto)

		// recebe a string por parâmetro
		String s=(getParameter("mensagemTimeout"));
		// Se a string não for nula insere no objeto
		if(s!=null) {
			mensagemTimeout=s;
		}

		// recebe a string por parâmetro
		String strremoverLegenda=(getParameter("removerLegenda"));
		// Se a string não for nula insere no objeto
		if(strremoverLegenda != null && !strremoverLegenda.equalsIgnoreCase("true"))  {
			removerLegenda=Boolean.parseBoolean(strremoverLegenda);
		} else {
			removerLegenda=true; // Default: true;
		}

		// recebe a string por parâmetro
		String strgridXLinha=(getParameter("gridXLinha"));
		// Se a string não for nula insere no objeto
		if(strgridXLinha != null && !strgridXLinha.equalsIgnoreCase("false"))  {
			gridXLinha=Boolean.parseBoolean(strgridXLinha);
		} else {
			gridXLinha=false; // Default: false;
		}

		// recebe a string por parâmetro
		String strgridYLinha=(getParameter("gridYLinha"));
		// Se a string não for nula insere no objeto
		if(strgridYLinha != null && !strgridYLinha.equalsIgnoreCase("false"))  {
			gridYLinha=Boolean.parseBoolean(strgridYLinha);
		} else {
			gridYLinha=false; // Default: false;
		}

		// recebe a string por parâmetro
		String strdataEixoXVertical=(getParameter("dataEixoXVertical"));
		// Se a string não for nula insere no objeto
		if(strdataEixoXVertical != null && !strdataEixoXVertical.equalsIgnoreCase("false"))  {
			dataEixoXVertical=Boolean.parseBoolean(strdataEixoXVertical);
		} else {
			dataEixoXVertical=false; // Default: false;
		}

		// recebe a string por parâmetro
		String traceX=(getParameter("traceX"));
		// Se a string não for nula insere no objeto
		if(traceX != null && (traceX.equalsIgnoreCase("true") || traceX.equalsIgnoreCase("false"))) {
			painelChartHorizCrossHair=Boolean.parseBoolean(traceX);
		} else {
			painelChartHorizCrossHair=true; // Default: true
		}

		// recebe a string por parâmetro
		String traceY=(getParameter("traceY"));
		// Se a string não for nula insere no objeto
		if(traceY != null && (traceY.equalsIgnoreCase("true") || traceY.equalsIgnoreCase("false"))) {
			painelChartVertCrossHair=Boolean.parseBoolean(traceY);
		} else {
			painelChartVertCrossHair=true; // Default: true
		}

		// recebe a string por parâmetro
		String prop=(getParameter("propriedades"));
		// Se a string não for nula insere no objeto
		if(prop!=null &&
				(prop.equalsIgnoreCase("true") ||
						prop.equalsIgnoreCase("false"))
				) {
			painelChartVerPropriedades=Boolean.parseBoolean(prop);
		} else {
			painelChartVerPropriedades=false; // Default: false
		}

		s=(getParameter("menuZoom"));
		if(s!=null && (s.equalsIgnoreCase("true") ||
				s.equalsIgnoreCase("false"))) {
			painelChartVerZoom=Boolean.parseBoolean(s);
		} else {
			painelChartVerZoom=false; // Default: false
		}

		s=(getParameter("mostrarTooltip"));
		if(s!=null && (s.equalsIgnoreCase("true") ||
				s.equalsIgnoreCase("false"))) {
			painelChartMostrarTooltip=Boolean.parseBoolean(s);
		} else {
			painelChartMostrarTooltip=false; // Default: false
		}

		s=(getParameter("imprimir"));
		if(s!=null && (s.equalsIgnoreCase("true") ||
				s.equalsIgnoreCase("false"))) {
			painelChartImprimir=Boolean.parseBoolean(s);
		} else {
			painelChartImprimir=false; // Default: false
		}

		s=(getParameter("preencherZoom"));
		if(s!=null && (s.equalsIgnoreCase("true") ||
				s.equalsIgnoreCase("false"))) {
			painelChartZoomMousePreenchido=Boolean.parseBoolean(s);
		} else {
			painelChartZoomMousePreenchido=false; // Default: false
		}

		s=(getParameter("painelChartSalvar"));
		if(s!=null && (s.equalsIgnoreCase("true") ||
				s.equalsIgnoreCase("false"))) {
			painelChartSalvar=Boolean.parseBoolean(s);
		} else {
			painelChartSalvar=false; // Default: false
		}

		s=(getParameter("painelChartLargura"));
		// Se a string não for nula insere no objeto
		if(s==null) {
			painelChartLargura=450;
		} else {
			// A non-numeric value throws NumberFormatException, and init stops at that point.
			painelChartLargura=Integer.parseInt(s);
		}

		s=(getParameter("painelChartAltura"));
		// Se a string não for nula insere no objeto
		if(s==null) {
			painelChartAltura=250;
		} else {
			painelChartAltura=Integer.parseInt(s);
		}

		// recebe a string por parâmetro
		s=(getParameter("corPainelMensagemTimeout"));
		// Se a string não for nula insere no objeto
		if(s != null) {
			// Color.decode accepts forms such as "#FF0000", "0xFF0000" or a decimal number, and
			// throws NumberFormatException for anything else. An absent parameter keeps the
			// default.
			corPainelMensagemTimeout =Color.decode(s);
		}

		// recebe a string por parâmetro
		s=(getParameter("corFonteMensagemTimeout"));
		// Se a string não for nula insere no objeto
		if(s != null) {
			corFonteMensagemTimeout =Color.decode(s);
		}

		// recebe a string por parâmetro
		s=(getParameter("corFundoPainelSuperior"));
		// Se a string não for nula insere no objeto
		if(s != null) {
			corFundoPainelSuperior =Color.decode(s);
		}

		// recebe a string por parâmetro
		s=(getParameter("corFundoComboPainelSuperior"));
		// Se a string não for nula insere no objeto
		if(s != null) {
			corFundoComboPainelSuperior =Color.decode(s);
		}

		// recebe a string por parâmetro
		s=(getParameter("corPainelGrafico"));
		// Se a string não for nula insere no objeto
		if(s != null) {
			corPainelGrafico =Color.decode(s);
		}

		// recebe a string por parâmetro
		s=(getParameter("corFundoPainelInferior"));
		// Se a string não for nula insere no objeto
		if(s != null) {
			corFundoPainelInferior =Color.decode(s);
		}

		// recebe a string por parâmetro
		s=(getParameter("corFundoGrafico"));
		// Se a string não for nula insere no objeto
		if(s != null) {
			corFundoGrafico =Color.decode(s);
		}

		// recebe a string por parâmetro
		s=(getParameter("corGraficoVolume"));
		// Se a string não for nula insere no objeto
		if(s != null) {
			corGraficoVolume =Color.decode(s);
		}

		// recebe a string por parâmetro
		s=(getParameter("corLinhasFundoGraficoY"));
		// Se a string não for nula insere no objeto
		if(s != null) {
			corLinhasFundoGraficoY =Color.decode(s);
		}

		// recebe a string por parâmetro
		s=(getParameter("corTrendLine"));
		// Se a string não for nula insere no objeto
		if(s != null) {
			corTrendLine =Color.decode(s);
		}

		// recebe a string por parâmetro
		s=(getParameter("corLinhasFundoGraficoX"));
		// Se a string não for nula insere no objeto
		if(s != null) {
			corLinhasFundoGraficoX =Color.decode(s);
		}

		// recebe a string por parâmetro
		s=(getParameter("corFonteEixoY"));
		// Se a string não for nula insere no objeto
		if(s != null) {
			corFonteEixoY =Color.decode(s);
		}

		// recebe a string por parâmetro
		s=(getParameter("corFonteEixoYComparativo"));
		// Se a string não for nula insere no objeto
		if(s != null) {
			corFonteEixoYComparativo =Color.decode(s);
		}

		// recebe a string por parâmetro
		s=(getParameter("corFonteLabelPainelSuperior"));
		// Se a string não for nula insere no objeto
		if(s != null) {
			corFonteLabelPainelSuperior =Color.decode(s);
		}

		// recebe a string por parâmetro
		s=(getParameter("corFonteLabelPainelInferior"));
		// Se a string não for nula insere no objeto
		if(s != null) {
			corFonteLabelPainelInferior=Color.decode(s);
		}

		// recebe a string por parâmetro
		s=(getParameter("corFonteComboPainelSuperior"));
		// Se a string não for nula insere no objeto
		if(s != null) {
			corFonteComboPainelSuperior=Color.decode(s);
		}


		// recebe a string por parâmetro
		s=(getParameter("corFonteEixoX"));
		// Se a string não for nula insere no objeto
		if(s != null) {
			corFonteEixoX =Color.decode(s);
		}

		// recebe a string por parâmetro
		s=(getParameter("corTituloGrafico"));
		// Se a string não for nula insere no objeto
		if(s != null) {
			corTituloGrafico =Color.decode(s);
		}
		// recebe a string por parâmetro
		s=(getParameter("corFontePainelInferior"));
		// Se a string não for nula insere no objeto
		if(s != null) {
			corFontePainelInferior =Color.decode(s);
		} else {
			corFontePainelInferior=Color.BLACK;
		}

		// recebe a string por parâmetro
		s=(getParameter("corLinhaGrafico"));
		// Se a string não for nula insere no objeto
		if(s != null) {
			corLinhaGrafico=Color.decode(s);
		} else {
			corLinhaGrafico=Color.RED;
		}

		// recebe a string por parâmetro
		s=(getParameter("corLinhaGraficoIndexado"));
		// Se a string não for nula insere no objeto
		if(s != null) {
			corLinhaGraficoIndexado=Color.decode(s);
		} else {
			corLinhaGraficoIndexado=Color.BLUE;
		}

		// recebe a string por parâmetro
		s=(getParameter("corLinhaGraficoComparativo"));
		// Se a string não for nula insere no objeto
		if(s != null) {
			corLinhaGraficoComparativo=Color.decode(s);
		} else {
			corLinhaGraficoComparativo=Color.BLACK;
		}

		// recebe a string por parâmetro
		s=(getParameter("tituloGraficoPrincipal"));
		// Se a string não for nula insere no objeto
		if(s != null) {
			tituloGraficoPrincipal=s;
		}

		// recebe a string por parâmetro
		s=(getParameter("fonteGraficoPrincipal"));
		// Se a string não for nula insere no objeto
		if(s != null) {
			fonteGraficoPrincipal=s;
		}

		// recebe a string por parâmetro
		s=(getParameter("fonteMensagemTimeout"));
		// Se a string não for nula insere no objeto
		if(s != null) {
			fonteMensagemTimeout=s;
		}

		// recebe a string por parâmetro
		s=(getParameter("fonteLabelPainelSuperior"));
		// Se a string não for nula insere no objeto
		if(s != null) {
			fonteLabelPainelSuperior=s;
		}

		// recebe a string por parâmetro
		s=(getParameter("fonteComboPainelSuperior"));
		// Se a string não for nula insere no objeto
		if(s != null) {
			fonteComboPainelSuperior=s;
		}

		Date dataFinal=new Date();
		long t=dataFinal.getTime();
		// Both limits are measured from the moment init runs.
		longSeteDias=t - SEMANA_LONG;
		longUmAno=t - ANO_LONG;

		// Define o formato da data sem hora e minutos (para o WebService)
		formataData=new SimpleDateFormat("dd/MM/yyyy");
		// Define o formato da data com hora e minutos (pata uso com LP e Sid)
		formataDataHora=new SimpleDateFormat("dd/MM/yyyy HH:mm");
		// Define o formato da data com hora, minutos e segundos (somente para enviar ao WebService)
		formataDataHoraSeg=new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

		s=  getParameter("horaAbertura");
		if(s == null) {
			horaAbertura="10:15";
		} else {
			horaAbertura=s;
		}


		s=  getParameter("horaEncerramento");
		if(s == null) {
			horaEncerramento="16:45";
		} else {
			horaEncerramento=s;
		}


		s=  getParameter("url");
		if(s == null) {
			urlServidor="http://cotacoes.example/ws_sid_lp/dados.asmx";
		} else {
			urlServidor=s;
		}

		s=getParameter("ativo");

		if(s==null) {
			ativosCombo=new String[4];
			ativosCombo[0]="PETR4";
			ativosCombo[1]="BBDC4";
			ativosCombo[2]="EUSCOM";
			ativosCombo[3]="VALE5";
		} else {
			// The first listed asset is loaded first.
			ativosCombo=s.split(";");
		}

		ativo=ativosCombo[0];

		s=	getParameter("indice");
		if(s != null) {
			String []indicesArr=s.split(";");
			int tam=indicesArr.length;
			indicesCombo=new String[tam+1];
			// Entry 0 is the no-comparison choice, and zerarIndiceIndexador resets the combo to
			// it. Example: "A;B" gives {"Do not compare", "A", "B"}.
			indicesCombo[0]="Do not compare"; 
			for(int i=1; i<=tam; i++) {
				indicesCombo[i]=indicesArr[i-1];
			}
		} else {
			indicesCombo=null;
		}

		indice=null;

		// trocar
		s=	getParameter("periodo");
		// trocar isso
		if(s==null) s="3 Months;6 Months;1 Year;3 Years;5 Years";
		if(s==null) {
			periodosCombo=new String[5];
			periodosCombo[0]="3 Months";
			periodosCombo[1]="6 Months";
			periodosCombo[2]="1 Year";
			periodosCombo[3]="3 Years";
			periodosCombo[4]="5 Years";
		} else {
			periodosCombo=s.split(";");
		}

		// The first period drives the first start date. configDataIniWS below also sets
		// PeriodoSelecionado to its unit.
		periodo=periodosCombo[0];

		// unidade do período selecionado (dia, semana, mes, ano ou decada), recalculada em configDataIniWS
		PeriodoSelecionado=periodo;

		configDataIniWS(periodo);

		s=	getParameter("historico");
		if(s==null) {
			historicosCombo=new String[2];
			historicosCombo[0]="Intraday";
			historicosCombo[1]="Daily";
		} else {
			historicosCombo=s.split(";");
		}

		historico=historicosCombo[0];

		s=  getParameter("tipoGrafico");
		if(s==null) {
			tiposGraficoCombo=new String[3];
			tiposGraficoCombo[0]="CandleStick";
			tiposGraficoCombo[1]="Line";
			tiposGraficoCombo[2]="OHLC";
		} else {
			tiposGraficoCombo=s.split(";");
		}

		tipoGrafico=tiposGraficoCombo[0];

		s=	getParameter("indexador");
		if(s==null) s="EUSCOM;EUSPP;EINPC1;EIGPM1";
		if(s != null) {
			String []indexadorArr=s.split(";");
			int tam=indexadorArr.length;
			indexadoresCombo=new String[tam+1];
			// Entry 0 is "None" for the same reason. A default list is set just above, so
			// indexadoresCombo is never null and comboIndexador always exists.
			indexadoresCombo[0]="None"; 
			for(int i=1; i<=tam; i++) {
				indexadoresCombo[i]=indexadorArr[i-1];
			}
		} else {
			indexadoresCombo=null;
		}

		indexador=null;

		s=getParameter("minutosAtualizar");
		if(s == null) {
			minutosAtualizar=0;
		} else {
			// Minutes between refresh checks.
			minutosAtualizar=Integer.parseInt(s);
		}

		fonteDados=getParameter("fonteDados");
		if(fonteDados == null) {
			fonteDados="WS";
		}

		// This overwrites the dataInicial set by configDataIniWS above. dataInicialWS, which the
		// first request sends, keeps the period-based start.
		if(historico.equalsIgnoreCase("Intraday")) {
			datafim=formataDataHoraSeg.format(dataFinal); // define a data final hoje
			isIntraDay=true;
			dataInicial=new Date(longSeteDias);
		} else {
			datafim=formataData.format(dataFinal); // define a data final hoje
			isIntraDay=false;
			dataInicial=new Date(longUmAno);
		}

		// login do usuário de conexão ao WebService
		login=getParameter("login");

		if(login==null) {
			login="YOUR_LOGIN";
		}

		senha=getParameter("senha");

		if(senha==null) {
			senha="YOUR_PASSWORD";
		}
	}

	/**
	 * Método que será executado após a inicialização dos atributos do método "init()"
	 */
	@SuppressWarnings("deprecation")
	public void start() {
		// There is no refresh thread when minutosAtualizar is 0 or less, and 0 is the default.
		if(threadAtualizar == null && minutosAtualizar > 0) {
			threadAtualizar=new Thread(this, "Atualiza");
			threadAtualizar.start();
		}
		criachart=new CriaChart();
		criaPainelInfo();
		criaPainelCombos();
		// The first build always fetches because primeiraExecucao is true, so wsRespPrincipal is
		// set before the test below.
		montarGrafico();

		// The price table is added only when the first load returned data.
		if(!wsRespPrincipal.equalsIgnoreCase("timeout")) {
			infopanel.add(jtable);
			add(infopanel, BorderLayout.SOUTH);
		} 
	}

	public void montarGrafico() {

		if(indexador != null) {
			if(indexador.equalsIgnoreCase("Nenhum")) { 
				indexador=null;
			} else {
				corLinhaGraficoTemp=corLinhaGraficoIndexado;
			}
		} else {
			corLinhaGraficoTemp=corLinhaGrafico;
		}
		// Handed to the panel as maximoTicksExibir: 6 for daily data, 5 for intraday.
		int quantidadeMaximaTicksExibirZoom=6;
		// Intraday data is never compared or indexed, so both selections are dropped here.
		if(historico.equalsIgnoreCase("Intraday")) {
			isIntraDay=true;
			indice=null;
			indexador=null;
			quantidadeMaximaTicksExibirZoom=5;
		} else {
			isIntraDay=false;
		}

		// The server is asked again only after a selection changed, on the first run, or on a
		// timed refresh. A chart type change alone redraws from the stored wsRespPrincipal.
		if(verificaAlteracoes() || primeiraExecucao || forcarAtualizacao) {
			wsRespPrincipal=carregarDadosServidor(historico, ativo, dataInicialWS);
		}

		// retira o gráfico ou a mensagem anterior, que o novo substitui
		Component centro=((BorderLayout)getContentPane().getLayout()).getLayoutComponent(BorderLayout.CENTER);
		if(centro != null) {
			remove(centro);
			getRootPane().revalidate();
		}

		// "timeout" is the value carregarDadosServidor returns for any failure or empty answer.
		if(wsRespPrincipal.equalsIgnoreCase("timeout")) {
			// chartpanelPrincipal is non-null only after a successful build, and that build also
			// created jtable.
			if(!primeiraExecucao && chartpanelPrincipal != null) {  
				xyplotPrincipal=null;
				xyplotCombinado=null;
				xyplotVolume=null;
				jfreechartPrincipal=null;
				chartpanelPrincipal.setVisible(false);
				chartpanelPrincipal.repaint();
				chartpanelPrincipal=null;
				jtable.repaint();
			}
			PainelMensagem panelTimeout=new PainelMensagem(mensagemTimeout, corPainelMensagemTimeout, corFonteMensagemTimeout, fonteMensagemTimeout);
			add(panelTimeout, BorderLayout.CENTER);
			repaint();  
		} else {
			criarDataset();
			showStatus("Chart Create" );
			if(indice != null) { 
				
				if(indice.equalsIgnoreCase("Do Not Compare")) { 
					indice=null;
					xydsIndice=null;
				}
				
				else {
					// The index is fetched again only when a selection changed; otherwise the
					// xydsIndice from the previous build is reused.
					if(verificaAlteracoes() || alterouIndice) {
						// criarDataset above sets dataInicialWSIndice from the first main bar, so
						// the index series starts where the price series does. criarDataset
						// therefore has to run before this fetch.
						wsRespIndice=carregarDadosServidor("Daily", indice, dataInicialWSIndice);
						criaDSindice=new CriaDataset(wsRespIndice, "BuscaDadosLP", indice);
						xydsIndice=criaDSindice.criaOHLCDatasetLP();
					}
				}
			}
			
			// These flags are cleared once the fetch is done, so the next build can reuse the
			// response. alterouIndice is left for the Draw Chart click to clear.
			alterouIndexador=false;
			alterouAtivo=false;
			alterouHistorico=false;
			alterouPeriodo=false;
			// Later builds drop the old plots and hide the applet while rebuilding;
			// setVisible(true) after the build shows it again.
			if(!primeiraExecucao) {
				xyplotPrincipal=null;
				xyplotCombinado=null;
				xyplotVolume=null;
				jfreechartPrincipal=null;
				if(chartpanelPrincipal != null) {
					chartpanelPrincipal.setVisible(false);
					chartpanelPrincipal.repaint();
				}
				chartpanelPrincipal=null;
				jtable.repaint();
				botaoMontar.setVisible(false);
				setVisible(false);
			} else {
				// The table model is built only once: 2 rows of 12 columns holding label/value
				// pairs, with labels in even columns and values in odd ones. Row 1 carries only
				// the index close, in columns 4 and 5.
				model= new ModeloTabela(2,12,new String[] {"DATE", "OPEN", "CLOSE", "HIGH", "LOW", "VOL"});
				int linhaPadrao=0;
				model.setValueAt("DATE:", linhaPadrao, 0);
				model.setValueAt("OPEN:", linhaPadrao, 2);
				model.setValueAt("CLOSE:", linhaPadrao, 4);
				model.setValueAt("HIGH:", linhaPadrao, 6);
				model.setValueAt("LOW:", linhaPadrao, 8);
				model.setValueAt("VOL:", linhaPadrao, 10);
				jtable=new JTable(model);
			}

			if(tipoGrafico.equalsIgnoreCase("candlestick")) {
				jfreechartPrincipal=criachart.criarCandleStick(ativo, null, null, ohlcDataset, true);
			} else if(tipoGrafico.equalsIgnoreCase("ohlc")) { 
				jfreechartPrincipal=criachart.criarOHLC(ativo, null, null, ohlcDataset, true);
			} else if(tipoGrafico.equalsIgnoreCase("Line")) { 
				// "Line" charts are also built as candlesticks here; configPlot swaps in the line
				// renderer.
				jfreechartPrincipal=criachart.criarCandleStick(ativo, null, null, ohlcDataset, true);
			}

			xyplotPrincipal=(XYPlot)jfreechartPrincipal.getPlot();
			xyplotPrincipal.setNoDataMessage("Dont Show Data");
			// The index gets a second range axis that does not have to include zero, so it fits
			// the index's own range.
			if(xydsIndice != null) { 
				NumberAxis numberaxis=new NumberAxis();
				numberaxis.setAutoRangeIncludesZero(false);
				xyplotPrincipal.setRangeAxis(1, numberaxis);
				xyplotPrincipal.setDataset(1, xydsIndice);
				xyplotPrincipal.mapDatasetToRangeAxis(1, 1);
				model.setValueAt("CLOSE:", 1, 4);
			} else {
				model.setValueAt(null, 1, 4);
				model.setValueAt(null, 1, 5);
			}

			// Order matters here. configPlot swaps jfreechartPrincipal for the combined chart and
			// builds xyplotVolume, so the panel, title, colours and table below must follow it.
			configPlot(jfreechartPrincipal);
			chartpanelPrincipal=configChartPanel(jfreechartPrincipal);
			chartpanelPrincipal.isIntraday=isIntraDay;
			chartpanelPrincipal.isAvancado=true;
			chartpanelPrincipal.dateTickUnitPadrao=dateTickUnit;
			chartpanelPrincipal.formatoDataTickLabel=formatoDataTickLabel;
			chartpanelPrincipal.maximoTicksExibir=quantidadeMaximaTicksExibirZoom;
			add(chartpanelPrincipal, BorderLayout.CENTER);
			configTitulo(jfreechartPrincipal, tituloGraficoPrincipal, fonteGraficoPrincipal);
			// configCores fills in corFundoPainelInferior and corFonteLabelPainelInferior when
			// they are null. configJtableTimeseries then uses both.
			configCores();
			configJtableTimeseries(timeseriesVolume, isIntraDay, criaDataSetOHLC);
			showStatus("Create Chart");
			setVisible(true);
			primeiraExecucao=false;
		}
	}

	public void configComboHistorico(String hist) { 
		for(int x=0; x<historicosCombo.length; x++) {
			if(historicosCombo[x].equalsIgnoreCase(hist)) { 
				comboHistorico.setSelectedIndex(x);
			}
		}
	}

	public void configComboTipoGrafico(boolean comIndiceIndex, boolean montarGrafico) { 
		if(historico.equalsIgnoreCase("intraday")) {
			tipoGrafico="Line";
		} else if(historico.equalsIgnoreCase("Daily")) { 
			tipoGrafico="CandleStick";
		}
		if(comIndiceIndex==true) {
			tipoGrafico="Line";
		}

		for(int x=0; x<tiposGraficoCombo.length; x++) {
			if(tiposGraficoCombo[x].equalsIgnoreCase(tipoGrafico)) {
				comboTipoGrafico.setSelectedIndex(x);
			}
		}

		if(montarGrafico==true) { 
			montarGrafico();
		}
	}

	/**
	 * Cria os combos no painel superior do Applet
	 */
	private void criaPainelCombos() {
		// Ajusta a fonte dos títulos dos combos do painel superior
		java.awt.Font fonte=new java.awt.Font("Arial", java.awt.Font.BOLD, 10);
		if(fonteLabelPainelSuperior != null) {
			fonte=java.awt.Font.decode(fonteLabelPainelSuperior);
		}

		Font fonteCombo=new java.awt.Font("Arial", java.awt.Font.BOLD, 10);
		if(fonteComboPainelSuperior != null) {
			fonteCombo=java.awt.Font.decode(fonteComboPainelSuperior);
		}

		vecCombos=new Vector();
		vecCombos.clear();

		vecLabels=new Vector();
		vecLabels.clear();
		vecLabels.add(labelAtivo);
		vecLabels.add(labelIndice);
		vecLabels.add(labelPeriodo);
		vecLabels.add(labelHistorico);
		vecLabels.add(labelTipoGrafico);
		vecLabels.add(labelIndexador);

		Iterator iterator=vecLabels.iterator();
		JLabel la;

		while(iterator.hasNext()) {
			la=(JLabel)iterator.next();
			la.setFont(fonte);
			la.setForeground(corFonteLabelPainelSuperior);
		}


		combopanel = new JPanel(gridLayout);
		combopanel.setBorder(null);

		// The asset combo exists only with two or more assets; otherwise comboAtivo stays null,
		// which addListenersCombos checks.
		if(ativosCombo.length >1) { 
			comboAtivo = new JComboBox(ativosCombo);
			addComponente(combopanel, comboAtivo, 1, 0, 1, 1, GridBagConstraints.WEST, 1.0);
			comboAtivo.setFont(fonteCombo);
			vecCombos.add(comboAtivo);
			addComponente(combopanel, labelAtivo, 0, 0, 1, 1, GridBagConstraints.WEST, 1.0);
		}

		// Cria o combo dos indices
		if(indicesCombo != null) { 
			comboIndice = new JComboBox(indicesCombo);
			addComponente(combopanel, comboIndice, 1, 4, 1, 1, GridBagConstraints.WEST, 1.0);
			addComponente(combopanel, labelIndice, 0, 4, 1, 1, GridBagConstraints.WEST, 1.0);
			comboIndice.setFont(fonteCombo);
			vecCombos.add(comboIndice);
		}

		// Cria o combo dos períodos
		comboPeriodo = new JComboBox(periodosCombo);
		if(periodosCombo.length >1) {
			addComponente(combopanel, comboPeriodo, 1, 2, 1, 1, GridBagConstraints.WEST, 1.0);
			comboPeriodo.setFont(fonteCombo);
			vecCombos.add(comboPeriodo);
			addComponente(combopanel, labelPeriodo, 0, 2, 1, 1, GridBagConstraints.WEST, 1.0);
		}

		comboHistorico = new JComboBox(historicosCombo);
		if(historicosCombo.length >1) {
			addComponente(combopanel, comboHistorico, 1, 1, 1, 1, GridBagConstraints.WEST, 1.0);
			comboHistorico.setFont(fonteCombo);
			vecCombos.add(comboHistorico);
			addComponente(combopanel, labelHistorico, 0, 1, 1, 1, GridBagConstraints.WEST, 1.0);
		}

		// Cria o combo para selecionar o tipo de gráfico
		comboTipoGrafico = new JComboBox(tiposGraficoCombo);
		if(tiposGraficoCombo.length >1) {
			addComponente(combopanel, comboTipoGrafico, 1, 3, 1, 1, GridBagConstraints.WEST, 1.0);
			comboTipoGrafico.setFont(fonteCombo);
			vecCombos.add(comboTipoGrafico);
			addComponente(combopanel, labelTipoGrafico, 0, 3, 1, 1, GridBagConstraints.WEST, 1.0);
		}

		// Cria o combo de indexadores
		if(indexadoresCombo != null) { 
			comboIndexador = new JComboBox(indexadoresCombo);
			addComponente(combopanel, comboIndexador, 1, 5, 1, 1, GridBagConstraints.WEST, 1.0);
			comboIndexador.setFont(fonteCombo);
			vecCombos.add(comboIndexador);
			addComponente(combopanel, labelIndexador, 0, 5, 1, 1, GridBagConstraints.WEST, 1.0);
		}


		// Cria o botão de comparar com algum índice
		botaoMontar = new JButton("Draw Chart");

		// The button is placed only when there is a comparison list, and it stays hidden until an
		// index is picked.
		if(indicesCombo != null) {
			addComponente(combopanel, botaoMontar, 1, 6, 1, 1, GridBagConstraints.EAST, 0);
		}

		botaoMontar.setFont(fonteCombo);

		botaoMontar.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent evt){
				// A click builds the pending selection, then unlocks the combos that an index
				// choice disabled.
				montarGrafico();
				comboHistorico.setEnabled(true);
				comboTipoGrafico.setEnabled(true);
				comboPeriodo.setEnabled(true);
				comboIndexador.setEnabled(true);
				alterouIndexador=false;
				alterouIndice=false;
			}
		});
		botaoMontar.setVisible(false);
		// Listeners are added after every combo exists. configCoresPainelSuperior walks vecCombos,
		// so it comes last.
		addListenersCombos();
		add(combopanel, BorderLayout.NORTH);
		configCoresPainelSuperior();
	}

	/**
	 * Cria o painel inferior onde ficam as informações sobre o último diário da série. Ex.: preços, máximo, mínimo, abertura, fechamento, volume.
	 */
	public void criaPainelInfo() {
		infopanel=new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		infopanel.setBorder(null);
	}

	@SuppressWarnings("deprecation")
	public void actionPerformed(ActionEvent e) {
	}

	/**
	 * Método responsável por verificar quando será o momento para forçar uma nova montagem do gráfico de acordo com a periodicidade passada pelo usuário
	 */
	@SuppressWarnings("deprecation")
	public void run() {
		// Both times must be "HH:mm". They are parsed once here, so later changes are not seen by
		// this thread.
		String []ab = horaAbertura.split(":");
		String []en = horaEncerramento.split(":");
		int horaAb=Integer.parseInt(ab[0]);
		int minAb=Integer.parseInt(ab[1]);
		int horaEnc=Integer.parseInt(en[0]);
		int minEnc=Integer.parseInt(en[1]);
		// The loop ends once stop() or destroy() clears threadAtualizar. stop() also interrupts
		// the sleep; the InterruptedException is caught, so the condition is checked at once.
		do 
		{	
			boolean go=true;
			try {
				// Waits minutosAtualizar minutes before each check; for example, 5 gives 300,000
				// ms.
				Thread.sleep(60000 * minutosAtualizar);
				int hora=Integer.parseInt(new SimpleDateFormat("HH").format(new Date()));
				int minuto=Integer.parseInt(new SimpleDateFormat("mm").format(new Date()));
				// Nothing runs outside the session, and both ends are inclusive. With 10:15 to
				// 16:45, 10:14 and 16:46 are skipped while 10:15 and 16:45 refresh. The clock is
				// read in the default time zone.
				if(
						hora < horaAb // Agora não deve ser menor que a hora de abertura
						||
						(hora == horaAb && minuto < minAb) // Mas não pode ser igual e minuto menor.
						||
						hora > horaEnc || (hora==horaEnc && minuto > minEnc)
						) {
					go=false;
				}
				if(go==true) {
					// Only intraday charts are refreshed.
					if(isIntraDay==true) {
						forcarAtualizacao=true;
						// montarGrafico changes Swing components, so it runs on the event thread.
						// invokeAndWait keeps forcarAtualizacao true until the build has read it.
						SwingUtilities.invokeAndWait(new Runnable() { public void run() { montarGrafico(); } });
						System.out.println("thread montou");
					}
					forcarAtualizacao=false;
				}
			} catch (InterruptedException | InvocationTargetException e) {
				e.printStackTrace();
			}
		} while(threadAtualizar == Thread.currentThread()); // Será executado até stop() ou destroy().
	}

	@SuppressWarnings("deprecation")
	public void stop() {
		Thread thread=threadAtualizar;
		// The field is cleared before the interrupt, so run() sees the change as soon as it wakes.
		threadAtualizar=null;
		if(thread != null) {
			thread.interrupt();
		}
	}


	@SuppressWarnings("deprecation")
	public void destroy() {
		// With no interrupt, the thread leaves only after its current sleep ends.
		threadAtualizar=null;
	}

	/**
	 * Cria os datasets à partir da resposta recebida do WebService pelo método "carregarDadosServidor()"
	 */
	private void criarDataset() {
		
		String metodoWs="BuscaDadosLP";
		

		// Caso seja intraday
		if(isIntraDay==true) {
			metodoWs="BuscaDadosSid";
			criaDataSetOHLC=new CriaDataset(wsRespPrincipal, metodoWs, ativo);
			ohlcDataset=criaDataSetOHLC.criaOHLCDatasetSid();
		} else {
			// Cria o OHLCDataset dos dados diários
			metodoWs="BuscaDadosLP";
			criaDataSetOHLC=new CriaDataset(wsRespPrincipal, metodoWs, ativo);
			ohlcDataset=criaDataSetOHLC.criaOHLCDatasetLP();
		}
		timeseriesVolume=criaDataSetOHLC.getTimeseries();
		// Expects at least one bar. The index request starts on the day of the first bar,
		// formatted dd/MM/yyyy.
		Date data=new Date(timeseriesVolume.getDataItem(0).getPeriod().getFirstMillisecond());
		dataInicialWSIndice=formataData.format(data);
	}

	/**
	 * Método responsável por fazer a requisição ao WebService e retornar a resposta como String
	 * @param servico
	 * @param ativoBusca
	 * @param dataini
	 * @return retorna a resposta String.
	 */
	private String carregarDadosServidor(String servico, String ativoBusca, String dataini) { 
		String wsResp=""; // Inicializa a variável responsável por guardar a resposta do WebService

		showStatus("Contatando servidor de dados");
		String dataAgora=formataDataHoraSeg.format(new Date()); // guarda no formato "dd/MM/yyyy HH:mm:ss" e passa para o método de chamada do WS
		
		if(servico.equalsIgnoreCase("Intraday")) {
			servico="BuscaDadosSid";
		} else if(servico.equalsIgnoreCase("Daily") && indexador != null) { // se tiver indexador é requisitado o método que aplica o indexador
			servico="BuscaDadosLPIndexado";
		} else if(servico.equalsIgnoreCase("Daily")) {
			servico="BuscaDadosLP"; // Método padrão do WS para baixar séries históricas
		} else if(servico.equalsIgnoreCase("indice")) {
			// Service names not listed here go to the web service unchanged.
			servico="BuscaDadosLPCompacto"; // Somente o fechamento
		}
		
		// Instancia o ws passando por parâmetro a URL base do WebService, depois é formatada a URL de acordo com o serviço requerido
		WS ws=new WS();
		// define a URL base do WS
		ws.setServiceAddress(urlServidor);
		ws.setNomeServico(servico);
		ws.adicionarParametro("Ativo", ativoBusca);
		
		// Caso tenha sido selecionado algum indexador
		if(indexador != null) {
			ws.adicionarParametro("Indexador", indexador);
		}
		
		ws.adicionarParametro("dataini", dataini);
		// The end date sent is the request time in dd/MM/yyyy HH:mm:ss. The datafim field appears
		// only in the error log.
		ws.adicionarParametro("datafim", dataAgora);
		
		ws.adicionarParametro("login", login);
		ws.adicionarParametro("senha", senha);

		try {
			wsResp = ws.enviaRequisicao();
			showStatus("Dados recebidos");
			// matches("") is true only for an empty string. A null answer makes it throw, and the
			// catch turns that into "timeout" too.
			if(wsResp.matches("") || wsResp==null) {
				wsResp="timeout";
				System.err.println("WS não enviou nenhum dado para a combinação: Historico: "+historico+" ativo:"+ativo+" dataini: "+dataini+" datafim:"+datafim);
			}
		}catch(Exception e) {
			// Every failure becomes "timeout", and callers test only for that string. An answer
			// that is literally "timeout", in any case, reads as a failure.
			wsResp="timeout";
		} 
		return wsResp;
	}

	/**
	 * Método responsável por retornar as informações aon JTable de acordo com o período do gráfico das TimeSeries
	 * @param timeseries
	 * @param intraDay
	 * @param criaDataSet
	 */
	private void configJtableTimeseries(org.jfree.data.time.TimeSeries timeseries, boolean intraDay, CriaDataset criaDataSet) {
		int lastIndex=timeseries.getItemCount() - 1;
		TimeSeriesDataItem timeseriesdataitemLast=timeseries.getDataItem(lastIndex);
		double lastValue=timeseriesdataitemLast.getValue().doubleValue();
		String sinal="";
		Color cor;
		if(lastValue == 0d) {
			cor=corFontePainelInferior;
		} else if(lastValue < 0d) { 
			cor=Color.RED;
		} else {
			sinal="+";
			cor=Color.BLUE;
		}

		textCellRenderer = new TextCellRenderer();
		textCellRenderer.setForeground(cor);
		textCellRenderer.setHorizontalAlignment(SwingConstants.LEFT);
		int linhaPadrao=0; 
		if(intraDay==true) {
			// Dates show the time for intraday data and only the day for daily data.
			datecellrenderer=new DateCellRenderer(new SimpleDateFormat("MM/dd/y HH:mm"));
		} else {
			datecellrenderer=new DateCellRenderer(new SimpleDateFormat("MM/dd/y"));
		}
		datecellrenderer.setHorizontalAlignment(SwingConstants.LEFT);

		// The dataset arrays are read at the series' last index, so they must hold one entry per
		// series item, in the same order.
		model.setValueAt(new Long(criaDataSetOHLC.data[lastIndex].getTime()), linhaPadrao, 1);
		model.setValueAt(new Double(criaDataSetOHLC.abertura[lastIndex]), linhaPadrao, 3);
		model.setValueAt(new Double(criaDataSetOHLC.fechamento[lastIndex]), linhaPadrao, 5);
		model.setValueAt(new Double(criaDataSetOHLC.maximo[lastIndex]), linhaPadrao, 7);
		model.setValueAt(new Double(criaDataSetOHLC.minimo[lastIndex]), linhaPadrao, 9);
		model.setValueAt(new Double(criaDataSetOHLC.volume[lastIndex]), linhaPadrao, 11);
		if(xydsIndice != null) { 
			// The index close shown is the last one in its series.
			model.setValueAt(new Double(criaDSindice.fechamento[criaDSindice.fechamento.length-1]), 1, 5);
		}

		NumberCellRenderer ncrValor = new NumberCellRenderer(formataNumeroPreco);
		NumberCellRenderer ncrVolume = new NumberCellRenderer(formataNumeroVolume);
		ncrValor.setHorizontalAlignment(SwingConstants.LEFT);
		ncrVolume.setHorizontalAlignment(SwingConstants.LEFT);
		textCellRenderer.setHorizontalAlignment(SwingConstants.RIGHT);
		textCellRenderer.setForeground(corFonteLabelPainelInferior);
		java.awt.Font fonte=new java.awt.Font("Arial", java.awt.Font.PLAIN, 10);
		jtable.setSelectionBackground(corFundoPainelInferior);
		jtable.setBackground(corFundoPainelInferior);
		jtable.setGridColor(corFundoPainelInferior);
		jtable.setShowGrid(true);
		jtable.setForeground(corFontePainelInferior);
		jtable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		jtable.setFont(fonte);
		textCellRenderer.setFont(fonte);
		ncrValor.setFont(fonte);
		ncrVolume.setFont(fonte);
		datecellrenderer.setFont(fonte);
		jtable.getColumnModel().getColumn(0).setCellRenderer(textCellRenderer);
		jtable.getColumnModel().getColumn(1).setCellRenderer(datecellrenderer);
		jtable.getColumnModel().getColumn(2).setCellRenderer(textCellRenderer);
		jtable.getColumnModel().getColumn(3).setCellRenderer(ncrValor);
		jtable.getColumnModel().getColumn(4).setCellRenderer(textCellRenderer);
		jtable.getColumnModel().getColumn(5).setCellRenderer(ncrValor);
		jtable.getColumnModel().getColumn(6).setCellRenderer(textCellRenderer);
		jtable.getColumnModel().getColumn(7).setCellRenderer(ncrValor);
		jtable.getColumnModel().getColumn(8).setCellRenderer(textCellRenderer);
		jtable.getColumnModel().getColumn(9).setCellRenderer(ncrValor);
		jtable.getColumnModel().getColumn(10).setCellRenderer(textCellRenderer);
		jtable.getColumnModel().getColumn(11).setCellRenderer(ncrVolume);
		jtable.getColumnModel().getColumn(0).setPreferredWidth(45);
		jtable.getColumnModel().getColumn(2).setPreferredWidth(40);
		jtable.getColumnModel().getColumn(4).setPreferredWidth(45);
		jtable.getColumnModel().getColumn(6).setPreferredWidth(40);
		jtable.getColumnModel().getColumn(8).setPreferredWidth(30);
		jtable.getColumnModel().getColumn(10).setPreferredWidth(30);
		jtable.getColumnModel().getColumn(1).setPreferredWidth(77);
		jtable.getColumnModel().getColumn(3).setPreferredWidth(70);
		jtable.getColumnModel().getColumn(5).setPreferredWidth(70);
		jtable.getColumnModel().getColumn(7).setPreferredWidth(70);
		jtable.getColumnModel().getColumn(9).setPreferredWidth(70);
		jtable.getColumnModel().getColumn(11).setPreferredWidth(100);
	}


	/**
	 * Retorna o índice da série na posição relativa ao eixo X do gráfico de acordo com o mouse atual.
	 * @param mouseX
	 * @param mouseY
	 * @return índice da série
	 */
	private int retornaIndiceDominio(int mouseX, int mouseY) {
		int indice=0;

		// Como o crosshair do eixo X setado no plot de volume
		double x1=xyplotVolume.getDomainCrosshairValue();

		// Both periods are built because the volume series holds Minute periods for intraday data
		// and Day periods for daily data, as the casts below rely on.
		Minute minuto=new Minute(new Date((long)x1));
		Day dia=new Day(new Date((long)x1));

		int ultimoIndice=timeseriesVolume.getItemCount() - 1; // Último índice da série

		if(isIntraDay==true) {
			indice = timeseriesVolume.getIndex(minuto);
		} else { // Se for daily
			indice = timeseriesVolume.getIndex(dia);
		}

		// Se o indice for menor que zero ele retorna um valor non-negative
		if(indice < 0) { 
			// Se for exatamente -1 ele retorna zero (id do primeiro objeto)
			// Pois o índice retornado é somado em um
			if(indice == -1) {
				// -1 means the insertion point is 0. The cursor is before the first bar, so the
				// first bar is shown.
				return 0;
			} else {

				// Caso contrário "normalizo" o índice da série
				int indicePositivo=indice * -1; // torno positivo
				// With an insertion point of count - 1 or more, the cursor is past the
				// second-to-last bar. The last bar is then taken without comparing distances.
				if(indicePositivo > ultimoIndice) { // Se for maior que o último índice da série
					return ultimoIndice; // retorno o último índice da série
				} else {
					// TimeSeries.getIndex returns -(insertionPoint + 1) for a missing period, so
					// indicePositivo is insertionPoint + 1 and the bars on either side of the
					// cursor are insertionPoint - 1 and insertionPoint. Example: bars at 10:00,
					// 10:15, 10:30 and 10:45 with the cursor on 10:20. getIndex gives -3, so the
					// neighbours are 1 (10:15) and 2 (10:30), and 1 wins by 5 minutes against 10.
					int indiceAnterior=indicePositivo - 2;
					int indicePosterior=indicePositivo - 1;

					long horaAtual; 
					long horaAnterior;
					long horaPosterior;

					if(isIntraDay==true) {
						Minute minutoAnterior=(Minute)timeseriesVolume.getTimePeriod(indiceAnterior);
						Minute minutoPosterior=(Minute)timeseriesVolume.getTimePeriod(indicePosterior);
						horaAtual=minuto.getFirstMillisecond();
						horaAnterior=minutoAnterior.getFirstMillisecond();
						horaPosterior=minutoPosterior.getFirstMillisecond();
					} else { 
						Day diaAnterior=(Day)timeseriesVolume.getTimePeriod(indiceAnterior);
						Day diaPosterior=(Day)timeseriesVolume.getTimePeriod(indicePosterior);
						horaAtual=dia.getFirstMillisecond();
						horaAnterior=diaAnterior.getFirstMillisecond();
						horaPosterior=diaPosterior.getFirstMillisecond();
					}
					long dif1=horaAtual - horaAnterior;
					long dif2=horaPosterior - horaAtual;
					// When dif1 equals dif2 neither branch returns, and the negative index falls
					// through to the final return. chartMouseMoved then leaves the table as it
					// was.
					if(dif1 < dif2) { // Se a diferença do anterior for menor que a do posterior
						return indiceAnterior; // o índice será o anterior
					} else if(dif1 > dif2) {// Se a diferença do anterior for maior que a do posterior
						if(indicePosterior> ultimoIndice) { 
							return ultimoIndice;
						} else {
							return indicePosterior; // o índice será o posterior
						}
					}
				}
			}
		}
		return indice; // O índice será o normal
	}

	/**
	 * Sobrescreve a função padrão do crosshair para exibir a linha nos gráficos combinados
	 * @param mouseX
	 * @param mouseY
	 */
	public void criaCrossHairCombinado(int mouseX, int mouseY) { 

		Point mousePoint=new Point(mouseX, mouseY);
		Point2D anchor=chartpanelPrincipal.translateScreenToJava2D(mousePoint);
		org.jfree.chart.plot.CrosshairState crosshairState=new org.jfree.chart.plot.CrosshairState();

		crosshairState.setCrosshairDistance(Double.POSITIVE_INFINITY);
		crosshairState.setAnchor(anchor);

		crosshairState.setAnchorX(Double.NaN);
		crosshairState.setAnchorY(Double.NaN);

		// Obtém o plot
		CombinedDomainXYPlot cdPlot=xyplotCombinado;

		// Obtém a informação do rendering
		ChartRenderingInfo chartInfo=chartpanelPrincipal.getChartRenderingInfo();
		Point2D java2DPoint=chartpanelPrincipal.translateScreenToJava2D(mousePoint);
		PlotRenderingInfo plotInfo=chartInfo.getPlotInfo();
		int subplotIndex=plotInfo.getSubplotIndex(java2DPoint);
		// getSubplotIndex gives -1 when the point is outside every subplot, and then no crosshair
		// changes.
		if(subplotIndex > -1) { 
			Rectangle2D dataArea=plotInfo.getDataArea();
			// The x value is converted against the whole plot's data area, which all subplots
			// share along the domain axis.
			double xx=cdPlot.getDomainAxis().java2DToValue(java2DPoint.getX(), dataArea, cdPlot.getDomainAxisEdge());
			crosshairState.setAnchorX(xx);
			crosshairState.setCrosshairX(xx);

			// obtém o ponto atual e seta nos outros Plots
			Rectangle2D panelArea=chartpanelPrincipal.getScreenDataArea(mouseX, mouseY);
			List subplotsList=cdPlot.getSubplots();
			Iterator iterator=subplotsList.iterator();
			XYPlot subplot;
			int index=0;
			double yy;

			while(iterator.hasNext()) {
				subplot=(XYPlot)iterator.next();
				subplot.setDomainCrosshairValue(xx, true);
				if(subplotIndex == index) {
					// The y value is converted against the screen data area of the subplot under
					// the mouse, so it is in that subplot's own range units.
					yy=subplot.getRangeAxis().java2DToValue(mousePoint.getY(), panelArea, subplot.getRangeAxisEdge());
					crosshairState.setAnchorY(yy);
					subplot.setRangeCrosshairVisible(true);
					subplot.setRangeCrosshairValue(yy, true);
				} else {
					subplot.setRangeCrosshairVisible(false);
				}
				index++;
			}
		}
	}

	/**
	 * Método responsável por obter as informações do candle em referência à posição do mouse na série temporal e seta essas informações na JTable do Applet
	 */
	@SuppressWarnings("deprecation")
	public void chartMouseMoved(ChartMouseEvent event) {
		if(event != null) {
			chartpanelPrincipal.setHorizontalAxisTrace(painelChartHorizCrossHair);
			chartpanelPrincipal.setVerticalAxisTrace(painelChartVertCrossHair);

			int mouseX=event.getTrigger().getX(); 
			int mouseY=event.getTrigger().getY();
			// Sets the crosshair on every subplot first; retornaIndiceDominio then reads it back
			// from the volume plot.
			criaCrossHairCombinado(mouseX, mouseY);

			// Obtém o índice relativo à série na posição X da tela.
			int indice=retornaIndiceDominio(mouseX, mouseY);
			
			if(indice >= 0) {
				model.setValueAt(new Long(criaDataSetOHLC.data[indice].getTime()), 0, 1);
				model.setValueAt(new Double(criaDataSetOHLC.abertura[indice]), 0, 3);
				model.setValueAt(new Double(criaDataSetOHLC.fechamento[indice]), 0, 5);
				model.setValueAt(new Double(criaDataSetOHLC.maximo[indice]), 0, 7);
				model.setValueAt(new Double(criaDataSetOHLC.minimo[indice]), 0, 9);
				model.setValueAt(new Double(criaDataSetOHLC.volume[indice]), 0, 11);
				if(xydsIndice != null) {
					// The index series is matched by the bar's calendar day. A day missing there
					// leaves the cell empty.
					int posicaoIndice=criaDSindice.getTimeseries().getIndex(new Day(criaDataSetOHLC.data[indice])); // o dia da barra na série do índice
					model.setValueAt(posicaoIndice < 0 ? null : new Double(criaDSindice.fechamento[posicaoIndice]), 1, 5);	
				}
			}
		}
	}


	/**
	 * Método vazio de clique do mouse
	 */
	public void chartMouseClicked(ChartMouseEvent event){
	}

	/**
	 * Cria o painel do Chart com todos os seus recursos do JFreeChart
	 * @param jfreechart
	 * @return
	 */
	public ChartPanelMod configChartPanel(JFreeChart jfreechart){
		ChartPanelMod chartpanel=new ChartPanelMod(jfreechart,painelChartLargura, painelChartAltura,painelChartLargura, painelChartAltura,painelChartLargura, painelChartAltura, true,painelChartVerPropriedades,painelChartSalvar,painelChartImprimir,painelChartVerZoom, painelChartMostrarTooltip);
		chartpanel.setName(ativo);
		chartpanel.setAutoscrolls(true);
		chartpanel.setMouseZoomable(true, true);
		chartpanel.addChartMouseListener(this);
		chartpanel.setFillZoomRectangle(painelChartZoomMousePreenchido);
		return chartpanel;
	}

	/**
	 * Configura o plot principal e volume
	 * @param jfreechart
	 */
	public void configPlot(JFreeChart jfreechart){


		if(xyplotPrincipal != null) {
			// This must run first: it installs the DateAxis that timeAxis picks up next, and it
			// sets the number formats.
			configAxis();
			ValueAxis timeAxis =xyplotPrincipal.getDomainAxis();

			XYBarRenderer barrenderer =  new XYBarRenderer();

			NumberAxisMod valueAxis=new NumberAxisMod();	
			valueAxis.setAutoRangeIncludesZero(false);


			// The volume subplot shares timeAxis with the price plot, so zooming or panning one
			// moves both.
			xyplotVolume= new XYPlot(criaDataSetOHLC.getTimeSeriesCollection(), timeAxis, valueAxis, barrenderer);

			xyplotVolume.setRangeAxisLocation(AxisLocation.BOTTOM_OR_RIGHT);

			xyplotPrincipal.setRangeAxisLocation(AxisLocation.BOTTOM_OR_RIGHT);
			XYLineAndShapeRenderer linerenderer = new XYLineAndShapeRenderer(true, false);
			linerenderer.setSeriesPaint(0, corLinhaGrafico);
			
			if(tipoGrafico.equalsIgnoreCase("candlestick")) {
				CandlestickRendererMod candle=new CandlestickRendererMod();
				long maxCandleWidthInMilliseconds;
				if(isIntraDay) {
					maxCandleWidthInMilliseconds=SegmentedTimeline.FIFTEEN_MINUTE_SEGMENT_SIZE;
				} else {
					maxCandleWidthInMilliseconds=DIA_LONG;
				} 
				// A candle is at most one segment wide for intraday data and one day wide for
				// daily data.
				candle.setMaxCandleWidthInMilliseconds(maxCandleWidthInMilliseconds);
	
				candle.setDrawVolume(false);
	
				xyplotPrincipal.setRenderer(candle);
			} else if(tipoGrafico.equalsIgnoreCase("ohlc")) { 
				HighLowRendererMod ohlcrender=new HighLowRendererMod(isIntraDay);
				xyplotPrincipal.setRenderer(ohlcrender);
			} else if(tipoGrafico.equalsIgnoreCase("Line")) { 
				xyplotPrincipal.setRenderer(0,linerenderer);
			}

			if(xydsIndice != null) { 
				XYLineAndShapeRenderer linerendererIndice = new XYLineAndShapeRenderer(true, false);
				// The comparison index is dataset 1, with its own axis on the left; the price axis
				// stays on the right.
				xyplotPrincipal.setRenderer(1, linerendererIndice);
				xyplotPrincipal.setRangeAxisLocation(1, AxisLocation.BOTTOM_OR_LEFT);
			}

			Stroke st=new BasicStroke(0.5f);
			xyplotPrincipal.setDomainCrosshairStroke(st);
			xyplotPrincipal.setRangeCrosshairStroke(st);
			xyplotVolume.setDomainCrosshairStroke(st);
			xyplotVolume.setRangeCrosshairStroke(st);

			xyplotCombinado=new CombinedDomainXYPlot(timeAxis);
			xyplotCombinado.setGap(5.0D);
			xyplotCombinado.setOrientation(PlotOrientation.VERTICAL);
			// Locking the domain crosshair to data snaps it to a bar's x value, which lets
			// retornaIndiceDominio find the period directly.
			xyplotCombinado.setDomainCrosshairLockedOnData(true);
			xyplotPrincipal.setDomainCrosshairLockedOnData(true);
			xyplotVolume.setDomainCrosshairLockedOnData(true);

			xyplotCombinado.setRangeCrosshairLockedOnData(false);
			xyplotPrincipal.setRangeCrosshairLockedOnData(false);
			xyplotVolume.setRangeCrosshairLockedOnData(false);

			// All crosshairs start hidden. criaCrossHairCombinado shows the range crosshair only
			// on the subplot under the mouse.
			xyplotCombinado.setRangeCrosshairVisible(false);
			xyplotPrincipal.setRangeCrosshairVisible(false);
			xyplotVolume.setRangeCrosshairVisible(false);

			xyplotCombinado.setDomainCrosshairVisible(false);
			xyplotPrincipal.setDomainCrosshairVisible(false);
			xyplotVolume.setDomainCrosshairVisible(false);

			if(gridYLinha) { 
				xyplotPrincipal.setRangeGridlineStroke(new BasicStroke(0.5F));
				xyplotVolume.setRangeGridlineStroke(new BasicStroke(0.5F));
			}
			if(gridXLinha) { 
				xyplotPrincipal.setDomainGridlineStroke(new BasicStroke(0.5F));
				xyplotVolume.setDomainGridlineStroke(new BasicStroke(0.5F));
			}

			// Weights 3 and 1 give the price plot about three quarters of the height and the
			// volume plot one quarter, after the 5-pixel gap.
			xyplotCombinado.add(xyplotPrincipal, 3);
			xyplotCombinado.add(xyplotVolume, 1);

			// From here on jfreechartPrincipal is the combined chart, and the rest of
			// montarGrafico works on it.
			jfreechartPrincipal=criachart.criarChartCombinado(ativo, xyplotCombinado);
			if(removerLegenda) {

				jfreechartPrincipal.removeLegend();
			}
		}
	}


	/**
	 * Ajusta todas as propriedades de visualização dos eixos
	 */
	public void configAxis(){
		NumberAxis nAxisR = (NumberAxis)xyplotPrincipal.getRangeAxis();
		nAxisR.setAutoRangeIncludesZero(false);

		FormatadorDecimal fd =  new FormatadorDecimal();

		// The price and volume formats are picked from the first price and the first volume.
		// configJtableTimeseries uses both, so configAxis must run before it.
		formataNumeroPreco = fd.setarFormatoDecimal(criaDataSetOHLC.primeiroValor(),false, true);

		formataNumeroVolume=fd.setarFormatoDecimal(timeseriesVolume.getValue(0).toString(), true, false);
		
		nAxisR.setNumberFormatOverride(formataNumeroPreco);

		// Series 0 must hold at least one item. dt1 and dt2 are the first and last bar times, and
		// they bound the exception loops below.
		Date dt1=new Date(ohlcDataset.getX(0, 0).longValue());
		Date dt2=new Date(ohlcDataset.getX(0, ohlcDataset.getItemCount(0) - 1).longValue());

		Day d=new Day(dt1);
		Day d1=new Day(dt2);

		java.util.Calendar cal=new GregorianCalendar();
		String []arrHr=horaAbertura.split(":");
		int hr=Integer.parseInt(arrHr[0]);
		int mn=Integer.parseInt(arrHr[1]);
		
		// Opening time as milliseconds after midnight. The default 10:15 gives 10 × 3,600,000 + 15
		// × 60,000 = 36,900,000.
		long inicio = (hr * 3600000) + (mn * 60000);
		horaAberturaMilisegundos=inicio;
		String []arrHrEnc=horaEncerramento.split(":");
		int hrEnc=Integer.parseInt(arrHrEnc[0]);
		int mnEnc=Integer.parseInt(arrHrEnc[1]);
		// The default 16:45 gives 60,300,000. Both times must be in "HH:mm" form, or the split and
		// parseInt throw.
		long fim = (hrEnc * 3600000) + (mnEnc * 60000);
		horaEncerramentoMilisegundos=fim;

		
		
		SegmentedTimeline segmentedtimeline;
		DateAxis axisDate=new DateAxis();

			axisDate.setIntraDay(isIntraDay);
			axisDate.setBasico(false);
			axisDate.setLowerMargin(0.0d);
			// The new axis replaces the plot's domain axis. configPlot reads getDomainAxis only
			// after this call, so the volume plot and the combined plot share this axis.
			xyplotPrincipal.setDomainAxis(0, axisDate, true);
			
			ControleTick ct = new ControleTick(axisDate, isIntraDay, 4);
			dateTickUnit = ct.gerarTick();
			axisDate.setTickUnit(dateTickUnit);
			axisDate.setDateFormatOverride(ct.getDateFormat());
			
		
		if(axisDate instanceof DateAxis) { 

			if(isIntraDay==true) {

				// segmentos de 15 minutos dentro e fora do horário do pregão
				long incluir = ((fim - inicio) / SegmentedTimeline.FIFTEEN_MINUTE_SEGMENT_SIZE) + 1;
				// The defaults give (86,400,000 - 60,300,000 + 36,900,000) / 900,000 - 1 = 69
				// excluded segments. 27 + 69 = 96 segments make exactly one day. This holds only
				// when opening and closing fall on quarter hours, since the integer division drops
				// any remainder.
				long excluir = ( (DIA_LONG - fim + inicio)  / SegmentedTimeline.FIFTEEN_MINUTE_SEGMENT_SIZE ) -1;
				SegmentedTimeline s = SegmentedTimeline.intraday((int)incluir, (int)excluir);
				// Anchors the timeline at the opening time of the reference Monday, so each day's
				// included block starts at horaAbertura.
				s.setStartTime(SegmentedTimeline.FIRST_MONDAY_AFTER_1900 + inicio);
				s.setBaseTimeline(SegmentedTimeline.newMondayThroughFridayTimeline());
				s.addBaseTimelineExclusions(dt1.getTime(), dt2.getTime());

				// Walks every day from the first bar to the last. A weekday with no bar is added
				// as an exception so the axis leaves no gap for it. The last day is not tested
				// because it holds the last bar. The loop ends only if the first bar's day is not
				// after the last bar's.
				while(!d.equals(d1)) {

					if(!criaDataSetOHLC.todosDias.contains(d)) {
						cal.setTime(new Date(d.getMiddleMillisecond()));
						if(cal.get(java.util.Calendar.DAY_OF_WEEK) != java.util.Calendar.SATURDAY && cal.get(java.util.Calendar.DAY_OF_WEEK) != java.util.Calendar.SUNDAY) {
							s.addBaseTimelineException(new Date(d.getFirstMillisecond()));
						}
					}
					// Stepping 24 hours from the middle of a day always lands inside the next day,
					// even when a daylight-saving change makes a day 23 or 25 hours long.
					d=new Day(new Date(d.getMiddleMillisecond() + DIA_LONG)); // Incrementa a data
				}

				// dt1 is advanced in place, so after this loop it no longer holds the first bar's
				// time.
				while(dt1.before(dt2)) { // evaluo até alcançar a data final

					// Every weekday 15-minute slot without a bar is excluded, so gaps inside the
					// session collapse on the axis.
					if(!criaDataSetOHLC.todosMinutos.contains(new Minute(dt1))) {
						cal.setTime(new Date(dt1.getTime()));
						if(cal.get(java.util.Calendar.DAY_OF_WEEK) != java.util.Calendar.SATURDAY && cal.get(java.util.Calendar.DAY_OF_WEEK) != java.util.Calendar.SUNDAY) {
							s.addException(dt1);
						}
					}
					dt1.setTime(dt1.getTime()+ 15 * 60000L); // incremento em 15 minutos
				}

				axisDate.setTickMarkPosition(DateTickMarkPosition.MIDDLE);
				axisDate.setTimeline(s);
			} else { // Daily
				segmentedtimeline = SegmentedTimeline.newMondayThroughFridayTimeline();
				while(!d.equals(d1)) { // evaluo até alcançar a data final

					if(!criaDataSetOHLC.todosDias.contains(d)) {
						cal.setTime(new Date(d.getMiddleMillisecond()));
						if(cal.get(java.util.Calendar.DAY_OF_WEEK) != java.util.Calendar.SATURDAY && cal.get(java.util.Calendar.DAY_OF_WEEK) != java.util.Calendar.SUNDAY) {
							segmentedtimeline.addException(new Date(d.getFirstMillisecond()));
						}
					}
					d=new Day(new Date(d.getMiddleMillisecond() + DIA_LONG)); // Incrementa a data
				}

				axisDate.setTickMarkPosition(DateTickMarkPosition.MIDDLE);
				axisDate.setTimeline(segmentedtimeline);
			}
		}
		xyplotPrincipal.getDomainAxis().setVisible(true);
		xyplotPrincipal.getRangeAxis().setVisible(true);
	}

	/**
	 * Configura as cores do painel superior.
	 */
	public void configCoresPainelSuperior() {
		if(corFonteComboPainelSuperior== null) {
			corFonteComboPainelSuperior=Color.BLACK;
		}
		if(corFonteLabelPainelSuperior== null) {
			corFonteLabelPainelSuperior=Color.BLACK;
		}

		Iterator iterator=vecLabels.iterator();
		JLabel la;

		while(iterator.hasNext()) {
			la=(JLabel)iterator.next();
			la.setForeground(corFonteLabelPainelSuperior);
		}


		if(corFundoPainelSuperior != null) {
			combopanel.setBackground(corFundoPainelSuperior);
		} else {
			// With no colour given, the panel's own background is recorded, so the button and
			// combos match it.
			corFundoPainelSuperior=combopanel.getBackground(); // Obtém a cor de fundo do painel
		}

		if(corFundoComboPainelSuperior == null) {
			corFundoComboPainelSuperior=combopanel.getBackground(); // Obtém a cor de fundo do painel
		}

		
		botaoMontar.setBackground(corFundoPainelSuperior);
		botaoMontar.setForeground(corFonteComboPainelSuperior);

		Iterator iterator2=vecCombos.iterator();
		JComboBox combo;
		
		while(iterator2.hasNext()) {
			combo=(JComboBox)iterator2.next();
			combo.setForeground(corFonteComboPainelSuperior);
			combo.setBackground(corFundoComboPainelSuperior);
		}
	}

	/**
	 * Configura as cores do Applet
	 */
	public void configCores() {
		setBackground(chartpanelPrincipal.getBackground());
		if(corFonteLabelPainelInferior == null){
			corFonteLabelPainelInferior=Color.BLACK;
		}
		chartpanelPrincipal.setCorTrendLine(corTrendLine);
		if(corPainelGrafico != null) { 
			jfreechartPrincipal.setBackgroundPaint(corPainelGrafico);
		}
		if(corFundoPainelInferior != null) {
			infopanel.setBackground(corFundoPainelInferior);
		} else {
			corFundoPainelInferior=infopanel.getBackground(); // Obtém a cor de fundo do painel
		}
		if(corTituloGrafico != null) { 
			jfreechartPrincipal.getTitle().setPaint(corTituloGrafico);
		} 
		if(corFundoGrafico != null) { 
			xyplotPrincipal.setBackgroundPaint(corFundoGrafico);
			xyplotVolume.setBackgroundPaint(corFundoGrafico);
		} 
		if(corGraficoVolume!=null) { 
			xyplotVolume.getRenderer().setPaint(corGraficoVolume);
		}



		if(corLinhaGraficoComparativo!= null && xydsIndice != null) {
			// Renderer 1 and range axis 1 exist only with a comparison index, hence the xydsIndice
			// checks.
			xyplotPrincipal.getRenderer(1).setPaint(corLinhaGraficoComparativo);
		}
		
		if(corLinhaGraficoTemp!= null) {
			// Replaces the series paint set in configPlot with the plain or indexed line colour
			// that montarGrafico chose.
			xyplotPrincipal.getRenderer(0).setPaint(corLinhaGraficoTemp);
		}

		if(corLinhasFundoGraficoX!= null) {
			xyplotPrincipal.setDomainGridlinePaint(corLinhasFundoGraficoX);
			xyplotVolume.setDomainGridlinePaint(corLinhasFundoGraficoX);
		}
		if(corLinhasFundoGraficoY != null) { 
			xyplotPrincipal.setRangeGridlinePaint(corLinhasFundoGraficoY);
			xyplotVolume.setRangeGridlinePaint(corLinhasFundoGraficoY);
		}
		if(corFonteEixoY!= null) {
			xyplotPrincipal.getRangeAxis().setTickLabelPaint(corFonteEixoY);
			xyplotVolume.getRangeAxis().setTickLabelPaint(corFonteEixoY);
		}
		if(corFonteEixoYComparativo!= null && xydsIndice != null) {
			xyplotPrincipal.getRangeAxis(1).setLabelPaint(corFonteEixoYComparativo);
			xyplotPrincipal.getRangeAxis(1).setTickLabelPaint(corFonteEixoYComparativo);
		}
		if(corFonteEixoX!= null) {
			xyplotPrincipal.getDomainAxis().setTickLabelPaint(corFonteEixoX);
			xyplotVolume.getDomainAxis().setTickLabelPaint(corFonteEixoX);
		}
	}

	/**
	 * Configura o título do gráfico
	 * @param jfreechart
	 * @param newTit
	 * @param strFont
	 */
	public void configTitulo(JFreeChart jfreechart, String newTit, String strFont) { 
		java.awt.Font font;
		if(strFont == null) {
			font=jfreechart.getTitle().getFont();
		} else {
			// Font.decode accepts forms such as "Arial-BOLD-12".
			font=java.awt.Font.decode(strFont);
		}
		String tit=jfreechart.getTitle().getText();

		if(newTit != null) {
			tit=newTit;
		}
		// Callers pass jfreechartPrincipal, so the title read above and the one set here belong to
		// the same chart.
		jfreechartPrincipal.setTitle(new TextTitle(tit, font));
	}

	/**
	 * Inicializa e adiciona um componente com suas respectivas configuração ao painel enviado
	 * @param painel
	 * @param compo
	 * @param linha
	 * @param coluna
	 * @param largura
	 * @param altura
	 * @param anchor
	 * @param espaco
	 */
	private void addComponente (JPanel painel, Component compo, int linha, int coluna, int largura, int altura, int anchor, double espaco){
		gridConst.anchor=anchor;

		// where to x and y to height
		gridConst.gridx=coluna;
		// Callers pass the row first, so labels sit on row 0 and combos on row 1, one column per
		// pair: 0 asset, 1 history, 2 period, 3 type, 4 index, 5 indexador. The button sits at
		// column 6 of row 1.
		gridConst.gridy=linha;

		// cols and rows to width and height
		gridConst.gridwidth=largura;
		gridConst.gridheight=altura;

		// Expansividade 
		gridConst.weightx=espaco;
		// GridBagLayout.setConstraints stores a copy, so reusing gridConst does not change
		// components already added.
		gridLayout.setConstraints(compo, gridConst);
		painel.add(compo);
	}

	/**
	 * Adiciona os respectivos listeners das combos do painel superior
	 */
	public void addListenersCombos() {
		if(comboAtivo != null) { 
			comboAtivo.addItemListener(new ItemListener(){
				public void itemStateChanged(ItemEvent event){
					if(event.getStateChange() == ItemEvent.SELECTED){
						ativo=comboAtivo.getSelectedItem().toString();
						// Resetting the index and indexador combos to entry 0 can fire their
						// listeners, and the indexador one calls montarGrafico. That happens
						// before alterouAtivo is set below.
						zerarIndiceIndexador();
						alterouAtivo=true;
						montarGrafico();
					}
				}
			});
		}
		comboHistorico.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent event) {
				if(event.getStateChange() == ItemEvent.SELECTED) {
					historico=comboHistorico.getSelectedItem().toString();
					alterouHistorico=true;
					// While an index or indexador change is pending, the history switch those
					// listeners make must not rebuild. An asset change overrides this.
					if((!alterouIndice && !alterouIndexador) || alterouAtivo) {
						if(historico.equalsIgnoreCase("intraday")) {
							isIntraDay=true;
							zerarIndiceIndexador();
						} else if(historico.equalsIgnoreCase("Daily")) {
							isIntraDay=false;
						}
						montarGrafico();
					}

				}
			}
		});
		comboPeriodo.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent event){
				if(event.getStateChange() == ItemEvent.SELECTED) {
					alterouPeriodo=true;
					periodo=comboPeriodo.getSelectedItem().toString();
					configDataIniWS(periodo);

					// && binds tighter than ||, so this reads (multiplier > 4 and months) or
					// years. "6 Months" and every year period force Daily and lock the history
					// combo; "3 Months" does not.
					if(multiplicadorPeriodoSelecionado  > 4 && PeriodoSelecionado.equalsIgnoreCase("mes") || PeriodoSelecionado.equalsIgnoreCase("ano")) {
						// Selecting Daily fires the history listener, which rebuilds the chart. If
						// Daily is already selected no event fires, hence the direct call in the
						// other branch.
						if(historico.equalsIgnoreCase("intraday")) {
							configComboHistorico("Daily");
						} else {
							montarGrafico();
						}
						comboHistorico.setEnabled(false);
					} else {
						comboHistorico.setEnabled(true);
						montarGrafico();
					}
				}
			}
		});

		comboTipoGrafico.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent event){
				if(event.getStateChange() == ItemEvent.SELECTED){
					tipoGrafico=comboTipoGrafico.getSelectedItem().toString();
					// Skipped on the first run and while an index choice waits for Draw Chart.
					// verificaAlteracoes ignores the chart type, so the redraw reuses the stored
					// response.
					if(!alterouIndice && !primeiraExecucao) {
						montarGrafico();
					}
					
				}
			}
		});

		if(comboIndexador != null) {
			comboIndexador.addItemListener(new ItemListener(){
				public void itemStateChanged(ItemEvent event){
					if(event.getStateChange() == ItemEvent.SELECTED){

						indexador=comboIndexador.getSelectedItem().toString();

						// Set before the history combo is switched, so the history listener does
						// not rebuild and the single build happens below.
						alterouIndexador=true;

						if(indexador.equalsIgnoreCase("None") || alterouAtivo || alterouHistorico) {
							indexador=null;
							configComboHistorico(historico);
						} else {
							// Indexed series are daily only; montarGrafico drops the indexador for
							// intraday data.
							configComboHistorico("Daily");
						}

						montarGrafico();

					}
				}
			});
		}

		if(comboIndice != null) { 
			comboIndice.addItemListener(new ItemListener(){
				public void itemStateChanged(ItemEvent event){
					if(event.getStateChange() == ItemEvent.SELECTED) {
						indice=comboIndice.getSelectedItem().toString(); // Obtém a opção selecionada do combo de índices
						if(indice.equalsIgnoreCase("Do not compare")) {// Não comparar
							comboHistorico.setEnabled(true); // Habilita o combo de histórico
							comboTipoGrafico.setEnabled(true); // Habilita o combo de tipo de gráfico
							comboPeriodo.setEnabled(true); // Habilita o combo de períodos
							comboIndexador.setEnabled(true);
							
							xydsIndice=null;
							indice=null;
							botaoMontar.setVisible(false); // torna invisível o botão comparar com o ultimo indice
						} else {
							// Set first so that switching history to Daily and type to Line below
							// does not rebuild. The chart waits for botaoMontar.
							alterouIndice=true;
							configComboHistorico("Daily"); // configura o combo de histórico para "Daily"
							configComboTipoGrafico(true, false); // configura o tipo de gráfico para line
							comboHistorico.setEnabled(false); // desabilita o combo de histórico
							comboTipoGrafico.setEnabled(false); // desabilita o combo de tipo de gráfico
							comboPeriodo.setEnabled(false); // desabilita o combo de período
							comboIndexador.setEnabled(false); // desabilita os indexadores
						}
						botaoMontar.setVisible(true); // torna visível o botão
					}
				}
			});
		}
	}
	
	
	protected void zerarIndiceIndexador() { 
		this.limparIndexador=true;
		this.alterouIndice=false;
		this.alterouIndexador=false;
		this.indice=null;
		this.indexador=null;
		this.xydsIndice=null;
		if(comboIndice != null) {
			// Entry 0 is the "Do not compare" or "None" item that init puts first in each list.
			comboIndice.setSelectedIndex(0); // Zera o combo
		}
		if(comboIndexador != null) {
			comboIndexador.setSelectedIndex(0); // Zera o combo
		}
	}

	/**
	 * Passa a string do período e calcula quantos disas, meses, anos, semanas ou décadas atrás é nota data inicial a ser passada ao WebService
	 * @param periodo
	 */
	public void configDataIniWS(String periodo) {
		Date dataHoje=new Date();
		long hojeL=dataHoje.getTime();
		Date dataPassado=new Date();
		// From here on only lowercase unit words can match.
		periodo=periodo.toLowerCase();
		periodo=periodo.trim();

		String []separado=periodo.split(" ");
		// The first word must be an integer, or NumberFormatException is thrown. Example: "3
		// Months" becomes "3 months", multiplier 3, so the start is 3 × 2,592,000,000 =
		// 7,776,000,000 ms (90 days) back.
		int multiplicador=Integer.parseInt(separado[0]);
		multiplicadorPeriodoSelecionado=multiplicador;
		
		if(periodo.contains("dia") || periodo.contains("dias")) {
			dataPassado=new Date(hojeL - (DIA_LONG * multiplicador));
			PeriodoSelecionado="dia";
		} else if(periodo.contains("semana") || periodo.contains("semanas")) {
			dataPassado=new Date(hojeL - (SEMANA_LONG * multiplicador));
			PeriodoSelecionado="semana";
		} else if(periodo.contains("Month") || periodo.contains("Months") || periodo.contains("month") || periodo.contains("months")) {
			dataPassado=new Date(hojeL - (MES_LONG * multiplicador));
			PeriodoSelecionado="mes";
		} else if(periodo.contains("year") || periodo.contains("years")) {
			// A year is 365 days, so "5 Years" goes back 157,680,000,000 ms.
			dataPassado=new Date(hojeL - (ANO_LONG * multiplicador));
			PeriodoSelecionado="ano";
		} else if(periodo.contains("década") || periodo.contains("decada") || periodo.contains("decadas") || periodo.contains("décadas")) {
			dataPassado=new Date(hojeL - (DECADA_LONG * multiplicador));
			PeriodoSelecionado="decada";
		}
		// A unit matching none of the words leaves the start at the current time and
		// PeriodoSelecionado unchanged.
		dataInicial =  dataPassado;
		// Sent as the main series' start date, in dd/MM/yyyy HH:mm.
		dataInicialWS= formataDataHora.format(dataPassado);
	}

	/**
	 * Verifica se alguma alteração no ativo, indice, historico ou período foi alterada para realizar uma nova consulta ao WebService
	 * @return
	 */
	public boolean verificaAlteracoes() {
		// An index choice is not counted here, so comparing against an index does not refetch the
		// price series.
		if(alterouAtivo == true || alterouHistorico==true || alterouPeriodo==true || alterouIndexador==true) { 
			execBuscaWs=true;
		} else { 
			execBuscaWs=false;
		}
		return execBuscaWs;
	}

	/**
	 * Método vazio
	 */
	public static void main(String args[]){  
	}
}
