package com.ixdetix.english.adapter;

import android.content.DialogInterface;

/**
 * Handles "Yes" in the delete dialog.
 */
class ForumDeleteConfirmListener implements DialogInterface.OnClickListener{
    final ForumDeleteClickListener clickListener;

    ForumDeleteConfirmListener(ForumDeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Stored before the request because deliverResult removes this index on success.
        clickListener.forumAdapter.pendingDeletePosition = clickListener.position;
        clickListener.forumAdapter.deleteForum(""+clickListener.forum.getForumId());
    }
}
