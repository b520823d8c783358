package enfoque;

import org.jfree.chart.renderer.xy.CandlestickRenderer;

/**
 * Renderer dos candles do gráfico principal.
 */
public class CandlestickRendererMod extends CandlestickRenderer {

	/**
	 * Fixed serial id, as the JFreeChart renderer it extends is Serializable.
	 */
	private static final long serialVersionUID = 1L;
}
