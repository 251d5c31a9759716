package com.landanex.arcard.data.models.request;

import java.util.List;

/**
 * Body of Service.deleteCollects(); the field names are the JSON keys. ids are product ids.
 */
public class DeleteCollectRequestModel {
    public List<String> ids;

    public DeleteCollectRequestModel(List<String> ids) {
        this.ids = ids;
    }
}
