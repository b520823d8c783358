/*
 * Table model backed by a fixed rows-by-columns Object grid sized at construction, with fixed
 * headers for columns 0 to 6.
 */
package enfoque;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class ModeloTabela extends AbstractTableModel implements TableModel {
	private static final long serialVersionUID = 423522316659324656L;
	private int colunas;
	private int linhas;
	private String[] nomes;
	private Object dados[][];
	
	public ModeloTabela(int linhas, int colunas){
		this.linhas = linhas;
		this.colunas = colunas;
		dados = new Object[linhas][colunas];
	}
	
	public ModeloTabela(int linhas, int colunas, String[] nomes){
		this.linhas = linhas;
		this.colunas = colunas;
		this.nomes = nomes;
		dados = new Object[linhas][colunas];
	}
	
	public int getColumnCount() {
		return colunas;
	}

	public int getRowCount() {
		return linhas;
	}
	public Object getValueAt(int i, int j) {
		return dados[i][j];
	}
	
	/**
	 * Every write fires a whole-table data change; indices outside the grid throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setValueAt(Object obj, int i, int j){
		dados[i][j] = obj;
		fireTableDataChanged();
	}
	/**
	 * Reads the names array, which only the three-argument constructor sets; getColumnName ignores
	 * it.
	 */
	public String getColumnName1(int col){
		return nomes[col];
	}
	
	public String getColumnName(int i){
		switch (i)
		{
			case 0: return "Series Name:";
			case 1: return "Data:";
			case 2: return "%:";
			case 3: return "Data (prev)";
			case 4: return "% (prev):";
			case 5: return "Data (next):";
			case 6: return "% (next):";
			
			// Columns beyond 6 get a null header.
			default: return null;
		}
	}
	
	
}
