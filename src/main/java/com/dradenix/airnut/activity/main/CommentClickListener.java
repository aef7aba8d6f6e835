/*
 * Click handler bound to one comment row of the praise list. onClick compares the comment's snsId
 * with the signed-in account's id.
 */
package com.dradenix.airnut.activity.main;

import android.view.View;

import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.net.data.CommentInfo;

class CommentClickListener implements View.OnClickListener {
    final PraiseListAdapter adapter;
    final CommentInfo comment;

    CommentClickListener(PraiseListAdapter adapter, CommentInfo comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        // Concatenating with "" turns the account id into its string form so it can be compared
        // with the comment's text snsId.
        if (comment.snsId.equals(AccountKeeper.getSnsId() + "")) {

        }
    }
}
