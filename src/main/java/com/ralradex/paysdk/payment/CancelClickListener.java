/*
 * Dialog button handler that simply cancels the dialog it belongs to.
 */
package com.ralradex.paysdk.payment;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
