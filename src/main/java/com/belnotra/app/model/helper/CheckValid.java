package com.belnotra.app.model.helper;

import java.util.regex.Pattern;

/**
 * Input checks of the registration and profile forms.
 */
public class CheckValid {

    public static class REGEX {
        private static final String PERSIAN_LETTER = "[\\u0621-\\u063A\\u0641-\\u064A\\u067E\\u0686\\u0698\\u06A9\\u06AF\\u06C0-\\u06CC\\u200C]";
        private static final Pattern PERSIAN_WORDS = Pattern.compile(PERSIAN_LETTER + "+( " + PERSIAN_LETTER + "+)*");

        /**
         * True for Persian letters, with single spaces between words. Latin letters, digits and an
         * empty text give false.
         */
        public static boolean VALID_PERSIAN_STRING(String text) {
            return PERSIAN_WORDS.matcher(text).matches();
        }
    }
}
