package br.com.melnelix.framework.commons.utils;

public class SmilesUtil {	
	
	/**
	 * Expects nine characters: an eight-digit base and a check digit equal to base mod 7. Example:
	 * 12345678 % 7 = 2, so 123456782 is valid.
	 */
	public static boolean isValidMemberNumber(String memberNumber) {		
		
		int navitaire, digito;		
		
		if(memberNumber.length() != 9){
			return false;
		}
		
		try{
				
			navitaire = Integer.parseInt(memberNumber.substring(0, 8));
			digito = Integer.parseInt(memberNumber.substring(8));
			
			// A remainder by 7 is 0 to 6, so a higher digit can never match.
			if(digito > 6){
				return false;
			}						
			
			// o digito verificador e o resto da divisao por 7
			int resultado = navitaire - ((navitaire/7) * 7);
			
			return resultado == digito;		
			
		}catch(Exception ex){
			return false;
		}
		
	}
	
	/**
	* Valida CPF
	* 
	* @param cpf
	* @return Retorna <true> para CPF válidos e <false> para CPF's inválidos
	*/
	public static boolean isValidCPF(String cpf) {
		if (cpf == null) {
			return false;
		}

		// retira caracteres indesejados...
		cpf = cpf.replaceAll("[^\\d]", "");

		// o CPF deve possuir exatamente 11 digitos
		if (!cpf.matches("[\\d]{11}")) {
			return false;
		} else {
			// Formatting is stripped first, so 111.444.777-35 is valid because 111444777 yields
			// check digits 3 and 5.
			return (cpf.equals(cpf.substring(0, 9) + getValidationDigits(cpf)));
		}
	}

	/**
	* Devolve os digitos verificadores que um cpf deve possuir.
	* 
	* @param cpf
	* (A String de um cpf deverá possuir de 9 a 11 digitos numéricos).
	* @return Devolve os 2 digitos verificadores correspondentes a cada um dos noves primeiros
	* digitos do cpf fornecido. O primeiro digito é devolvido na
	* primeira posição [0] e o segundo na segunda posição [1] da String devolvida
	*/
	private static String getValidationDigits(String cpf) {
		if ((cpf == null) || !cpf.matches("[\\d]{9,11}")) {
			throw new IllegalArgumentException("CPF is not valid: " + cpf);
		}
		int d1 = 0;
		int d2 = 0;
		for (int i = 0; i < 9; i++) {
			d1 += Integer.parseInt(cpf.substring(i, i + 1)) * (10 - i);
			d2 += Integer.parseInt(cpf.substring(i, i + 1)) * (11 - i);
		}
		// The first digit uses weights 10 down to 2. The second uses weights 11 down to 3 plus
		// twice the first digit. Results of 10 or 11 become 0.
		d1 = 11 - (d1 % 11);
		d1 = (d1 > 9) ? 0 : d1;
		d2 += d1 * 2;
		d2 = 11 - (d2 % 11);
		d2 = (d2 > 9) ? 0 : d2;
		return "" + d1 + d2;
	}
	
	public static String convertCountry(String country) {
		
		if( country == null || country.trim().length() == 0) {
			return "";
		}
		
		// Matching is case-insensitive but not trimmed, so " USA" maps to BR like any unknown
		// name.
		switch(country.toUpperCase()) {
			case "BRAZIL" : case "BRASIL" : case "" : return "BR";
			case "USA" : return "US";
			case "ARGENTINA" : return "AR";
			case "CHILE" : return "CL";
			case "COLOMBIA" : return "CO";
			case "VENEZUELA" : return "VE";
			case "BOLIVIA" : return "BO";
			case "PARAGUAI" : case "PARAGUAY" : return "PY";
			case "URUGUAI" : case "URUGUAY" : return "UY";
			default : return "BR";
		}
	}
	
}
