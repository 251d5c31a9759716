/*
 * Maps the company detail reply. data holds one company's contact, location and branding fields,
 * its profile text, its videos and its shows, and each show lists its products. Every scalar
 * value, including ids, times, sort order and the AR flag, is held as a String, so readers must
 * parse or compare the text themselves. Only followed is a real boolean. A field missing from the
 * JSON stays null when Gson maps it.
 */
package com.landanex.arcard.model.ResponseModel;

import java.util.List;

public class CompanyInfoResponseModel {

    public CompanyInfoModel data;

    public class CompanyInfoModel {

        /**
         * 公司简介
         */
        public ProfileModel profile;


        /**
         * id
         */
        public String id;

        /**
         * 名字简称
         */
        public String shortname;

        /**
         * addressDetail
         */
        public String addressDetail;

        public String contacts;

        /**
         * created at
         */
        public String ctime;

        /**
         * description
         */
        public String description;

        /**
         * email
         */
        public String email;

        /**
         * 传真
         */
        public String fax;

        /**
         * Held as text rather than a boolean, so any check must compare the string value.
         */
        public String hasAR;

        public String industry;

        /**
         * logo
         */
        public String logo;
//        公司名称
        public String name;

        /**
         * 邮编
         */
        public String postcode;

        /**
         * Location arrives as name and id pairs: region and state here, then country and city
         * below, each with its own id string.
         */
        public String region;

        public String regionId;

        public String scale;

        public String shareLink;

        public String state;

        public String stateId;

        /**
         * status
         */
        public String status;

        public String telephone;

        public String uid;

        /**
         * updated at
         */
        public String utime;

        /**
         *  网站
         */
        public String website;

//        地址
        public String address;

        /**
         *  是否关注
         */
        public boolean followed;

        /**
         * Country and city follow the same name-plus-id pattern as region and state.
         */
        public String country;

        public String countryId;

        public String city;

        public String cityId;


        public String bg;

        public String vrthumbnail;

        public String vrpackage;

        public String arurl;

        public String certify;

        public String updateby;

        /**
         * 视频
         */
        public List<VideoModel> videos;

        /**
         * 动新展
         */
        public List<ShowModel> shows;
    }

//    动新展
    public class  ShowModel{
//        id
        public String id;
//companyId
        public String companyId;
        public String uid;
//        status
        public String status;
//        ctime
        public String ctime;
//        VR文件包
        public String vrpackage;
//        VR缩略图
        public String vrthumbnail;
        public String info;

        public String imgurl;
        /**
         * 更新时间
         */
        public String utimestatus;

        /**
         * The product list for this show is null if the JSON omits it, so check before iterating.
         */
        public List<ProductModel> products;
    }

    /**
     * 动新展产品
     */
    public class  ProductModel{
        /**
         * 公司公布状态
         */
        public String publishstatus;

        //        id
        public String id;


        public String producttempid;
        public String drg;
        public String productname;
        public String version;
        public String status;
        public String ctime;
//        产品标签
        public String tag;
        public String showid;
        /**
         * sort is a String, so ordering by it compares text, where "10" sorts before "9" unless it
         * is parsed first.
         */
        public String sort;
        public String uid;
        public String linkurl;
        public String imgurl;
        public String utime;
        public String thumbnail;


    }

    /**
     * 公司简介
     */
    public class  ProfileModel{
//        id
        public String id;
//        companyId
        public String companyId;
//        内容
        public String content;
//        状态
        public String status;
//        创建时间
        public String ctime;
//        语言
        public String language;
//        语音
        public String audio;

        public String title;
    }

//    视频
    public class  VideoModel{
//        视频标题
        public String title;
//        url
        public String url;
    }
}
