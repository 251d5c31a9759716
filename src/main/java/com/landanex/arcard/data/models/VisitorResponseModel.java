package com.landanex.arcard.data.models;

import java.util.List;

/**
 * One group of visitors: a date kept as a String and a list of VisitorsModel.
 * VisitorsResponseModel wraps a list of these groups.
 */
public class VisitorResponseModel {

    private String date;
    private List<VisitorsModel> visitors;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<VisitorsModel> getVisitors() {
        return visitors;
    }

    public void setVisitors(List<VisitorsModel> visitors) {
        this.visitors = visitors;
    }
}
