package com.landanex.arcard.data.models.request;

/**
 * Body of Service.importTel(); the field names are the JSON keys. phones is the contacts' numbers, comma-separated.
 */
public class ImportTelRequestModel {
    public String phones;

    public ImportTelRequestModel(String phones) {
        this.phones = phones;
    }
}
