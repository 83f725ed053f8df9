/*
 * Turns date and date-time strings in fixed input formats into the display form of the locale
 * chosen for a Lang. Each public method parses the input, takes the JDK pattern for that locale,
 * strips parts of it in a private helper, applies the stripped pattern and formats the date; a
 * parse failure prints its stack trace and yields an empty string.
 */
package com.elverel.test.shared.resourceextractor;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class I18nUtils
{
	public static String getLocaleDate(String dateString, Lang lang) {
		// Our date strings come from yyyy-MM-dd format.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String locDateString = "";
		try
		{
			Date date = simpleDateFormat.parse(dateString);
			Locale locale = getLocaleFromLang(lang);
			DateFormat formatter = DateFormat.getDateInstance(DateFormat.FULL, locale);
			// Uses the locale's FULL pattern minus the weekday, e.g. "EEEE, d MMMM y" becomes "d
			// MMMM y"; the cast below needs the factory to have returned a SimpleDateFormat.
			String locFormatPattern = getLocaleDateFormat(formatter);
			((SimpleDateFormat)formatter).applyPattern(locFormatPattern);
			locDateString = formatter.format(date);

			// Portuguese (Brazil) output is lowercased with the same locale, so capitalized month
			// names come out in lower case.
			if (lang == Lang.PT_BR) {
				locDateString = locDateString.toLowerCase(locale);
			}
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}

		return locDateString;
	}

    public static String getLocaleDateTime(String dateTimeString, Lang lang) {
        // Our date strings come from YYYY-MM-DD hh:mm:ss PM format.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
        String locDateString = "";
        try
        {
            Date date = simpleDateFormat.parse(dateTimeString);
            Locale locale = getLocaleFromLang(lang);
            DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
            String locFormatPattern = getLocaleDateTimeFormat(formatter);
            ((SimpleDateFormat)formatter).applyPattern(locFormatPattern);
            locDateString = formatter.format(date);

            if (lang == Lang.PT_BR) {
                locDateString = locDateString.toLowerCase(locale);
            }
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        return locDateString;
    }

	private static String getLocaleDateTimeFormat(DateFormat dateTimeFormatter) {
	    // Removes the weekday names and the time zone from the locale's pattern.
		String locFormatPattern = ((SimpleDateFormat)dateTimeFormatter).toPattern();
		// "EEEE, " is replaced first so the comma and space go with the weekday; the last replace
		// drops every 'z', so "h:mm:ss a z" ends as "h:mm:ss a" after trim.
		locFormatPattern = locFormatPattern.replaceAll("EEEE, ", "").replaceAll("EEEE", "").replaceAll("z", "").trim();
		return locFormatPattern;
    }

	private static String getLocaleDateFormat(DateFormat dateFormat) {
		// Removes the weekday names from the locale's pattern.
		String locFormatPattern = ((SimpleDateFormat)dateFormat).toPattern();
		locFormatPattern = locFormatPattern.replaceAll("EEEE, ", "").replaceAll("EEEE", "").trim();
		return locFormatPattern;
	}

	/**
	 * GA_IE and any constant not listed fall back to the JVM's default locale, so their output
	 * depends on the host.
	 */
	private static Locale getLocaleFromLang(Lang lang) {
		Locale convertedLocale;
		switch(lang) {
			case DE_DE:
				convertedLocale = Locale.GERMANY;
				break;
			case EN_US:
				convertedLocale = Locale.US;
				break;
			case EN_GB:
				convertedLocale = Locale.UK;
				break;
			case ES_ES:
				convertedLocale = new Locale("es", "ES");
				break;
			case FR_FR:
				convertedLocale = Locale.FRANCE;
				break;
			case IT_IT:
				convertedLocale = Locale.ITALY;
				break;
			case JA_JP:
				convertedLocale = Locale.JAPAN;
				break;
			case KO_KR:
				convertedLocale = Locale.KOREA;
				break;
			case PT_BR:
				convertedLocale = new Locale("pt", "BR");
				break;
			case ZH_CN:
				convertedLocale = Locale.CHINESE;
				break;
			case ZH_TW:
				convertedLocale = Locale.TAIWAN;
				break;
			case GA_IE:  // Pseudoloc
			default:
				convertedLocale = Locale.getDefault();
				break;
		}

		return convertedLocale;
	}
}
