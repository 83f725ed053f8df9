// Stands in for the product's localized-strings interface: looks a message up by id in a language.
package com.elverel.core.localization;

public interface ILocalizedStrings
{
    String get(String id, LanguageCode languageCode);
}
