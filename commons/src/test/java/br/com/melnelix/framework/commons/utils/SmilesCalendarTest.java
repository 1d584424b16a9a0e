/*
 * Tests SmilesCalendar conversions between Date, String and XMLGregorianCalendar, including null
 * handling, parse errors, zone and locale formatting, and the two fix methods. A @Before method
 * switches the JVM default zone to America/Sao_Paulo, and an @After method restores the saved
 * zone. This fixes every result that depends on the default zone and keeps other tests unaffected.
 * Most checks revolve around the single INSTANT.
 */
package br.com.melnelix.framework.commons.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import br.com.melnelix.framework.commons.utils.enums.CalendarPattern;

import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.datatype.XMLGregorianCalendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SmilesCalendarTest {

	/** 2024-03-10T13:30:45Z, 10:30:45 in the test's default zone (UTC-3). */
	private static final Date INSTANT = new Date(1710077445000L);
	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000 milliseconds; the L makes the arithmetic long.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	/**
	 * Saved before each test so that restoreDefaultZone can put it back.
	 */
	private TimeZone defaultZone;

	@Before
	public void useSaoPauloAsDefaultZone() {
		defaultZone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("America/Sao_Paulo"));
	}

	@After
	public void restoreDefaultZone() {
		TimeZone.setDefault(defaultZone);
	}

	@Test
	public void convertsBetweenDatesStringsAndXmlCalendars() throws Exception {
		// Round trip: converting to an XML calendar and back must keep the same instant.
		assertEquals(INSTANT, SmilesCalendar.dateToXmlGregorianCalendar(INSTANT).toGregorianCalendar().getTime());
		// UTC text at 13:30:45Z is formatted as 10:30:45 because dateToString renders in the
		// default zone.
		assertEquals("10/03/2024 10:30:45", SmilesCalendar.dateToString(
				SmilesCalendar.stringToXmlGregorianCalendar("2024-03-10T13:30:45Z"), CalendarPattern.DAY_MONTH_YEAR_SLASH_HH_MM_SS));
		// A month-first pattern is read in the default zone, so 10:30:45 local is the same instant
		// as INSTANT.
		assertEquals(INSTANT, SmilesCalendar.stringToXmlGregorianCalendar("03/10/2024 10:30:45",
				CalendarPattern.MONTH_DAY_YEAR_SLASH_HH_MM_SS).toGregorianCalendar().getTime());

		// Every conversion returns null for null input instead of throwing.
		assertNull(SmilesCalendar.dateToXmlGregorianCalendar(null));
		assertNull(SmilesCalendar.stringToXmlGregorianCalendar(null));
		assertNull(SmilesCalendar.dateToString((XMLGregorianCalendar) null, CalendarPattern.YEAR_MONTH_DAY_DASH));
		assertNull(SmilesCalendar.buildXmlGregorianCalendarDefaultTimezone(null));
	}

	@Test(expected = ParseException.class)
	public void refusesTextOutsideThePattern() throws Exception {
		// A dashed date under a slash pattern must raise ParseException.
		SmilesCalendar.stringToXmlGregorianCalendar("2024-03-10", CalendarPattern.DAY_MONTH_YEAR_SLASH);
	}

	@Test
	public void formatsInTheGivenZoneOrLocale() {
		assertEquals("10-03-2024", SmilesCalendar.dateToString(INSTANT, CalendarPattern.DAY_MONTH_YEAR_DASH));
		// With the pt_BR locale, EEEE gives the weekday name and HH gives hour 10 in the default
		// zone.
		assertEquals("domingo 10", SmilesCalendar.dateToString(INSTANT, "EEEE HH", new Locale("pt", "BR")));
		// The same instant shown in GMT reads 13:30:45, three hours after the default-zone time.
		assertEquals("03/10/2024 13:30:45", SmilesCalendar.dateToString(INSTANT,
				CalendarPattern.MONTH_DAY_YEAR_SLASH_HH_MM_SS, TimeZone.getTimeZone("GMT")));
		// getGMTAsString is compared with formatting now in GMT. With a date-only pattern, the two
		// calls agree unless midnight GMT passes between them.
		assertEquals(SmilesCalendar.dateToString(new Date(), CalendarPattern.YEAR_MONTH_DAY_DASH, TimeZone.getTimeZone("GMT")),
				SmilesCalendar.getGMTAsString(CalendarPattern.YEAR_MONTH_DAY_DASH));
	}

	@Test
	public void rebuildsInTheDefaultZoneAndFixesPartnerCalendars() throws Exception {
		XMLGregorianCalendar utc = SmilesCalendar.stringToXmlGregorianCalendar("2024-03-10T13:30:45Z");

		XMLGregorianCalendar local = SmilesCalendar.buildXmlGregorianCalendarDefaultTimezone(utc);
		// The instant is kept, but it is shown with the default zone's -03:00 offset and with
		// milliseconds.
		assertEquals("2024-03-10T10:30:45.000-03:00", local.toXMLFormat());

		// Both fix methods give the same result: seconds are dropped and the local 10:30 is
		// labelled Z. So 13:30:45Z becomes 10:30:00Z, keeping the wall-clock time rather than the
		// instant.
		assertEquals("2024-03-10T10:30:00.000Z", SmilesCalendar.fixCalendar(utc).toXMLFormat());
		assertEquals("2024-03-10T10:30:00.000Z", SmilesCalendar.fixNavitaireCalendar(utc).toXMLFormat());
	}

	@Test
	public void tellsWhetherACalendarIsBeforeNow() throws Exception {
		Date now = new Date();
		// One day on either side of now, so the result does not depend on the hour the test runs.
		assertEquals(Boolean.TRUE, SmilesCalendar.isBeforeToday(SmilesCalendar.dateToXmlGregorianCalendar(new Date(now.getTime() - DAY))));
		assertEquals(Boolean.FALSE, SmilesCalendar.isBeforeToday(SmilesCalendar.dateToXmlGregorianCalendar(new Date(now.getTime() + DAY))));
	}
}
