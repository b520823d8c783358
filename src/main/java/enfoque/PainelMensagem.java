/*
 * Panel that shows one centered message label over a background of the given panel color, with the
 * label's color and font taken from the values given to the four-argument constructor.
 */
package enfoque;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class PainelMensagem extends JPanel {
	private static final long serialVersionUID = -2819961417226740528L;
	private String mensagem;
	private Color corPainelMensagem;
	private Color corFonteMensagem;
	private String fonteMensagem;
	private JLabel labelMensagem;
	
	/**
	 * Builds no label and leaves every field null.
	 */
	public PainelMensagem()
	{
		
	}
	
		public PainelMensagem (String mensagem, Color corPainel, Color corFonte, String fonteMensagem){
			
			this.mensagem = mensagem;
			this.corPainelMensagem = corPainel;
			this.corFonteMensagem = corFonte;
			this.fonteMensagem = fonteMensagem;
			
			this.setBackground(getCorPainelMensagem());
			this.setLayout(new BorderLayout());
		
			// Runs after the fields are set because the label reads them through the getters.
			configLabel();
			
		}
		
		/**
		 * Reads the current fields, so setters called later do not change a label already added;
		 * each call adds another label to the center region.
		 */
		public void configLabel()
		{
			this.labelMensagem = new JLabel(getMensagem(), SwingConstants.CENTER);
			labelMensagem.setForeground(getCorFonteMensagem());
			labelMensagem.setFont(getFonteMensagem());
			this.add(labelMensagem, BorderLayout.CENTER);		
		}

		public Color getCorFonteMensagem() {
			return corFonteMensagem;
		}

		public void setCorFonteMensagem(Color corFonteMensagem) {
			this.corFonteMensagem = corFonteMensagem;
		}

		public Color getCorPainelMensagem() {
			return corPainelMensagem;
		}

		public void setCorPainelMensagem(Color corPainelMensagem) {
			this.corPainelMensagem = corPainelMensagem;
		}

		/**
		 * Parses the stored string with Font.decode on every call, e.g. "SansSerif-BOLD-12".
		 */
		public Font getFonteMensagem() {
			return Font.decode(fonteMensagem);
		}

		public void setFonteMensagem(String fonteMensagem) {
			this.fonteMensagem = fonteMensagem;
		}

		public String getMensagem() {
			return mensagem;
		}

		public void setMensagem(String mensagem) {
			this.mensagem = mensagem;
		}
		

	
	
}
