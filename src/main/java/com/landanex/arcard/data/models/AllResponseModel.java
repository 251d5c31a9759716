package com.landanex.arcard.data.models;

import java.util.List;

/**
 * Image paths of a 360 view (Service.getAll).
 */
public class AllResponseModel {

    private List<String> options;

    public List<String> getOptions() {
        return options;
    }
}
