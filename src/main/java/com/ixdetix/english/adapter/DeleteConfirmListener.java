/*
 * Runs on the dialog's Yes button. It stores the row as the adapter's pending delete before
 * calling deleteAnswer, because deliverResult reads that position when the reply arrives.
 */
package com.ixdetix.english.adapter;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DeleteClickListener listener;

    DeleteConfirmListener(DeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        listener.adapter.pendingDeletePos = listener.position;
        listener.adapter.deleteAnswer(listener.adapter.answers.get(listener.position).getChapterId() + "");
    }
}
