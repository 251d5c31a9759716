/*
 * Response bean that adds to Bean's error fields, carrying arurl both at top level and inside a
 * nested Data that also holds companyId.
 */
package com.landanex.arcard.javabean.bean;

public class ARUrlBean extends Bean {


    public Data data;
    public String arurl;

    /**
     * Inner non-static class, so every Data instance is bound to an outer ARUrlBean.
     */
    public class Data {
        public String arurl;
        public String companyId;

        @Override
        public String toString() {
            return "Data{" +
                    "arurl='" + arurl + '\'' +
                    ", companyId='" + companyId + '\'' +
                    '}';
        }
    }

    /**
     * Embeds Data's own toString, and prints null when data is absent.
     */
    @Override
    public String toString() {
        return "ARUrlBean{" +
                "data=" + data +
                ", arurl='" + arurl + '\'' +
                '}';
    }
}
