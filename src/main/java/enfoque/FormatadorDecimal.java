/*
 * Builds a DecimalFormat whose pattern mirrors a sample number string, with '.' as the decimal
 * separator and ',' as the grouping separator.
 */
package enfoque;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class FormatadorDecimal {
	
    
    public FormatadorDecimal()
    {
    	
    }
        
    public DecimalFormat setarFormatoDecimal(String teste, boolean ingles, boolean isPreco)
    {
    	
    	boolean debug = false;
    	if (debug) {
    		System.out.println(teste);
    	}
    	char sepDec = '.';
    	char sepMilhar = ',';

    	if (ingles)
    	{
    		sepDec = '.';
    		sepMilhar = ',';
    	}
    	
    	String formato = "";

    	// A price with a point keeps as many decimals as the sample has. For "1234.56" the point
    	// is at index 4, which is over 3, giving "###,###.00"; "12.5" gives "0.0".
    	if (teste.contains(".") && isPreco){
    		int inicio = teste.indexOf(".");
    		int fim = teste.length();
    		if (inicio > 3){
    			formato = formato.concat("###,###.");
    		}
    		else {
    			formato = formato.concat("0.");
    		}
    		// one decimal place per digit after the point
    		for (int i = inicio+1; i < fim;i++){
    			formato = formato.concat("0");
    		}
    		if (debug) {
    			System.out.println(teste.indexOf("."));
    			System.out.println(teste.length());
    		}
    	} 
    	else if (!isPreco) {
    		// A non-price gets grouping and no decimals; a price sample without a point gets the
    		// plain integer pattern "###".
    		formato = "###,###";
    	}
    	else if (!teste.contains(".")) {
    		formato = "###";
    	}
    	
    	if (debug) {
    		System.out.println(formato);
    	}
    	
    		DecimalFormat decimalformat = new DecimalFormat(formato);
    		DecimalFormatSymbols dfs = new DecimalFormatSymbols();
    		dfs.setGroupingSeparator(sepMilhar);
    		dfs.setDecimalSeparator(sepDec);
    		decimalformat.setDecimalFormatSymbols(dfs);
    	
    	return decimalformat;    	
    }
  
    
}
