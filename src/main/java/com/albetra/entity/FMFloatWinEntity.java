/*
 * Empty class with no fields or methods beyond the default constructor.
 */
package com.albetra.entity;

public class FMFloatWinEntity {
}
