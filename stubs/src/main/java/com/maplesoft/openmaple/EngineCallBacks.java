/*
 * Stand-in for Maple's OpenMaple API (com.maplesoft.openmaple.EngineCallBacks): the callbacks
 * through which an engine reports its output.
 */
package com.maplesoft.openmaple;

import com.maplesoft.externalcall.MapleException;

public interface EngineCallBacks {

	void textCallBack(Object data, int tag, String output) throws MapleException;

	void errorCallBack(Object data, int offset, String msg) throws MapleException;

	void statusCallBack(Object data, long kbused, long kballoced, double timeused) throws MapleException;

	String readLineCallBack(Object data, boolean debug) throws MapleException;

	boolean redirectCallBack(Object data, String name, boolean append) throws MapleException;

	String callBackCallBack(Object data, String output) throws MapleException;

	boolean queryInterrupt(Object data) throws MapleException;

	String streamCallBack(Object data, String name, String[] args) throws MapleException;
}
