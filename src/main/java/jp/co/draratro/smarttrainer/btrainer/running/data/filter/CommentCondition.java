/*
 * Filter condition that matches rows by whether a text column holds a non-empty comment, with code
 * "CM" and no bind argument.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data.filter;

public class CommentCondition extends FilterCondition {

    private boolean hasComment;

    @Override
    public String toSql(String prefix) {
        // For prefix c, true gives "c IS NOT NULL AND length(c) > 0" and false gives "c IS NULL OR
        // length(c) == 0", so null and empty both count as having no comment.
        return hasComment ?
                prefix + " IS NOT NULL "
                        + " AND length(" + prefix + ") "
                        + " > "
                        + " 0 "
                : prefix + " IS NULL "
                + " OR length(" + prefix + ") == 0 ";
    }

    @Override
    public ConditionType getType() {
        return ConditionType.HAS_COMMENT;
    }

    public void setHasComment(boolean hasComment) {
        this.hasComment = hasComment;
    }

    @Override
    public String getArgument() {
        return null;
    }

    public boolean isHasComment() {
        return hasComment;
    }

    @Override
    public String getCode() {
        return "CM";
    }
}
