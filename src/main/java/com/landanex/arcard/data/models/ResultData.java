package com.landanex.arcard.data.models;

/**
 * Holds a varargs array of results. setData is private, so createNew is the only way to fill it,
 * and when a caller passes an existing array, that same array is stored.
 */
public class ResultData {
    private Object[] data;

    public static ResultData createNew(Object... data){
        ResultData newData = new ResultData();
        newData.setData(data);
        return newData;
    }

    private void setData(Object... data){
        this.data = data;
    }

    public Object[] getData(){
        return data;
    }
}
