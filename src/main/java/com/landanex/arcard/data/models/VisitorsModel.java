/*
 * Holds one visitor's card summary: ids, name, duty, head picture, a follow flag and a company
 * with only a name. Every field except followed is read-only here.
 */
package com.landanex.arcard.data.models;

/**
 * A visitor of my card (Service.getVisitor).
 */
public class VisitorsModel {

    private String id;
    private String userId;
    private String name;
    private String duty;
    private String headUrl;
    private boolean followed;
    private CompanyModel company;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getDuty() {
        return duty;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public boolean isFollowed() {
        return followed;
    }

    /**
     * The only setter here; it changes the follow flag on an object already held, and every other
     * field keeps its value.
     */
    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public CompanyModel getCompany() {
        return company;
    }

    public static class CompanyModel {
        /**
         * Only the name, so a visitor's company can't be opened by id from here.
         */
        private String name;

        public String getName() {
            return name;
        }
    }
}
