/*
 * Stand-in for Maple's OpenMaple engine (com.maplesoft.openmaple.Engine). Maple with its GEOTHER
 * package is a whole computer-algebra program that can't be had here: this engine constructs, takes
 * each statement and reports through the callbacks' textCallBack that no Maple engine is here. It
 * proves nothing and gives no result.
 */
package com.maplesoft.openmaple;

import com.maplesoft.externalcall.MapleException;

public class Engine {

	private final EngineCallBacks callBacks;
	private final Object data;

	public Engine(String[] args, EngineCallBacks callBacks, Object data, Object reserved) throws MapleException {
		this.callBacks = callBacks;
		this.data = data;
	}

	public Algebraic evaluate(String statement) throws MapleException {
		// tag 6: a warning
		callBacks.textCallBack(data, 6, "No Maple engine is here: " + statement + " was not evaluated.");
		return new Algebraic();
	}
}
