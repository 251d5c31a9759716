/*
 * Response model with public fields whose data field holds one company's details. These include
 * identifiers, display and location strings, a profile, a list of shows each carrying its own
 * products, a list of videos, and a followed flag. Every nested type is a non-static inner class
 * with public fields and no methods. Apart from followed, every scalar is a String, including
 * times, status and hasAR.
 */
package com.landanex.arcard.data.models;

import java.util.List;

public class CompanyInfoResponseModel {

    public CompanyInfoModel data;

    /**
     * cityId/city, stateId/state, countryId/country and regionId/region each pair an id string
     * with a name string.
     */
    public class CompanyInfoModel {
        public String id;
        public String uid;
        public String shortname;
        public String name;
        public String arurl;
        public String vrpackage;
        public String vrthumbnail;
        public String hasAR;
        public String logo;
        public String bg;
        public String description;
        public String shareLink;
        public String address;
        public String telephone;
        public String fax;
        public String website;
        public String industry;
        public String scale;
        public String certify;
        public String email;
        public String postcode;
        public String cityId;
        public String city;
        public String stateId;
        public String state;
        public String countryId;
        public String country;
        public String regionId;
        public String region;
        public String addressDetail;
        public String contacts;
        public String status;
        public String updateby;
        public String ctime;
        public String utime;
        public ProfileModel profile;
        public List<ShowModel> shows;
        public List<VideoModel> videos;
        /**
         * The only boolean in the company record; it defaults to false when not set.
         */
        public boolean followed;
    }
    /**
     * Company profile text, tied back to the company by companyId, with language and audio kept as
     * strings.
     */
    public class ProfileModel{
        public String id;
        public String companyId;
        public String title;
        public String content;
        public String language;
        public String audio;
        public String status;
        public String ctime;
    }
    /**
     * One show under the company. It links back through companyId and holds its own products list.
     */
    public class ShowModel{
        public String id;
        public String uid;
        public String companyId;
        public String info;
        public String imgurl;
        public String status;
        public String vrthumbnail;
        public String vrpackage;
        public String utimestatus;
        public String ctime;
        public List<ProductModel> products;
    }
    /**
     * Product tied to a show by showid. Because sort is a String, sorting on it compares text, so
     * "10" comes before "9".
     */
    public class ProductModel{
        public String id;
        public String uid;
        public String showid;
        public String version;
        public String producttempid;
        public String productname;
        public String thumbnail;
        public String tag;
        public String imgurl;
        public String drg;
        public String publishstatus;
        public String sort;
        public String linkurl;
        public String status;
        public String ctime;
        public String utime;
    }
    /**
     * Video entry with only a title and a url.
     */
    public class VideoModel{
        public String title;
        public String url;
    }
}
