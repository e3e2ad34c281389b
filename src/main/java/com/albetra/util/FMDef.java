/*
 * Network type tags: 2G, 3G or unknown.
 */
package com.albetra.util;

public class FMDef {

	public enum ENetWorkType {
		E2G, E3G, UNKNOWN
	}
}
