/*
 * Tests SmilesUtil's validation of member numbers and CPF numbers and its conversion of country
 * names to codes.
 */
package br.com.melnelix.framework.commons.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SmilesUtilTest {

	@Test
	public void validatesMemberNumbersByTheirMod7Digit() {
		// A valid number and the same digits with a different last digit. Short input, non-numeric
		// input and 000000077 are all refused.
		assertTrue(SmilesUtil.isValidMemberNumber("123456782"));
		assertFalse(SmilesUtil.isValidMemberNumber("123456783"));
		assertFalse(SmilesUtil.isValidMemberNumber("12345678"));
		assertFalse(SmilesUtil.isValidMemberNumber("12345678a"));
		assertFalse(SmilesUtil.isValidMemberNumber("000000077"));
	}

	@Test
	public void validatesCpfCheckDigitsIgnoringFormatting() {
		// Dots and the dash are ignored. A wrong or missing last digit is refused, and so is null.
		assertTrue(SmilesUtil.isValidCPF("111.444.777-35"));
		assertFalse(SmilesUtil.isValidCPF("111.444.777-36"));
		assertFalse(SmilesUtil.isValidCPF("111.444.777-3"));
		assertFalse(SmilesUtil.isValidCPF(null));
	}

	@Test
	public void convertsCountryNamesToCodesWithBrazilAsDefault() {
		// null and blank input give an empty string, and lowercase "usa" gives US. " USA" is not
		// trimmed, so it falls back to BR like the unknown "France".
		assertEquals("", SmilesUtil.convertCountry(null));
		assertEquals("", SmilesUtil.convertCountry("  "));
		assertEquals("BR", SmilesUtil.convertCountry("Brasil"));
		assertEquals("US", SmilesUtil.convertCountry("usa"));
		assertEquals("BR", SmilesUtil.convertCountry(" USA"));
		assertEquals("BR", SmilesUtil.convertCountry("France"));
	}
}
