/*
 * Builds a ConfirmDialog on a real activity. It checks that the title and the HTML message show as
 * text, that back is ignored while the dialog is not cancelable, and that the close button still
 * dismisses it.
 */
package vn.calnovan.payment.dialogs;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vn.calnovan.game.R;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {
	@Test
	public void showsTitleAndMessageAndIgnoresBackUntilCancelable() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ConfirmDialog dialog = new ConfirmDialog(activity).prepare(R.layout.payment_confirm, R.id.confirm_close,
				R.id.confirm_ok, R.id.confirm_cancel, R.id.confirm_title, R.id.confirm_message);
		dialog.setTitle("Nạp tiền");
		// The message carries HTML bold tags, which must not show in the text.
		dialog.setMessage("Giá <b>10.000</b>");
		dialog.setCancelable(false);
		dialog.show();

		assertEquals("Nạp tiền", ((TextView) dialog.findViewById(R.id.confirm_title)).getText().toString());
		// Only the text remains; the tags are gone.
		assertEquals("Giá 10.000", ((TextView) dialog.findViewById(R.id.confirm_message)).getText().toString());
		// Not cancelable, so back leaves the dialog showing.
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
		// The close button dismisses the dialog even when it is not cancelable.
		dialog.findViewById(R.id.confirm_close).performClick();
		assertFalse(dialog.isShowing());
	}
}
