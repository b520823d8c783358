package enfoque;

import java.text.DecimalFormat;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer das células numéricas das tabelas, no formato decimal dado.
 */
public class NumberCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	private DecimalFormat formato;

	public NumberCellRenderer(DecimalFormat formato) {
		this.formato = formato;
	}

	/**
	 * A null cell shows empty. Other values must be numbers DecimalFormat accepts, or format
	 * throws IllegalArgumentException.
	 */
	protected void setValue(Object valor) {
		setText(valor == null ? "" : formato.format(valor));
	}
}
