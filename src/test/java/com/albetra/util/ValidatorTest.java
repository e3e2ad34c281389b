/*
 * Checks the static validators of Validator, ValidateUtils and ValidateUtil against fixed samples
 * that must be accepted or rejected.
 */
package com.albetra.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The checks of the code-creation, search, exchange and feedback forms. */
public class ValidatorTest {

    /**
     * Accepted: an 11-digit mobile, an area code and number joined by a dash, the same with a
     * dashed extension, and a bare 7-digit number. Rejected: two digits, letters and null, with
     * null returning false rather than throwing.
     */
    @Test public void phoneNumbersAreMobileOrLandlineWithOptionalExtension() {
        assertTrue(Validator.isPhoneNumber("13812345678"));
        assertTrue(Validator.isPhoneNumber("010-12345678"));
        assertTrue(Validator.isPhoneNumber("0755-1234567-8"));
        assertTrue(Validator.isPhoneNumber("5551234"));
        assertFalse(Validator.isPhoneNumber("12"));
        assertFalse(Validator.isPhoneNumber("138-abc"));
        assertFalse(Validator.isPhoneNumber(null));
    }

    @Test public void emailsUrlsAndNumbers() {
        assertTrue(Validator.isEmail("li.ming@mail.example.com"));
        assertTrue(ValidateUtils.isEmail("a_b@host.cn"));
        assertFalse(ValidateUtil.isEmail("li.ming@"));
        assertFalse(Validator.isEmail("no at sign.com"));

        assertTrue(Validator.isUrl("http://www.example.com/a?b=1"));
        assertTrue(Validator.isUrl("example.com"));
        assertFalse(Validator.isUrl("not a url"));

        // isNumeric accepts a 13-digit string. isNumber rejects the empty string, and
        // isNumberOrLetter rejects a space.
        assertTrue(Validator.isNumeric("6901234500028"));
        assertFalse(Validator.isNumeric("69012345a"));
        assertTrue(ValidateUtil.isNumber("100"));
        assertFalse(ValidateUtil.isNumber(""));
        assertTrue(ValidateUtil.isNumberOrLetter("qq12345"));
        assertFalse(ValidateUtil.isNumberOrLetter("qq 12"));
    }
}
