/*
 * Handles a tap on an answer's delete icon by showing a confirmation dialog. It keeps the adapter
 * and the row position so the Yes handler, DeleteConfirmListener, can reach both. Cancel has no
 * listener and just closes the dialog.
 */
package com.ixdetix.english.adapter;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.ixdetix.english.R;

class DeleteClickListener implements View.OnClickListener {
    final AnswerAdapter adapter;
    final int position;

    DeleteClickListener(AnswerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage("Are you sure you want to delete answer ?");
        builder.setPositiveButton("Yes", new DeleteConfirmListener(DeleteClickListener.this));
        builder.setNegativeButton(adapter.context.getString(android.R.string.cancel), null);
        Dialog mDialog = builder.create();
        // The animation style is set on the window's attributes before show() so it applies when
        // the dialog opens.
        WindowManager.LayoutParams wmlp = mDialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.DialogTheme;
        mDialog.show();
    }
}
