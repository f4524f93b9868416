/*
 * Connects the app to OfferManager's offer wall. The constructor prepares OfferManager with the
 * exchange rate and unit name. requestEarnedNotify registers this object as OfferManager's
 * listener and asks it to check for finished offers. Earned amounts reach onOffersSuccess and pass
 * to the stored AmobiFreeCoinListener. View and check-failure events are ignored, so
 * amobiFreeCoinFailure is never called here.
 */
package com.jalrotra.fblib.amobilib;

import android.content.Context;
import android.util.Log;

import com.jalrotra.fblib.amobilib.interfaces.AmobiFreeCoinListener;

import vn.amobi.util.offers.OfferManager;

public class AmobiMain implements OfferManager.OfferEventListener{

	private Context mContext;
	private int exchangeRate;
	private String unitName = "";
	private AmobiFreeCoinListener listener;
	
	public AmobiMain(Context context,int exchangerate,String unitName) {
		
		mContext = context;
		exchangeRate = exchangerate;
		this.unitName = unitName;
		OfferManager.prepare(context, exchangerate, unitName);
		
	}
	
	public void requestEarnedNotify(AmobiFreeCoinListener _listener){
		
		listener = _listener;
		OfferManager.setOfferEventListener(this);
		OfferManager.getInstance().checkSuccessOffer();
		
	
	}
	
	public void showOffer(){
		
		OfferManager.getInstance().showOffers();
		
	}
	
	@Override
	
	public void onOfferViewOpen() {}
	
	@Override
	public void onOfferViewClosed() {}

	@Override
	public void onCheckOfferFail(OfferManager.OfferEventListener.FailCode errorCode) {}

	@Override
	public void onOffersSuccess(int amount) {
		
		Log.e("offersucess", amount+"");
		// listener is assigned only in requestEarnedNotify, so that method must have run before a
		// success is reported.
		listener.amobiFreeCoinSuccess(amount);
		
		
	}
	
	
	
}
