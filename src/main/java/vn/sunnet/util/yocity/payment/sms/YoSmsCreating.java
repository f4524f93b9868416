package vn.sunnet.util.yocity.payment.sms;

import android.app.Activity;
import android.content.Context;

import vn.calnovan.sms.ISmsListener;
import vn.calnovan.sms.SmsCreating;

/**
 * SmsCreating for YoPaymentManager, which holds its Activity as a Context.
 */
public class YoSmsCreating extends SmsCreating {
	public YoSmsCreating(Context context, ISmsListener event, String extraCode, String extraValue) {
		super((Activity) context, event, extraCode, extraValue);
	}
}
