/*
 * Result of one config request, filled by ConfigXMLHandler; version code defaults to 0 and forced
 * update to false.
 */
package vn.calnovan.remoteconfig;

public class ConfigNode {
	
	public String mstrError;
	public String mstrResponseMsg;
	public int mintVersionCode;
	public boolean isUpdateForce;
	public String mstrAndroidMarketLink;
	public String mstrQplayLink;
	public String mstrDiscountDescription; // Mo ta  discount
	public String mstrDiscount;
	/**
	 * Parallel to intDiscountPercent.
	 */
	public int[] intDiscountPoint;
	public int[] intDiscountPercent;
	public int mintUnitPrice;
	public ConfigNode()
	{
		mintVersionCode = 0;
		isUpdateForce = false;
		
	}
}
