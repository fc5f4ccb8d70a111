/*
 * Flat holder for one star level's comment data: title, score, remarks and six label/id pairs in
 * numbered fields rather than a list. Callers read each pair through its matching getters, e.g.
 * getScoreItem3 with getScoreItem3Id, to build the tag cells.
 */
package cn.com.gallelia.sxfs.bean;

/**
 * 评价标签：一个星级的标题和最多六个标签（showOrderCommentItem.do），或已有的评价（orderCommentView.do）
 */
public class CommentTagBean {

    private String titleContent;
    /**
     * Score and remarks are both strings.
     */
    private String score;
    private String remarks;
    /**
     * Each label pairs with the id of the same number, and that id is what CommentTagCotentBean
     * keeps as scoreItemId.
     */
    private String scoreItem1;
    private String scoreItem1Id;
    private String scoreItem2;
    private String scoreItem2Id;
    private String scoreItem3;
    private String scoreItem3Id;
    private String scoreItem4;
    private String scoreItem4Id;
    private String scoreItem5;
    private String scoreItem5Id;
    private String scoreItem6;
    private String scoreItem6Id;

    public String getTitleContent() {
        return titleContent;
    }

    public String getScore() {
        return score;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getScoreItem1() {
        return scoreItem1;
    }

    public String getScoreItem1Id() {
        return scoreItem1Id;
    }

    public String getScoreItem2() {
        return scoreItem2;
    }

    public String getScoreItem2Id() {
        return scoreItem2Id;
    }

    public String getScoreItem3() {
        return scoreItem3;
    }

    public String getScoreItem3Id() {
        return scoreItem3Id;
    }

    public String getScoreItem4() {
        return scoreItem4;
    }

    public String getScoreItem4Id() {
        return scoreItem4Id;
    }

    public String getScoreItem5() {
        return scoreItem5;
    }

    public String getScoreItem5Id() {
        return scoreItem5Id;
    }

    public String getScoreItem6() {
        return scoreItem6;
    }

    public String getScoreItem6Id() {
        return scoreItem6Id;
    }
}
