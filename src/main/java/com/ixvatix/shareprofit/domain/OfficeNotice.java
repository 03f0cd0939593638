/*
 * Holds one notice parsed from JSON by Jackson. Keys other than its four fields are ignored, and
 * each missing key leaves its field null.
 */
package com.ixvatix.shareprofit.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One office notice. Serializable because it is handed on in a Bundle under "notice".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OfficeNotice implements Serializable {
    /**
     * A fixed serialVersionUID lets a serialised notice read back after recompiling, as long as
     * the fields still match.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;//标题
    private String content;//内容（HTML）
    private String addtime;//发布时间

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
