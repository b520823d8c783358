package enfoque;

/**
 * Eixo de datas do JFreeChart que guarda a frequência (intraday ou diária) e
 * o applet (BASICO ou AVANCADO) do gráfico.
 */
public class DateAxis extends org.jfree.chart.axis.DateAxis {

	/**
	 * Fixed serial id, as the JFreeChart axis it extends is Serializable.
	 */
	private static final long serialVersionUID = 1L;

	private boolean isIntraDay;

	private boolean isBasico;

	public void setIntraDay(boolean isIntraDay) {
		this.isIntraDay = isIntraDay;
	}

	public void setBasico(boolean isBasico) {
		this.isBasico = isBasico;
	}
}
