package com.ixdetix.english.adapter;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.ixdetix.english.R;
import com.ixdetix.english.model.ContentInfo;

/**
 * Asks for confirmation before deleting. It keeps the bind-time position and forum so the confirm
 * step can pass them to the adapter.
 */
class ForumDeleteClickListener implements View.OnClickListener{
    final ForumAdapter forumAdapter;
    final int position;
    final ContentInfo forum;

    ForumDeleteClickListener(ForumAdapter forumAdapter, int position, ContentInfo forum) {
        this.forumAdapter = forumAdapter;
        this.position = position;
        this.forum = forum;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder dialogAlert = new
                AlertDialog.Builder(forumAdapter.context);
        dialogAlert.setIcon(R.mipmap.ic_launcher);
        dialogAlert.setMessage("Are you sure you want to delete forums ?");
        dialogAlert.setPositiveButton("Yes", new ForumDeleteConfirmListener(this));
        // A null listener means cancel only dismisses the dialog.
        dialogAlert.setNegativeButton(forumAdapter.context.getString(android.R.string.cancel), null);
        Dialog dialog = dialogAlert.create();
        // The window exists after create(). Setting the animation before show() lets it apply to
        // the first appearance.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        dialog.show();
    }
}
