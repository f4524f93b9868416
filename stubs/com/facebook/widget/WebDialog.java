// Stand-in for the Facebook Android SDK 3.x (com.facebook, not served in the form the code calls).
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Session;

/**
 * Facebook's web dialogs (app requests, feed), played by a plain dialog that shows the message and
 * a send button (android.R.id.button1). Sending keeps the request or the post on Facebook's side
 * (Request.appRequests, Request.feed) and reports its id ("request", "post_id"); cancelling the
 * dialog reports FacebookOperationCanceledException.
 */
public class WebDialog extends Dialog {
	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class Builder {
		private final Context context;
		private final Session session;
		private final Bundle parameters;
		private final String action;
		private OnCompleteListener listener;

		Builder(Context context, Session session, Bundle parameters, String action) {
			this.context = context;
			this.session = session;
			this.parameters = parameters;
			this.action = action;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() { return new WebDialog(this); }
	}

	public static class RequestsDialogBuilder extends Builder {
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			super(context, session, parameters, "apprequests");
		}
	}

	public static class FeedDialogBuilder extends Builder {
		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			super(context, session, parameters, "feed");
		}
	}

	private WebDialog(final Builder b) {
		super(b.context);
		LinearLayout layout = new LinearLayout(b.context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(b.context);
		text.setText(b.parameters.getString("message", b.parameters.getString("name")));
		layout.addView(text);
		Button send = new Button(b.context);
		send.setId(android.R.id.button1);
		send.setText("Send");
		layout.addView(send);
		setContentView(layout);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				Bundle values = new Bundle();
				FacebookException error = null;
				if (b.session == null || !b.session.isOpened() || Request.me == null) {
					error = new FacebookException("Not logged in");
				} else if (b.action.equals("feed")) {
					Request.feed.add(new Bundle(b.parameters));
					values.putString("post_id", Request.me + "_" + Request.feed.size());
				} else {
					Request.appRequests.add(new Bundle(b.parameters));
					// Only the request id is reported here, whereas Facebook's requests dialog
					// also lists the recipients as to[0], to[1] and so on.
					values.putString("request", String.valueOf(Request.appRequests.size()));
				}
				// A send here always carries an id, whereas Facebook's feed dialog can also
				// complete with neither a post_id nor an error when the user presses Cancel inside
				// the page.
				if (b.listener != null) b.listener.onComplete(error == null ? values : null, error);
			}
		});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (b.listener != null) b.listener.onComplete(null, new FacebookOperationCanceledException("The dialog was closed"));
			}
		});
	}
}
