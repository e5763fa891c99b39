/*
 * Static string helpers: null/empty and null/blank checks, plus indexed "{i}" placeholder
 * substitution.
 */
package remoto.library.utils;

import java.util.regex.Matcher;

public class Strings {

    public static Boolean isNullOrEmpty(String value){
        return (value == null || value.length() == 0);
    }

    public static Boolean isNullOrWhiteSpace(String value){
        // Whitespace-only input such as "  " counts as empty because trim strips it.
        return (value == null || value.trim().length() == 0);
    }

    // Replaces each "{i}" placeholder with the string form of args[i].
    public static String format(String format, Object... args) {
        String formated = format;
        // Quoting keeps "$" and "\" in an argument literal; a null argument throws on toString.
        for(int i = 0; i< args.length; i++)
            formated = formated.replaceAll(String.format("\\{%s\\}",i), Matcher.quoteReplacement(args[i].toString()));
        return formated;
    }
}
