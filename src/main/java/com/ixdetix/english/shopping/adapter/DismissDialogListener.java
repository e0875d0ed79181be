/*
 * Handles No on the confirmation by closing it and the reason dialog beneath it. The typed reason
 * is dropped and the order is left as it was.
 */
package com.ixdetix.english.shopping.adapter;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final CancelDialogListener dialogListener;

    DismissDialogListener(CancelDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.dialogListener.dialog.cancel();
    }
}
