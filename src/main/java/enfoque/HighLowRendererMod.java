package enfoque;

import org.jfree.chart.renderer.xy.HighLowRenderer;

/**
 * Renderer OHLC do gráfico principal, criado com a frequência do gráfico.
 */
public class HighLowRendererMod extends HighLowRenderer {

	/**
	 * Fixed serial id, as HighLowRenderer is Serializable.
	 */
	private static final long serialVersionUID = 1L;

	public HighLowRendererMod(boolean isIntraDay) {
	}
}
