/*
 * Validator's checks under a second class name, adding nothing of its own.
 */
package com.albetra.util;

public class ValidateUtils extends Validator {
}
