package br.com.melnelix.framework.commons.utils;

import br.com.melnelix.framework.commons.utils.enums.CalendarPattern;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public class SmilesCalendar {

	/**
	 * Método para converter uma data em um XMLGregorianCalendar
	 * @param date
	 * @return XMLGregorianCalendar
	 */
	public static XMLGregorianCalendar dateToXmlGregorianCalendar(Date date) {
		// A null date yields null. The checked factory exception is rethrown unchecked.
		try {
			XMLGregorianCalendar xmlGregorianCalendar = null;
			
			if (date != null) {
				GregorianCalendar c = new GregorianCalendar();
				c.setTime(date);
				xmlGregorianCalendar = DatatypeFactory.newInstance().newXMLGregorianCalendar(c);
			}
			
			return xmlGregorianCalendar;
		} catch (DatatypeConfigurationException e) {
			throw new RuntimeException("Error converting date to XMLGregorianCalendar", e);
		}
	}	

	/**
	 * Conver String to XMLGregorianCalendar
	 * 
	 * @param lexicalRepresentation
	 * @return
	 * @throws DatatypeConfigurationException
	 */
	public static XMLGregorianCalendar stringToXmlGregorianCalendar(String lexicalRepresentation) throws DatatypeConfigurationException {
		XMLGregorianCalendar xmlGregorianCalendar = null;
		// Null yields null. Otherwise the text must be an XML Schema lexical date/time.
		if (lexicalRepresentation != null) {
			xmlGregorianCalendar = DatatypeFactory.newInstance().newXMLGregorianCalendar(lexicalRepresentation);
		}
		return xmlGregorianCalendar;
	}

	/**
	 * Converte uma data de um XMLGregorianCalendar pra um String baseado na config do XMLGregorianCalendar
	 * @param xmlGregorianCalendar
	 * @param calendarPattern
	 * @return String
	 */
	public static String dateToString(XMLGregorianCalendar xmlGregorianCalendar, CalendarPattern calendarPattern) {
		if (xmlGregorianCalendar != null) {
			GregorianCalendar calendar = xmlGregorianCalendar.toGregorianCalendar();

			// The resulting text is in the JVM default time zone, whatever offset the input
			// carries.
			// Forca o calculo dos campos antes da troca de timezone
			calendar.get(Calendar.HOUR_OF_DAY);
			calendar.setTimeZone(TimeZone.getDefault());

			Date date = calendar.getTime();
			return dateToString(date, calendarPattern);
		}
		
		return null;
	}

	/**
	 * Converte uma data auma data do tipo String 
	 * @param date
	 * @return String
	 */
	public static String dateToString(Date date, String datePattern, Locale locale) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern, locale);
		return dateFormat.format(date);
	}
	
	/**
	 * Converte uma data auma data do tipo String 
	 * @param date
	 * @return String
	 */
	public static String dateToString(Date date, CalendarPattern calendarPattern) {
		return dateToString(date, calendarPattern, TimeZone.getDefault());
	}
	
	/**
	 * Converte uma data auma data do tipo String 
	 * @param date
	 * @return String
	 */
	public static String dateToString(Date date, CalendarPattern calendarPattern, TimeZone timeZone) {
		if (date != null) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(calendarPattern.getPattern());
			simpleDateFormat.setTimeZone(timeZone);
			return simpleDateFormat.format(date);
		} else {
			return null;
		}
	}
	
	public static String getGMTAsString(CalendarPattern calendarPattern) {
		// Formats the current instant in GMT, whatever the JVM default zone is.
		return dateToString(new Date(), calendarPattern, TimeZone.getTimeZone("GMT"));
	}

	/**
	 * Converte uma String em um XMLGregorianCalendar
	 * 
	 * @param dateRepresentation
	 * @return
	 * @throws DatatypeConfigurationException
	 * @throws ParseException
	 */
	public static XMLGregorianCalendar stringToXmlGregorianCalendar(String dateRepresentation, CalendarPattern calendarPattern) throws DatatypeConfigurationException, ParseException {

		Calendar calendar = GregorianCalendar.getInstance();

		SimpleDateFormat format = new SimpleDateFormat(calendarPattern.getPattern());
		// Parsing uses the JVM default zone and a lenient formatter, so out-of-range fields roll
		// over. Text that doesn't match the pattern from its start throws ParseException.
		Date date = format.parse(dateRepresentation);

		calendar.setTime(date);

		XMLGregorianCalendar xmlGregorianCalendar = DatatypeFactory.newInstance().newXMLGregorianCalendar((GregorianCalendar) calendar);

		return xmlGregorianCalendar;
	}
	
	/**
	 * Recebe um XMLGregorianCalendar e recria o mesmo objeto mas com timezone default para ser consistente entre os tipos de data, com timezone e sem timezone.
	 * 
	 * @param date
	 * @return
	 */
	public static XMLGregorianCalendar buildXmlGregorianCalendarDefaultTimezone(XMLGregorianCalendar date) throws DatatypeConfigurationException {
		XMLGregorianCalendar calendar = null;

		if (date != null) {
			GregorianCalendar gc = date.toGregorianCalendar();
			// The instant stays the same and is re-expressed with the JVM default zone's offset.
			// Null yields null.
			// Forca o calculo dos campos antes da troca de timezone
			gc.get(Calendar.HOUR_OF_DAY);
			gc.setTimeZone(TimeZone.getDefault());
			calendar = DatatypeFactory.newInstance().newXMLGregorianCalendar(gc);
		}

		return calendar;
	}

	/**
	 * Verifica se a data e antes de hoje
	 * 
	 * @param xmlGregorianCalendar
	 * @return
	 */
	public static Boolean isBeforeToday(XMLGregorianCalendar xmlGregorianCalendar) throws DatatypeConfigurationException {
		// The comparison is against the current instant, not the start of the day, so an earlier
		// time today also counts as before today.
		Date today = new Date();
		GregorianCalendar c = new GregorianCalendar();
		c.setTime(today);

		XMLGregorianCalendar xmlToday = DatatypeFactory.newInstance().newXMLGregorianCalendar(c);

		// An instant equal to or after now returns FALSE.
		if (xmlToday.compare(xmlGregorianCalendar) <= 0) {
			return Boolean.FALSE;
		}
		if (xmlToday.compare(xmlGregorianCalendar) == 0) {
			return null;
		}
		return Boolean.TRUE;
	}
	
	/**
	 * Normaliza um calendario recebido da Navitaire, recriando-o em GMT com segundos e milissegundos zerados.
	 * 
	 * @param originalCalendar
	 *            calendario proveniente da Navitaire
	 * @return calendario corrigido
	 */
	public static XMLGregorianCalendar fixNavitaireCalendar(XMLGregorianCalendar originalCalendar) {
		return fixCalendar(originalCalendar);
	}
	
	/**
	 * Keeps the wall-clock fields as seen in the JVM default zone but labels them GMT, so the
	 * instant shifts by that zone's offset. Example: 13:30:45Z on a JVM at UTC-3 becomes
	 * 10:30:00Z.
	 */
	public static XMLGregorianCalendar fixCalendar(XMLGregorianCalendar originalCalendar) {
		// Recebido o calendario recebido do parceiro
		GregorianCalendar originalGregorianCalendar = originalCalendar.toGregorianCalendar();
		// Forca o calculo dos campos antes da troca de timezone
		originalGregorianCalendar.get(Calendar.HOUR_OF_DAY);
		// Ajustando para o timezone correto
		originalGregorianCalendar.setTimeZone(TimeZone.getDefault());
		// Pegando instancia de calendar em GMT
		Calendar newCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		// Copiando dados do calendario original para o novo calendario
		newCalendar.set(originalGregorianCalendar.get(Calendar.YEAR),
				originalGregorianCalendar.get(Calendar.MONTH),
				originalGregorianCalendar.get(Calendar.DAY_OF_MONTH),
				originalGregorianCalendar.get(Calendar.HOUR_OF_DAY),
				originalGregorianCalendar.get(Calendar.MINUTE));
		// The five-field set keeps the seconds and milliseconds of the current time from
		// getInstance, so they must be cleared.
		newCalendar.set(Calendar.SECOND, 0);
		newCalendar.set(Calendar.MILLISECOND, 0);
		// Built in GMT so the resulting XML value carries a +00:00 offset.
		GregorianCalendar gregorianCalendar = new GregorianCalendar(newCalendar.getTimeZone());
		try {
			DatatypeFactory datatypeFactory = DatatypeFactory.newInstance();
			gregorianCalendar.setTimeInMillis(newCalendar.getTimeInMillis());
			return datatypeFactory.newXMLGregorianCalendar(gregorianCalendar);
		} catch (DatatypeConfigurationException dce) {
			throw new RuntimeException("Erro convertendo para XML Gregorian Calendar");
		}
	}

}
