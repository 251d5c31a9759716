package com.landanex.arcard.data.models;

import java.util.List;

/**
 * Unlike its siblings, the list field here is named tag rather than data, and it holds
 * TagCompanyModel items.
 */
public class TagCompanysModel {

    private List<TagCompanyModel> tag;

    public List<TagCompanyModel> getTag() {
        return tag;
    }

    public void setTag(List<TagCompanyModel> tag) {
        this.tag = tag;
    }
}
