package com.landanex.arcard.db;

/**
 * One row of the search history: its row id and the searched text.
 */
public class HistoryBean {

    private int _id;

    private String content;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
