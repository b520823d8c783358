package enfoque;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer das células de texto das tabelas, na cor e fonte que lhe são dadas.
 */
public class TextCellRenderer extends DefaultTableCellRenderer {

	/**
	 * Fixed serial id, as Swing renderers are Serializable.
	 */
	private static final long serialVersionUID = 1L;
}
