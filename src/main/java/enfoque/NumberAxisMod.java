package enfoque;

import org.jfree.chart.axis.NumberAxis;

/**
 * Eixo de valores do gráfico de volume.
 */
public class NumberAxisMod extends NumberAxis {

	/**
	 * Fixed serial id, as NumberAxis is Serializable.
	 */
	private static final long serialVersionUID = 1L;
}
