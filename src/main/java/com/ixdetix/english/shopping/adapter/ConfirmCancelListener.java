/*
 * Handles Yes on the confirmation by closing it. Then, only when the network is up, it closes the
 * reason dialog and asks OrderAdapter to cancel the order with the bound position, the order id
 * and the reason.
 */
package com.ixdetix.english.shopping.adapter;

import android.content.DialogInterface;
import android.widget.Toast;
import com.ixdetix.english.utils.CommonUtils;

class ConfirmCancelListener implements DialogInterface.OnClickListener {
    final CancelDialogListener dialogListener;
    final String reason;

    ConfirmCancelListener(CancelDialogListener dialogListener, String reason) {
        this.dialogListener = dialogListener;
        this.reason = reason;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        if (CommonUtils.isNetworkConnected(this.dialogListener.cancelListener.adapter.context)) {
            this.dialogListener.dialog.cancel();
            this.dialogListener.cancelListener.adapter.cancelOrder(this.dialogListener.cancelListener.position, this.dialogListener.cancelListener.order.getOrderId(), this.reason);
            return;
        }
        // When offline, the reason dialog stays open with the typed reason, so the user can press
        // OK again.
        Toast.makeText(this.dialogListener.cancelListener.adapter.context, "Internet may not be available!", Toast.LENGTH_SHORT).show();
    }
}
