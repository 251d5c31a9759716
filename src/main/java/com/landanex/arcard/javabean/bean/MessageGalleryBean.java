/*
 * Extends Bean with an ArrayList of Extra entries, each holding eight public strings.
 */
package com.landanex.arcard.javabean.bean;

import java.util.ArrayList;

public class MessageGalleryBean extends Bean {

    public ArrayList<Extra> extra;

    /**
     * This is a non-static inner class, so creating an Extra in code needs an enclosing
     * MessageGalleryBean instance.
     */
    public class Extra {
        public String showId;

        public String imgurl;

        public String showInfo;

        public String productname;

        public String linkurl;

        public String ctime;

        public String companyId;
        public String productId;
    }
}
