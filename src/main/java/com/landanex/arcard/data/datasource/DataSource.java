/*
 * Callback contracts for this package. DataCallback and RepoCallback each report success with a
 * result or failure with none. ExcludeCallback adds an identifier that tells identical requests
 * apart.
 */
package com.landanex.arcard.data.datasource;

interface DataSource {

    interface DataCallback<T> {

        void onDataSuccess(T datas);

        void onDataFailed();
    }

    interface RepoCallback<T> {

        void onDataSuccess(T data);

        void onDataFailed();
    }

    interface ExcludeCallback<T> extends DataCallback<T> {

        String identifier();//用于区分相同的请求
    }

}
