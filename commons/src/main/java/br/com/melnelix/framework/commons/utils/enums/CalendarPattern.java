/*
 * Enumerates fixed date and date-time layouts; each constant carries one pattern string, set once
 * by the constructor and read back through getPattern.
 */
package br.com.melnelix.framework.commons.utils.enums;

public enum CalendarPattern {

	DAY_MONTH_YEAR_SLASH("dd/MM/yyyy"),
	
    MONTH_DAY_YEAR_SLASH("MM/dd/yyyy"),
    
    DAY_MONTH_YEAR_DASH("dd-MM-yyyy"),
    
    /**
     * Month precedes day here, the reverse of DAY_MONTH_YEAR_SLASH_HH_MM_SS.
     */
    MONTH_DAY_YEAR_SLASH_HH_MM_SS("MM/dd/yyyy HH:mm:ss"),
    
    DAY_MONTH_YEAR_SLASH_HH_MM_SS("dd/MM/yyyy HH:mm:ss"),
    
    YEAR_MONTH_DAY_DASH("yyyy-MM-dd");

    private String pattern;

    CalendarPattern(final String pattern) {
        this.pattern = pattern;
    }

    public String getPattern() {
        return this.pattern;
    }

}
