/*
 * Checks VALID_PERSIAN_STRING with two accepted multi-word inputs and five rejected ones.
 */
package com.belnotra.app;

import com.belnotra.app.model.helper.CheckValid;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Persian-name rule of registration and the profile (jobs 12 and 13). */
public class CheckValidTest {

    @Test
    public void onlyPersianWordsAreValid() {
        assertTrue(CheckValid.REGEX.VALID_PERSIAN_STRING("سارا رضایی"));
        assertTrue(CheckValid.REGEX.VALID_PERSIAN_STRING("گل گاوزبان"));
        assertFalse(CheckValid.REGEX.VALID_PERSIAN_STRING("Sara"));
        assertFalse(CheckValid.REGEX.VALID_PERSIAN_STRING("سارا Rezaei"));
        // A Latin digit and a Persian digit both fail, because the letter class covers no digit
        // range.
        assertFalse(CheckValid.REGEX.VALID_PERSIAN_STRING("سارا1"));
        assertFalse(CheckValid.REGEX.VALID_PERSIAN_STRING("سارا۱"));
        // An empty string fails because the pattern needs at least one letter.
        assertFalse(CheckValid.REGEX.VALID_PERSIAN_STRING(""));
    }
}
