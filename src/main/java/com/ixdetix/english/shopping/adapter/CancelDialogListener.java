/*
 * Checks the cancel reason typed in the dialog. If one is present, it opens a yes/no confirmation
 * whose buttons either carry the reason onward or close both dialogs.
 */
package com.ixdetix.english.shopping.adapter;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

class CancelDialogListener implements View.OnClickListener {
    final CancelClickListener cancelListener;
    final AlertDialog dialog;
    final EditText reasonInput;

    CancelDialogListener(CancelClickListener cancelListener, EditText reasonInput, AlertDialog dialog) {
        this.cancelListener = cancelListener;
        this.reasonInput = reasonInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String str1 = this.reasonInput.getText().toString();
        // Only an empty string is refused, so spaces alone pass as a reason. The reason dialog
        // stays open behind the confirmation.
        if (str1.isEmpty()) {
            this.reasonInput.setError("Enter Cancel Order Reason!");
            return;
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(this.cancelListener.adapter.context);
        alert.setMessage("Are you sure!");
        alert.setCancelable(true);
        alert.setPositiveButton("Yes", new ConfirmCancelListener(this, str1));
        alert.setNegativeButton("No", new DismissDialogListener(this));
        alert.create().show();
    }
}
