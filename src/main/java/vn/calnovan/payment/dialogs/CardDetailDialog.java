/*
 * Builds a card-entry dialog in one of two layout schemes and shows it for a chosen card type. A
 * prepare variant inflates the views while the dialog is not showing, stores them in fields,
 * applies typefaces and wires the close and clear buttons. It also records the scheme in type as
 * "TypeOld" or "TypeNew". show(CardType) stores the card type and, by type, either configures the
 * one shared layout or picks one of two separate layouts: one for the single-code card, one for
 * the three serial-number cards. Callers reach the top-up buttons and fields through getters and
 * push HTML text through setMessage.
 */
package vn.calnovan.payment.dialogs;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CardDetailDialog extends TemplateDialog {
	public static final String TypeOldVuCode = "TypeOld";
	/**
	 * Stored in type by both separate-layout prepare methods. When type holds it, show uses the
	 * separate layouts and setMessage writes to both of their message views.
	 */
	public static final String TypeNewThangIbrahimCode = "TypeNew";
	/**
	 * Stays null until a prepare variant that assigns it has run. show, getDescriptionTextView and
	 * setMessage call type.equals, so calling them before such a prepare throws.
	 */
	private String type;


	/**
	 * START OF OLD VERSION
	 */
	public enum CardType {
		VINA, MOBI, VIETTEL, QPLAY
	}

    /**
     * Set only by show(CardType), and both show paths switch on it. Switching on a null enum
     * throws, so it must be non-null before either runs. getCardType returns null until then.
     */
    private CardType cardType;
	/**
	 * Root of the shared layout built by the single-layout prepare, which the shared-layout show
	 * path sets as the content view.
	 */
	View inflatedView;
	private View btnClose;
	private View btnClear;
	private View btnTopUp;
	private TextView txvTitle;
	private TextView txvQplayDescription;
	private EditText edtCode;
	private EditText edtSeri;
	private TextView txvMessage;
	/**
	 * String resource ids for the title. The single-layout prepare copies them, and the
	 * shared-layout show passes them to setText(int).
	 */
	private int idVinaString;
	private int idMobiString;
	private int idViettelString;
	private int idQplayString;

	public CardDetailDialog(Context context) {
		super(context);
	}


	/**
	 * Separate layouts for the Vina/Mobi/Viettel cards and the Qplay card
	 */

	private View btnCloseVinaMobiViettel;
	private View btnClearVinaMobiViettel;
	private View btnTopUpVinaMobiViettel;

	private View btnCloseQplay;
	private View btnClearQplay;
	private View btnTopUpQplay;

	private EditText editCodeVinaMobiViettel;
	private EditText editCodeQplay;

	private TextView textQplayDes;
	private TextView textMessageQplay;
	private TextView textMessageVinaMobiViettel;

	String colorStringQplayNormal;
	String colorStringQplayHighLight;
	private EditText seriCodeVinaMobiViettel;

	private View viewTitleMobi;
	private View viewTitleViettel;
	private View viewTitleVina;

	/**
	 * Roots of the two separate layouts, each assigned only by its own prepare. The
	 * separate-layout show uses the second for the single-code card and the first for the other
	 * types, so the matching prepare must run first.
	 */
	View viewVinaMobiViettelCard;
	View viewQplayCardDetail;

	/**
	 * Sets type to "TypeNew" even while showing, but inflates and binds views only when not
	 * showing, so a call during display keeps the earlier views. The code and serial fields get
	 * tfEditText, or the inherited tf when it is null; tfMessage is not applied. The top-up button
	 * is only stored, for the caller to wire through its getter.
	 */
	public CardDetailDialog prepareCardVinaMobiViettel(int layoutCardVinaMobiViettel,
													   int closeBtnIdVinaMobiViettel, int clearBtnIdVinaMobiViettel, int topBtnIdVinaMobiViettel,
													   int titleVinaId,
													   int titleMobiId,
													   int titleViettelId,
													   int codeTextIdVinaMobiViettel,
													   int seriTextIdVinaMobiViettel,
													   int messageTextIdVinaMobiViettel, Typeface tfEditText, Typeface tfMessage) {
		type = TypeNewThangIbrahimCode;
		if (!isShowing()) {
			View inflatedView = View.inflate(getContext(), layoutCardVinaMobiViettel, null);
			viewVinaMobiViettelCard = inflatedView;
			RelativeLayout.LayoutParams mLayoutParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			mLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
			inflatedView.setLayoutParams(mLayoutParam);

			btnCloseVinaMobiViettel = viewVinaMobiViettelCard.findViewById(closeBtnIdVinaMobiViettel);
			btnClearVinaMobiViettel = viewVinaMobiViettelCard.findViewById(clearBtnIdVinaMobiViettel);
			btnTopUpVinaMobiViettel = viewVinaMobiViettelCard.findViewById(topBtnIdVinaMobiViettel);

			// All three title views are kept, and the separate-layout show makes exactly one of
			// them visible per serial-number card type.
			viewTitleMobi = viewVinaMobiViettelCard.findViewById(titleMobiId);
			viewTitleViettel = viewVinaMobiViettelCard.findViewById(titleViettelId);
			viewTitleVina = viewVinaMobiViettelCard.findViewById(titleVinaId);

			editCodeVinaMobiViettel = (EditText) viewVinaMobiViettelCard.findViewById(codeTextIdVinaMobiViettel);
			seriCodeVinaMobiViettel = (EditText) viewVinaMobiViettelCard.findViewById( seriTextIdVinaMobiViettel);

			textMessageVinaMobiViettel = (TextView)viewVinaMobiViettelCard. findViewById(messageTextIdVinaMobiViettel);

			if (tfEditText != null) {
				editCodeVinaMobiViettel.setTypeface(tfEditText);
				seriCodeVinaMobiViettel.setTypeface(tfEditText);
			} else {
				editCodeVinaMobiViettel.setTypeface(tf);
				seriCodeVinaMobiViettel.setTypeface(tf);
			}

			btnCloseVinaMobiViettel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			btnClearVinaMobiViettel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editCodeVinaMobiViettel.setText("");
					seriCodeVinaMobiViettel.setText("");
				}
			});
		}

		return this;
	}

	/**
	 * Follows the same rule of inflating only while not showing, for the single-code card: one
	 * code field, a message view and a description view. Here idQplayString is used as a view id
	 * for findViewById. Neither colour string is stored in a field.
	 */
	public CardDetailDialog prepareCardQplay(int layoutCardQplay,
											 int closeBtnIdQplay, int clearBtnIdQplay, int topBtnIdQplay,
											 int editCodeIdQplay,
											 int messageTextIdQplay, int idQplayString, Typeface tfQplayDes, Typeface tfEditText,
											 String colorStringQplayNormal, String colorStringQplayHightLight) {

		type = TypeNewThangIbrahimCode;

		if (!isShowing()) {
			View inflatedView = View.inflate(getContext(), layoutCardQplay, null);
			viewQplayCardDetail = inflatedView;
			RelativeLayout.LayoutParams mLayoutParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			mLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
			inflatedView.setLayoutParams(mLayoutParam);

			btnCloseQplay = viewQplayCardDetail.findViewById(closeBtnIdQplay);
			btnClearQplay = viewQplayCardDetail.findViewById(clearBtnIdQplay);
			btnTopUpQplay = viewQplayCardDetail.findViewById(topBtnIdQplay);

			editCodeQplay = (EditText) viewQplayCardDetail.findViewById(editCodeIdQplay);

			if(tfEditText!=null)
				editCodeQplay.setTypeface(tfEditText);
			else
				editCodeQplay.setTypeface(tf);

			textMessageQplay = ((TextView) viewQplayCardDetail.findViewById(messageTextIdQplay));

			textQplayDes = (TextView)viewQplayCardDetail.findViewById(idQplayString);

			if(tfQplayDes !=null)
			  textQplayDes.setTypeface(tfQplayDes);
			else
				textQplayDes.setTypeface(tf);

			btnCloseQplay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			btnClearQplay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editCodeQplay.setText("");
				}
			});
		}


		return this;
	}

	public CardDetailDialog prepare(int layoutCardVinaMobiViettel, int layoutCardQplay,
									int closeBtnIdVinaMobiViettel, int closeBtnIdQplay,
									int clearBtnIdVinaMobiViettel, int clearBtnIdQplay,
									int topBtnIdVinaMobiViettel, int topBtnIdQplay,
									int titleVinaId, int titleMobiId, int titleViettelId, int titleQplayId,
									int codeTextIdVinaMobiViettel, int seriTextIdVinaMobiViettel, int seriTextIdQplay, int qpayDesTextId,
									int messageTextIdVinaMobiViettel, int messageTextIdQplay,
									int idQplayString,
									Typeface tfEditText, Typeface tfMessage, Typeface tfQplayDes,
									String colorStringQplayNormal, String colorStringQplayHightLight) {
		return  this;
	}

	public CardDetailDialog prepareNotInflater(int layoutId, int closeBtnId, int clearBtnId, int topUpBtnId, int titleId,
											   int codeTextId, int seriTextId, int qplayDesTextId, int messageTextId,
											   int idVinaString, int idMobiString, int idViettelString, int idQplayString,
											   Typeface tfTitle, Typeface tfEditText, Typeface tfMessage, Typeface tfQplayDes,
											   String colorStringQplayNormal, String colorStringQplayHightLight) {

		return this;
	}

	public CardDetailDialog prepare(){
		return this;
	}

	/**
	 * Sets type to "TypeOld" and, only when not showing, inflates one layout holding the views for
	 * every card type. A null typeface falls back to an inherited one: tfBold for the title,
	 * tfItalic for the message, tf for the code and serial fields. The description always gets
	 * tfBold, and tfQplayDes is never applied. The button lookups cast to Button, so those ids
	 * must name Button views or a ClassCastException follows.
	 */
	public CardDetailDialog prepare(int layoutId, int closeBtnId, int clearBtnId, int topUpBtnId, int titleId,
									int codeTextId, int seriTextId, int qplayDesTextId, int messageTextId,
									int idVinaString, int idMobiString, int idViettelString, int idQplayString,
									Typeface tfTitle, Typeface tfEditText, Typeface tfMessage, Typeface tfQplayDes,
									String colorStringQplayNormal, String colorStringQplayHightLight) {
		type = TypeOldVuCode;
		if (!isShowing()) {

			inflatedView = View.inflate(getContext(), layoutId, null);
			RelativeLayout.LayoutParams mLayoutParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			mLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
			inflatedView.setLayoutParams(mLayoutParam);
			btnClose = (Button) inflatedView.findViewById(closeBtnId);
			btnClear = (Button) inflatedView.findViewById(clearBtnId);
			btnTopUp = (Button) inflatedView.findViewById(topUpBtnId);

			edtCode = (EditText)  inflatedView.findViewById(codeTextId);
			edtSeri = (EditText)  inflatedView.findViewById(seriTextId);
			txvQplayDescription = (TextView)  inflatedView.findViewById(qplayDesTextId);
			txvMessage = (TextView)  inflatedView.findViewById(messageTextId);
			txvTitle = (TextView)  inflatedView.findViewById(titleId);

			if (tfTitle == null)
				txvTitle.setTypeface(tfBold);
			else
				txvTitle.setTypeface(tfTitle);

			// these style are not changed according settings
			txvQplayDescription.setTypeface(tfBold);
			if (tfMessage == null)
				txvMessage.setTypeface(tfItalic);
			else
				txvMessage.setTypeface(tfMessage);

			if (tfEditText == null) {
				edtCode.setTypeface(tf);
				edtSeri.setTypeface(tf);
			}else {
				edtCode.setTypeface(tfEditText);
				edtSeri.setTypeface(tfEditText);
			}

			btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			btnClear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					edtCode.setText("");
					edtSeri.setText("");
				}
			});

			// Copied only inside the not-showing branch, so a call made while the dialog is
			// showing keeps the previous title ids and colours.
			this.idVinaString = idVinaString;
			this.idMobiString = idMobiString;
			this.idViettelString = idViettelString;
			this.idQplayString = idQplayString;

			this.colorStringQplayNormal = colorStringQplayNormal;
			this.colorStringQplayHighLight = colorStringQplayHightLight;
		}
		return this;
	}
	/**
	 * Delegates with all four typefaces and both colours null, so every view falls back to its
	 * inherited default typeface.
	 */
	public CardDetailDialog prepare(int layoutId, int closeBtnId, int clearBtnId, int topUpBtnId, int titleId,
									int codeTextId, int seriTextId, int qplayDesTextId, int messageTextId,
									int idVinaString, int idMobiString, int idViettelString, int idQplayString) {

		return prepare(layoutId,  closeBtnId,  clearBtnId,  topUpBtnId,  titleId,
									codeTextId,  seriTextId,  qplayDesTextId,  messageTextId,
									idVinaString,  idMobiString,  idViettelString,  idQplayString,
				//Not Change Style
									null, null,  null,  null,
				//Not Change Color
									null, null);
	}

	public CardType getCardType() {
		return cardType;
	}

	/**
	 * Sets the shared layout as the content view, empties both fields, then configures the layout
	 * for cardType. The three serial-number types show the serial field, hide the description and
	 * accept decimal numbers. The single-code type hides the serial field, shows the description
	 * and accepts capitalised text. The title comes from the stored string id.
	 */
	public void showOldVersionVuCode(){
		setContentView(inflatedView);
		edtCode.setText("");
		edtSeri.setText("");
		switch (cardType) {
			case VINA:
				txvTitle.setText(idVinaString);
				txvQplayDescription.setVisibility(View.GONE);
				edtSeri.setVisibility(View.VISIBLE);
				edtCode.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				break;
			case MOBI:
				txvTitle.setText(idMobiString);
				txvQplayDescription.setVisibility(View.GONE);
				edtSeri.setVisibility(View.VISIBLE);
				edtCode.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				break;
			case VIETTEL:
				txvTitle.setText(idViettelString);
				txvQplayDescription.setVisibility(View.GONE);
				edtSeri.setVisibility(View.VISIBLE);
				edtCode.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				break;
			case QPLAY:
				txvTitle.setText(idQplayString);
				txvQplayDescription.setVisibility(View.VISIBLE);
				edtSeri.setVisibility(View.GONE);
				edtCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
				break;
		}
		show();
	}
	/**
	 * Chooses the single-code layout or the three-card layout by cardType and empties only that
	 * layout's fields. For the serial-number types, it shows only the matching title view. The
	 * single-code branch only sets its input type.
	 */
	public void showNewVersionIbrahimCode(){

		if (cardType == CardType.QPLAY) {
			setContentView(viewQplayCardDetail);
			editCodeQplay.setText("");
		}else {
			setContentView(viewVinaMobiViettelCard);
			editCodeVinaMobiViettel.setText("");
			seriCodeVinaMobiViettel.setText("");
		}

		switch (cardType) {
			case VINA:
				viewTitleMobi.setVisibility(View.GONE);
				viewTitleViettel.setVisibility(View.GONE);
				viewTitleVina.setVisibility(View.VISIBLE);

				editCodeVinaMobiViettel.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				break;
			case MOBI:
				viewTitleMobi.setVisibility(View.VISIBLE);
				viewTitleViettel.setVisibility(View.GONE);
				viewTitleVina.setVisibility(View.GONE);

				editCodeVinaMobiViettel.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				break;
			case VIETTEL:
				viewTitleMobi.setVisibility(View.GONE);
				viewTitleViettel.setVisibility(View.VISIBLE);
				viewTitleVina.setVisibility(View.GONE);

				editCodeVinaMobiViettel.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				break;
			case QPLAY:
				editCodeQplay.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
				break;
		}
		show();
	}


	/**
	 * Stores cardType before dispatching, because both show paths read the field rather than a
	 * parameter. Any type other than "TypeNew" takes the shared-layout path.
	 */
	public void show(CardType cardType) {
		this.cardType = cardType;

		if(type.equals(TypeNewThangIbrahimCode))
			showNewVersionIbrahimCode();
		else
			showOldVersionVuCode();
	}

	/**
	 * In the "TypeNew" scheme this returns the view bound by the single-code prepare, so it is
	 * null if only the three-card prepare has run.
	 */
	public TextView getDescriptionTextView() {
		return (type.equals(TypeNewThangIbrahimCode))? textQplayDes : txvQplayDescription;
	}

	/**
	 * Top-up button of the shared layout, null unless the single-layout prepare has run. No
	 * prepare attaches a listener to any top-up button, so callers wire the action through these
	 * getters.
	 */
	public View getPositiveButton() {
		return btnTopUp;
	}
	public View getPositiveButtonQplay() {

		return btnTopUpQplay;
	}
	public View getPositionButtonVinaMobiViettel ()
	{
	    return btnTopUpVinaMobiViettel;
	}
	/**
	 * Fields of the shared layout. The getters below return the separate layouts' fields, each
	 * null until its own prepare has run.
	 */
	public EditText getCodeTextView() {
		return edtCode;
	}

	public EditText getSeriTextView() {
		return edtSeri;
	}

	public EditText getCodeTextViewQplay() {
		return editCodeQplay;
	}
	public EditText getCodeVinaMobiViettel ()
	{
		return editCodeVinaMobiViettel;
	}
	public EditText getSeriVinaMobiViettel ()
	{
		return seriCodeVinaMobiViettel;
	}
	/**
	 * Parses description as HTML. In the "TypeNew" scheme, the same text goes to both separate
	 * layouts' message views, so both separate-layout prepares must have run. setSelected(true)
	 * follows each setText; on a TextView set to marquee ellipsizing, selection is what starts the
	 * scrolling.
	 */
	public void setMessage(String description) {
		if (type.equals(TypeOldVuCode)) {
			txvMessage.setText(Html.fromHtml(description));
			txvMessage.setSelected(true);
		}else {
			textMessageQplay.setText(Html.fromHtml(description));
			textMessageVinaMobiViettel.setText(Html.fromHtml(description));
			textMessageQplay.setSelected(true);
			textMessageVinaMobiViettel.setSelected(true);
		}
	}

	public String getType(){
		return type;
	}
}
