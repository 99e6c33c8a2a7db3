package com.belvarix.wisdomlaw.entity;

/**
 * One review of a course, as research.forum.evaluatelist lists it. score is a number such as "4.0".
 */
public class KcxqPingjiaModel {
    private String mobile;
    private String headerpic;
    private String addtime;
    private String content;
    private String score;

    public String getMobile() {
        return mobile;
    }

    public String getHeaderpic() {
        return headerpic;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getContent() {
        return content;
    }

    public String getScore() {
        return score;
    }
}
