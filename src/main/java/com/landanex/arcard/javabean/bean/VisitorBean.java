/*
 * Extends Bean with visitor records grouped by date: each VisitorList holds a date string and a
 * list of UserList entries.
 */
package com.landanex.arcard.javabean.bean;

import java.util.List;

public class VisitorBean extends Bean {

    public List<VisitorList> visitme;

    public class VisitorList {

        public List<UserList> users;

        public String date;

        /**
         * This inner class is nested two levels deep and is non-static, so building one needs a
         * VisitorList, which in turn needs a VisitorBean.
         */
        public class UserList {
            public String companyId;

            public String userId;

            public String name;

            public String mail;

            public String duty;

            public String companyname;

            public String headimg;

            public String ctime;

            public String telphone;

            public String showmail;

            public String showphone;

            public String cardId;

            /**
             * Unlike its sibling fields this one is private, so code reads and writes it only
             * through getFollowed and setFollowed.
             */
            private String followed;

            public String remark;

            public String getFollowed() {
                return followed;
            }

            public void setFollowed(String followed) {
                this.followed = followed;
            }
        }
    }
}
