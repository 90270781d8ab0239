/*
 * Stand-in for Maple's OpenMaple API (com.maplesoft.openmaple.EngineCallBacksDefault): callbacks
 * that print the engine's text and do nothing else; the project overrides them.
 */
package com.maplesoft.openmaple;

import com.maplesoft.externalcall.MapleException;

public class EngineCallBacksDefault implements EngineCallBacks {

	public void textCallBack(Object data, int tag, String output) throws MapleException {
		System.out.println(output);
	}

	public void errorCallBack(Object data, int offset, String msg) throws MapleException {
		throw new MapleException(msg);
	}

	public void statusCallBack(Object data, long kbused, long kballoced, double timeused) throws MapleException {
	}

	public String readLineCallBack(Object data, boolean debug) throws MapleException {
		return "";
	}

	public boolean redirectCallBack(Object data, String name, boolean append) throws MapleException {
		return false;
	}

	public String callBackCallBack(Object data, String output) throws MapleException {
		return output;
	}

	public boolean queryInterrupt(Object data) throws MapleException {
		return false;
	}

	public String streamCallBack(Object data, String name, String[] args) throws MapleException {
		return null;
	}
}
