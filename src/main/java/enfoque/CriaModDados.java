/*
 * Parses a semicolon-separated history string into parallel vectors, one element per record, where
 * the same index in each filled vector belongs to the same record. The constructor picks a record
 * width from the history type. It then walks the tokens one record at a time, splitting the
 * leading d/m/y date and, for some types, an h:m time. Only the vectors that the chosen layout
 * uses get elements; the rest stay empty.
 */
package enfoque;

import java.util.Vector;

public class CriaModDados {
	
	public Vector ano;
	public Vector mes;
	public Vector dia;
	public Vector hora;
	public Vector minuto;
	public Vector abe;
	public Vector max;
	public Vector min;
	public Vector fec;
	public Vector vol;
	public Vector variacao;
	public String tipoHistorico;
	
	/**
	 * Requires non-null dados and historico; a date without two '/' or a time without ':' throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public CriaModDados (String dados, String historico)
	{
		tipoHistorico = historico;
		
		// Must run before the loop, which appends to these vectors.
		iniciaObjetos();
		
		int qtdeCampos;
		
		// The type match ignores case; any other type uses the three-field layout of date, fec,
		// variacao.
		if (tipoHistorico.equalsIgnoreCase("BuscaDadosLP"))
			qtdeCampos = 6;
		else if (tipoHistorico.equalsIgnoreCase("BuscaDadosSid"))
			qtdeCampos = 7;
		else if (tipoHistorico.equalsIgnoreCase("BuscaDadosSidCompacto"))
			qtdeCampos = 4;
		else
			qtdeCampos = 3;
		
		String data;
		
		String[] datas = dados.split(";");
				
		// Runs only while a whole record remains, so a trailing partial record is dropped: with 3
		// fields and 7 tokens, x takes 0 and 3, then x=6 fails 6 < 5. An empty dados splits to one
		// token and yields no record.
		for (int x = 0; x < datas.length - (qtdeCampos-1); x += qtdeCampos)
		{	
			data = datas[x];
			String[] dataS = data.split("/");
			dia.addElement(dataS[0]);
			mes.addElement(dataS[1]);
			ano.addElement(dataS[2]);
			
			// Field order per width: 4 is date, time, fec, variacao; 6 is date, min, max, fec,
			// abe, vol; 7 is the 6 layout with a time after the date.
			switch (qtdeCampos)
			{
				case 3:
				{
					fec.addElement(datas[x+1]);
					variacao.addElement(datas[x+2]);
					break;
				}
				case 4:			{
					String[] horaS = datas[x+1].split(":");
					hora.addElement(horaS[0]);
					minuto.addElement(horaS[1]);
					fec.addElement(datas[x+2]);
					variacao.addElement(datas[x+3]);
					break;
				}
				case 6:			{
					min.addElement(datas[x+1]);
					max.addElement(datas[x+2]);
					fec.addElement(datas[x+3]);
					abe.addElement(datas[x+4]);
					vol.addElement(datas[x+5]);	
					break;
				}
				case 7:			{
					String[] horaS = datas[x+1].split(":");
					hora.addElement(horaS[0]);
					minuto.addElement(horaS[1]);
					min.addElement(datas[x+2]);
					max.addElement(datas[x+3]);
					fec.addElement(datas[x+4]);
					abe.addElement(datas[x+5]);
					vol.addElement(datas[x+6]);	
					break;
				}
				default:
					break;
			}			
		}		
	}
	
	private void iniciaObjetos()
	{
		ano = new Vector();
		mes = new Vector();
		dia = new Vector();
		hora = new Vector();
		minuto = new Vector();
		abe = new Vector();
		max = new Vector();
		min = new Vector();
		fec = new Vector();
		vol = new Vector();
		variacao = new Vector();
	}
	
	public String getTipo ()
{
	return tipoHistorico;
}

/**
 * Sets the same field as setTipoHistorico; changing it does not re-parse vectors already built.
 */
public void setTipo (String tipo)
{
	this.tipoHistorico = tipo;
}
	
	public Vector getAbe() {
		return abe;
	}
	public void setAbe(Vector abe) {
		this.abe = abe;
	}
	public Vector getAno() {
		return ano;
	}
	public void setAno(Vector ano) {
		this.ano = ano;
	}
	public Vector getDia() {
		return dia;
	}
	public void setDia(Vector dia) {
		this.dia = dia;
	}
	public Vector getFec() {
		return fec;
	}
	public void setFec(Vector fec) {
		this.fec = fec;
	}
	public Vector getHora() {
		return hora;
	}
	public void setHora(Vector hora) {
		this.hora = hora;
	}
	public Vector getMax() {
		return max;
	}
	public void setMax(Vector max) {
		this.max = max;
	}
	public Vector getMes() {
		return mes;
	}
	public void setMes(Vector mes) {
		this.mes = mes;
	}
	public Vector getMin() {
		return min;
	}
	public void setMin(Vector min) {
		this.min = min;
	}
	public Vector getMinuto() {
		return minuto;
	}
	public void setMinuto(Vector minuto) {
		this.minuto = minuto;
	}
	public String getTipoHistorico() {
		return tipoHistorico;
	}
	public void setTipoHistorico(String tipoHistorico) {
		this.tipoHistorico = tipoHistorico;
	}
	public Vector getVariacao() {
		return variacao;
	}
	public void setVariacao(Vector variacao) {
		this.variacao = variacao;
	}
	public Vector getVol() {
		return vol;
	}
	public void setVol(Vector vol) {
		this.vol = vol;
	}
	
	

}
