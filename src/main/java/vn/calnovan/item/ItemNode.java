/*
 * Data holder for one item, filled field by field by ListItemXMLHandler. The date setters keep the
 * raw string and, when it parses, a Date as well.
 */
package vn.calnovan.item;

import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ItemNode {
	public static final String TYPE_SCRATCH = "SCRATCH";
	public static final String TYPE_SMS = "SMS";
	private String mProductID;
	private String mProductVersion;
	private String mItemID;
	private String mType;

	private String mResult;

	private String mName;

	private String mDescriptionVN;

	private String mDescriptionEN;

	private String mServer;

	private String mPrice;

	private String mCode;

	private Date mSaleStart;

	private Date mPurchaseDate;

	private Date mPurchaseTime;

	private String mStringPurchaseDate;

	private String mStringPurchaseTime;

	private String mStringSaleStart;

	private int mDownload = 0;

	public ItemNode() {

	}

	/**
	 * Parses day/month/year separated by slashes. On a parse error the Date field keeps its
	 * earlier value (null at first), while the raw string is still stored.
	 */
	public void setSalesStart(String salesDateString) {
		SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy");
		try {
			this.mSaleStart = curFormater.parse(salesDateString);
		} catch (ParseException e) {
		}
		this.mStringSaleStart = salesDateString;
	}

	/**
	 * Uses the same pattern and failure rule as setSalesStart, applied to the purchase date.
	 */
	public void setPurchaseDate(String salesDateString) {
		SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy");
		try {
			this.mPurchaseDate = curFormater.parse(salesDateString);
		} catch (ParseException e) {
		}
		this.mStringPurchaseDate = salesDateString;
	}

	public void setPurchaseTime(String salesTimeString) {
		// Pattern hh is the 1-12 hour of a half day, with no AM/PM marker, unlike the HH used in
		// setPurchaseNow.
		SimpleDateFormat curFormater = new SimpleDateFormat("hh:mm:ss");
		try {
			this.mPurchaseTime = curFormater.parse(salesTimeString);
		} catch (ParseException e) {
		}
		this.mStringPurchaseTime = salesTimeString;
	}

	/**
	 * Both Date fields share one instance. The strings use year-first yyyy/MM/dd and 24-hour HH:mm
	 * without seconds, so their layout differs from strings passed to the setters.
	 */
	public void setPurchaseNow() {
		Date date = new Date();
		this.mPurchaseTime = date;
		this.mPurchaseDate = date;
		this.mStringPurchaseDate = DateFormat.format("yyyy/MM/dd", this.mPurchaseDate).toString();

		SimpleDateFormat df = new SimpleDateFormat("HH:mm");
		this.mStringPurchaseTime = df.format(date);

	}

	public boolean isDownload() {
		// True only when the download counter is positive.
		return mDownload > 0;
	}

	public void setProductID(String productID) {
		this.mProductID = productID;
	}

	public String getProductID() {
		return mProductID;
	}

	public void setProductVersion(String productVersion) {
		this.mProductVersion = productVersion;
	}

	public String getProductVersion() {
		return mProductVersion;
	}

	public void setItemID(String itemID) {
		this.mItemID = itemID;
	}

	public String getItemID() {
		return mItemID;
	}

	public void setType(String type) {
		this.mType = type;
	}

	public String getType() {
		return mType;
	}
	
	public boolean isTypeSMS() {
		// Case-sensitive exact match; a null type gives false here and in isTypeScratch.
		return TYPE_SMS.equals(mType);
	}
	
	public boolean isTypeScratch() {
		return TYPE_SCRATCH.equals(mType);
	}

	public void setResult(String result) {
		this.mResult = result;
	}

	public String getResult() {
		return mResult;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getName() {
		return mName;
	}

	/**
	 * Filled from the description-vi element by ListItemXMLHandler.
	 */
	public void setDescriptionVI(String descriptionVN) {
		this.mDescriptionVN = descriptionVN;
	}

	public String getDescriptionVI() {
		return mDescriptionVN;
	}

	public void setDescriptionEN(String descriptionEN) {
		this.mDescriptionEN = descriptionEN;
	}

	public String getDescriptionEN() {
		return mDescriptionEN;
	}

	public void setServer(String server) {
		this.mServer = server;
	}

	public String getServer() {
		return mServer;
	}

	public void setPrice(String price) {
		this.mPrice = price;
	}

	public String getPrice() {
		return mPrice;
	}

	public void setCode(String code) {
		this.mCode = code;
	}

	public String getCode() {
		return mCode;
	}

}
