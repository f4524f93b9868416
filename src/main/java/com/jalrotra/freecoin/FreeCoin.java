/*
 * Chooses at most one offer backend from freeCoinTypeId and forwards the host activity's calls to
 * it. The constructor stores every argument and then sets up the chosen backend at once. For
 * tapjoy it builds a TapJoyMain with a runnable that registers the TabjoyEarnedNotify listener.
 * For amobi it builds an AmobiMain and registers its listener immediately. The off id, or any id
 * that matches none of these, sets up nothing. showOffer, onResume and onPause dispatch on the
 * same id, and only the TapJoyMain path does any work on resume or pause.
 */
package com.jalrotra.freecoin;

import android.app.Activity;

import com.jalrotra.fblib.amobilib.AmobiMain;
import com.jalrotra.fblib.amobilib.interfaces.AmobiFreeCoinListener;
import com.jalrotra.tapjoylib.TapJoyMain;
import com.jalrotra.tapjoylib.intefaces.TabjoyEarnedNotify;

public class FreeCoin {
	private String appidTapjoy = "", appsecretTapjoy = "",freeCoinTypeId = "";
	private int exchangeRate;
	private String unitName;
	private Activity act;
	private AmobiMain amobiMain;
	private TapJoyMain tapjoyMain;
	private TabjoyEarnedNotify listener;
	private AmobiFreeCoinListener amobiListener;

	// màn hình offer
	/*
	 * 1.TapjoyFreecoin: appidTapjoy, appsecretTapjoy 2.AmobiFreeCoin :
	 * exchangeRate, unitName param;
	 */
	public FreeCoin(Activity act,
			String appidTapjoy, String appsecretTapjoy,
			String freeCoinTypeId , TabjoyEarnedNotify listener,  int exchangerate, String unitName, 
		    AmobiFreeCoinListener _amobiListener) {

		this.act = act;
		this.appidTapjoy = appidTapjoy;
		this.appsecretTapjoy = appsecretTapjoy;
		this.freeCoinTypeId = freeCoinTypeId;
		
		this.listener = listener;
		this.amobiListener = _amobiListener;
		this.exchangeRate = exchangerate;
		this.unitName = unitName;
		
		
		initFreeCoin();

	}

	
	private void initFreeCoin(){
		
		// equals is called on freeCoinTypeId, so it must not be null. The match is case-sensitive:
		// "Tapjoy" matches nothing and leaves both backends unset.
		if(freeCoinTypeId.equals(Constant.offFreeCoin)){
			return;
		}
		else if(freeCoinTypeId.equals(Constant.tapjoyFreeCoin)){
			
			tapjoyMain = new TapJoyMain(appidTapjoy, appsecretTapjoy, new Runnable() {
				
				@Override
				public void run() {
					// This reads the tapjoyMain field when the runnable runs, so the TapJoyMain
					// constructor must have returned first.
					tapjoyMain.requestTapjoyEarned(listener);
					
				}
			}, null, act);
			
		
			tapjoyMain.onResume();
			
		}
		else if(freeCoinTypeId.equals(Constant.amobiFreeCoin)){
			
			amobiMain = new AmobiMain(act, exchangeRate, unitName);
			amobiMain.requestEarnedNotify(amobiListener);
			
		}
		


	}
	
	public void showOffer(){
		
		if(freeCoinTypeId.equals(Constant.tapjoyFreeCoin))
			tapjoyMain.showOffers(null, null);
		
		else if(freeCoinTypeId.equals(Constant.amobiFreeCoin))
			
			amobiMain.showOffer();
		
		
	}
	
	public void onResume(){
		
		
		if(freeCoinTypeId.equals(Constant.tapjoyFreeCoin))
			tapjoyMain.onResume();
		
		else if(freeCoinTypeId.equals(Constant.amobiFreeCoin))
			
			return;
		
		
	}
	
	public void onPause(){
		
		if(freeCoinTypeId.equals(Constant.tapjoyFreeCoin))
			tapjoyMain.onPause();
		
		else if(freeCoinTypeId.equals(Constant.amobiFreeCoin))
			
			return;
		
		
		
		
	}

}
