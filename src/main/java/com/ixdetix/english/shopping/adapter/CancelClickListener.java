/*
 * Opens the cancel dialog for one order row and starts a chain of listeners. Its OK button goes to
 * CancelDialogListener, which asks for confirmation and hands over to ConfirmCancelListener or
 * DismissDialogListener, ending in OrderAdapter.cancelOrder. The position and the order are fixed
 * when the row is bound.
 */
package com.ixdetix.english.shopping.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixdetix.english.R;
import com.ixdetix.english.model2.Order;

class CancelClickListener implements View.OnClickListener {
    final OrderAdapter adapter;
    final int position;
    final Order order;

    CancelClickListener(OrderAdapter adapter, int position, Order order) {
        this.adapter = adapter;
        this.position = position;
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this.adapter.context);
        // The cast needs adapter.context to be an Activity. OrderAdapter's constructor stores an
        // AppCompatActivity there.
        LayoutInflater inflater = ((Activity) this.adapter.context).getLayoutInflater();
        View dailogview = inflater.inflate(R.layout.shopping_custom_cancel, null);
        alert.setView(dailogview);
        TextView tv_cancel = dailogview.findViewById(R.id.tvCancel);
        TextView tv_ok = dailogview.findViewById(R.id.tvOk);
        final EditText reason = dailogview.findViewById(R.id.etReason);
        // Back presses and outside taps do not close it; only the dialog's own buttons do.
        alert.setCancelable(false);
       final AlertDialog dialog = alert.create();
        dialog.show();
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        tv_ok.setOnClickListener(new CancelDialogListener(this, reason, dialog));
    }
}
