/*
 * Stand-in for Maple's OpenMaple API (com.maplesoft.openmaple.Algebraic): the value an evaluation
 * gives. The project never reads it.
 */
package com.maplesoft.openmaple;

public class Algebraic {
}
