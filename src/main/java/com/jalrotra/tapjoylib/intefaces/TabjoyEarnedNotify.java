/*
 * Receives a points value when earning succeeds, or an error signal otherwise.
 */
package com.jalrotra.tapjoylib.intefaces;

public interface TabjoyEarnedNotify {
	
	public void earned(int point);
	public void error();
}
