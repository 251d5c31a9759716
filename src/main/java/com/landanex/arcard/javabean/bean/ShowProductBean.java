/*
 * Extends Bean with a list of ProductList entries, each holding five public strings.
 */
package com.landanex.arcard.javabean.bean;

import java.util.List;

public class ShowProductBean extends Bean {
    public List<ProductList> companyproduct;

    /**
     * This is a non-static inner class, so constructing one needs an enclosing ShowProductBean
     * instance.
     */
    public class ProductList {
        public String productId;

        public String productname;

        public String thumbnail;

        public String imgurl;

        public String linkurl;
    }
}
