/*
 * Stand-in for Maple's OpenMaple API (com.maplesoft.externalcall.MapleException), which needs a
 * Maple installation that can't be had here. Only what the project calls.
 */
package com.maplesoft.externalcall;

public class MapleException extends Exception {

	public MapleException(String message) {
		super(message);
	}
}
