package vn.calnovan;

import android.content.Context;
import android.util.Log;

import com.rey.loader.CipherDexFile;

import vn.brironor.electro.payment.EsPaymentManager;
import vn.brironor.electro.payment.IEsPaymentManager;
import vn.calnovan.achievement.ISplayAchievementUserInfo;
import vn.calnovan.achievement.SplayAchievementUserInfo;
import vn.calnovan.payment.IPaymentManager;
import vn.calnovan.splayhighscore.ISplayHighScoreUserInfo;
import vn.calnovan.splayhighscore.SplayHighScoreUserInfo;
import vn.calnovan.ui.ISunnetLoadParam;
import vn.calnovan.yocity.payment.IYoPaymentManager;

/**
 * Static holders shared by the whole process; they stay null until init assigns them.
 */
public class core {

	public static IPaymentManager payment;
	public static IYoPaymentManager yopayment;
	public static IEsPaymentManager espayment;
	public static ISunnetLoadParam param;

	public static final class user {
		public static ISplayAchievementUserInfo achievement;
		public static ISplayHighScoreUserInfo highscore;
	}

	/**
	 * Loads param, payment and yopayment from the encrypted library. A null result is only logged
	 * and leaves that field null, so callers must check before use. espayment is built directly.
	 */
	public final static void init(Context context,String code) throws Exception 
	{  
		// Implementations are loaded from an encrypted dex library
		CipherDexFile cipherDexFile = new CipherDexFile(context, code);
		
		param = (ISunnetLoadParam) cipherDexFile.newInstance(
				"vn.calnovan.ui.SqplayLoadParam", new Class[]{Context.class}, new Object[]{context});
	
		if(param == null)
		{
			Log.e("sampleuser lib core", "ISunnetLoadParam error");
		}
		

		payment = (IPaymentManager) cipherDexFile.newInstance(
				"vn.calnovan.payment.PaymentManager", new Class[]{Context.class}, new Object[]{context});
		
		if(payment == null)
		{
			Log.e("sampleuser lib core", "IPaymentManager error");
		}
	
		yopayment = (IYoPaymentManager) cipherDexFile.newInstance(
				"vn.calnovan.yocity.payment.YoPaymentManager", new Class[]{Context.class}, new Object[]{context});
		
		// These three are built directly rather than loaded, and are reached only if none of the
		// loads above threw.
		user.achievement  = new SplayAchievementUserInfo(context);
		
		user.highscore  = new SplayHighScoreUserInfo();
		espayment = new EsPaymentManager(context);
	}
}
