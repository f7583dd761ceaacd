package com.bralador.pqbos.toplight.StructDataMgr.Stock;

/**
 * State of the real-time stock feed: its receive loop runs while s_RealStockOn is true, so
 * setting it false ends the feed.
 */
public class StockEventArgs {
	/**
	 * Static, so one flag is shared by every stock feed in the process; false until a feed turns
	 * it on.
	 */
	public static boolean s_RealStockOn = false;
}
