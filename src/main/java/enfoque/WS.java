package enfoque;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Vector;

/**
 * Posts form-encoded parameters to address + "/" + service name and returns the response body.
 */
public class WS {
	private String enderecoServico = "";
	public String nomeServico = "";
	/**
	 * The names and values are parallel. The same index holds one parameter.
	 */
	private Vector nomesParametros;
	private Vector dadosParametros;
	boolean analisarResposta = true;
	public String resultado;

	//Constructor does the same work as a call to limpaParametros
	public WS() {
		limpaParametros();
	}

	//Clear any parameters that have been specified so far up until this time
	void limpaParametros() {

		nomesParametros = new Vector();
		dadosParametros = new Vector();
	}

//	Set the address to use for making the requests
	void setServiceAddress(String ServiceAddress) {
		enderecoServico = ServiceAddress;
	}

//	Set the name of the service to be used
	void setNomeServico(String ServiceName) {
		nomeServico = ServiceName;
	}

//	Set whether or not we will try to do minimal XML parsing to extract the response and discard tags and such that may have been returned as well
	void setAnalisarResposta(boolean DoAutoParseResponse) {
		analisarResposta = DoAutoParseResponse;
	}

//	Add a parameter to our list of parameters to be submitted to the web service
	void adicionarParametro(String Name, String Data) {
		nomesParametros.addElement(Name);
		dadosParametros.addElement(Data);

	}

	public String enviaRequisicao() throws Exception {
		String resposta = "";

		try {
			URL url = new URL(enderecoServico + "/" + nomeServico);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			// Reads time out after 20 seconds. No connect timeout is set here.
			connection.setReadTimeout(20000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);

			PrintWriter out = new PrintWriter(connection.getOutputStream());

			int t;
			String args = "";
			// Builds name=value pairs joined by "&". Only the values are URL-encoded, as UTF-8.
			for (t = 0; t < nomesParametros.size(); t += 1) {
				String nameAndValue = (String) nomesParametros.elementAt(t)
						+ "=" + URLEncoder.encode((String) dadosParametros.elementAt(t), "UTF-8");
				if (t != nomesParametros.size()-1) nameAndValue += "&";
				args += nameAndValue;
			}

			// post parameters
			
			out.println(args);
			// The body is sent here. The response is only read afterwards.
			out.close();

			// read response from post request; any failure here is reported as a timeout
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(
						connection.getInputStream()));
				String linha;
				while ((linha = in.readLine()) != null) {
					// Lines are concatenated with their line breaks dropped.
					resposta += linha;					
				}
				
				in.close();
			}
			
			catch(InterruptedIOException iioe){
				System.err.println("Servidor remoto não está respondendo");
				// A read failure yields the string "timeout" instead of an exception. With parsing
				// on, that string has no '>' and comes back as "".
				resposta = "timeout";
			}
			catch(Exception e){
				System.err.println("Servidor remoto não está respondendo");
				resposta = "timeout";
			}

		} catch (Exception e) {
			// Failures while connecting or writing are rethrown with only the original message
			// kept.
			throw new Exception("Erro ao conectar ao WS:\n" + e.getMessage());
		}

		if (analisarResposta)
			return analisaResposta(resposta);
		return (resposta);
	}

	/**
	 * Returns the text between the second '>' and the next '<'. For example, "<a><b>42</b></a>"
	 * gives "42". An XML declaration counts as the first tag. If any marker is missing, the result
	 * is "".
	 */
	private String analisaResposta(String resposta)
	// This is very simple XML parsing code. It assumes that there is some
	// parent XML element and a inner child element
	// containing the response data. We use the
	// child tag data of the first child of the first
	// parent found in the xml document
	{
		String ValorResposta = "";
		int index, EndIndex;

		// find first tag in the xml document block
		index = resposta.indexOf(">");
		if (index != -1) {
			// find opening child tag in the xml document block
			index = resposta.indexOf(">", index + 1);
			if (index != -1) {
				// location end tag of child in the xml document block
				EndIndex = resposta.indexOf("<", index);
				if (EndIndex != -1) {
					// grab the value of the XML tag
					ValorResposta = resposta.substring(index + 1, EndIndex);
				}
			}
		}

		return ValorResposta;
	}
	
	
}
