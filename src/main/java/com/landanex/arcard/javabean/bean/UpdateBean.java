/*
 * Update response: Bean's error fields plus a nested Data with version, notes, download address,
 * isskip, platform type and time.
 */
package com.landanex.arcard.javabean.bean;

public class UpdateBean extends Bean {

    public Data data;

    public class Data {
        /**
         * 版本号
         */
        public String version;
        /**
         * 版本更新信息
         */
        public String info;
        /**
         * 更新下载地址
         */
        public String download;

        /**
         * isskip is an int, not a boolean.
         */
        public int isskip;

        public String  platformtype;

        public String ctime;
    }

}
