/*
 * Holds a company page as the response delivers it: every field has a getter and none has a
 * setter. Video and VR each come as a pair of content address and cover address. The nested
 * ConfigModel holds three label strings, ShowModel holds a single show's id and name, and shows is
 * a list of ShowListModel.
 */
package com.landanex.arcard.data.models;

import java.util.List;

/**
 * A company page (Service.getCompany), also a company in search and recommend lists.
 */
public class CompanyModel {

    private String id;
    private String name;
    private String shortName;
    private String status;
    private String logoUrl;
    private String bgUrl;
    private String industry;
    private String description;
    private String address;
    private String telephone;
    /**
     * Telephone, fax and postcode are Strings, so leading zeros and separators stay as they are.
     */
    private String fax;
    private String email;
    private String website;
    private String postcode;
    private String shareLink;
    /**
     * A boolean, so it reads false unless it is set.
     */
    private boolean followed;
    private String audioUrl;
    private String videoUrl;
    private String videoCoverUrl;
    private String vrUrl;
    private String vrCoverUrl;
    private ConfigModel config;
    private ShowModel show;
    private List<ShowListModel> shows;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public String getStatus() {
        return status;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public String getIndustry() {
        return industry;
    }

    public String getDescription() {
        return description;
    }

    public String getAddress() {
        return address;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getFax() {
        return fax;
    }

    public String getEmail() {
        return email;
    }

    public String getWebsite() {
        return website;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getShareLink() {
        return shareLink;
    }

    public boolean isFollowed() {
        return followed;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoCoverUrl() {
        return videoCoverUrl;
    }

    public String getVrUrl() {
        return vrUrl;
    }

    public String getVrCoverUrl() {
        return vrCoverUrl;
    }

    public ConfigModel getConfig() {
        return config;
    }

    public ShowModel getShow() {
        return show;
    }

    public List<ShowListModel> getShows() {
        return shows;
    }

    public static class ConfigModel {
        /**
         * The underscored names are kept as they stand, and the getters use the same spelling.
         */
        private String show_label;
        private String profile_label;
        private String label_index;

        public String getShow_label() {
            return show_label;
        }

        public String getProfile_label() {
            return profile_label;
        }

        public String getLabel_index() {
            return label_index;
        }
    }

    /**
     * Holds only an id and a name, separate from the shows list.
     */
    public static class ShowModel {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
