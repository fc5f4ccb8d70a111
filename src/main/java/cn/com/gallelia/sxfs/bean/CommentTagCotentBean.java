/*
 * Mutable tag cell: its text, the score item id it came from and a selection flag that
 * OrderCommentAdapter reads to draw the cell.
 */
package cn.com.gallelia.sxfs.bean;

/**
 * 评价标签表格里的一个标签
 */
public class CommentTagCotentBean {

    private String tag;
    private String scoreItemId;
    /**
     * False until setSelected is called.
     */
    private boolean selected;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getScoreItemId() {
        return scoreItemId;
    }

    public void setScoreItemId(String scoreItemId) {
        this.scoreItemId = scoreItemId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
