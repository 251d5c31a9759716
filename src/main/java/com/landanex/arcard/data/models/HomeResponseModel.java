package com.landanex.arcard.data.models;

import java.util.List;

/**
 * Home page payload with two lists: banner, a list of BannerResponseModel, and modules, a list of
 * RecommendsModel. toString prints both lists through their own toString methods.
 */
public class HomeResponseModel {

    private List<BannerResponseModel> banner;

    /**
     * The field is named modules even though it holds RecommendsModel items, and its accessors use
     * that name.
     */
    private List<RecommendsModel> modules;

    public List<BannerResponseModel> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerResponseModel> banner) {
        this.banner = banner;
    }


    public List<RecommendsModel> getModules() {
        return modules;
    }

    public void setModules(List<RecommendsModel> modules) {
        this.modules = modules;
    }

    @Override
    public String toString() {
        return "HomeResponseModel{" +
                "banner=" + banner +
                ", modules=" + modules +
                '}';
    }
}
