/*
 * Builds CommentInfo display records from two network types, turning numeric fields into strings
 * and null text fields into "". Both methods derive recommentStr, the stripped comment and the
 * spannable name-plus-comment line through MojiTextUtil.
 */
package com.dradenix.airnut.util;

import com.dradenix.airnut.net.data.CommentInfo;
import com.dradenix.airnut.net.data.ConcernUser;
import com.dradenix.airnut.net.data.StationComment;

public class ParseCommentsUtil {

	public static CommentInfo toCommentInfo(ConcernUser commentCell){
		CommentInfo info = new CommentInfo();
		// A ConcernUser carries no comment, so the id and comment stay blank and wholeCommentStr
		// is just the name followed by the full-width colon.
		info.commentId = "";
		info.snsId = String.valueOf(commentCell.sid);
		info.nick = Util.nullToEmpty(commentCell.nn);
		info.face = Util.nullToEmpty(commentCell.si);
		info.name = Util.nullToEmpty(commentCell.nn);
		info.comment = "";
		info.recommentStr = MojiTextUtil.extractName(info.comment);
		info.comment = MojiTextUtil.stripNamePrefix(info.comment);
        info.wholeCommentStr = MojiTextUtil.toEmotionSpannable(info.name+"："+info.comment);
		info.pm = "";
		info.lv = "";
		info.timestamp = String.valueOf(commentCell.dt);
		return info;
	}

	/**
	 * commentCell must not be null. Its gag value 1 marks an author who is gagged.
	 */
	public static CommentInfo toCommentInfo(StationComment commentCell){
		CommentInfo info = new CommentInfo();
		info.commentId = String.valueOf(commentCell.id);
		info.snsId = String.valueOf(commentCell.sid);
		info.nick = Util.nullToEmpty(commentCell.nn);
		info.face = Util.nullToEmpty(commentCell.si);
		info.name = Util.nullToEmpty(commentCell.nn);
		info.comment = Util.nullToEmpty(commentCell.cm);
		// extractName must read the raw comment before stripNamePrefix overwrites it; in the other
		// order the reply name would already be gone.
		info.recommentStr = MojiTextUtil.extractName(info.comment);
		info.comment = MojiTextUtil.stripNamePrefix(info.comment);
		info.wholeCommentStr = MojiTextUtil.toEmotionSpannable(info.name+"："+info.comment);
		info.pm = String.valueOf(commentCell.pm);
		info.lv = Util.nullToEmpty(commentCell.lv);
		info.isGag = commentCell.gag == 1;
		info.timestamp = String.valueOf(commentCell.dt);
		return info;
	}
}
