/*
 * Extends Bean with a single PanoramaBean rather than a list, holding strings and a list of option
 * strings.
 */
package com.landanex.arcard.javabean.bean;

import java.util.List;

public class PanoramasBean extends Bean {
    public PanoramaBean data;

    /**
     * This is a non-static inner class, so construction needs a PanoramasBean instance; note that
     * speed is kept as a string, not a number.
     */
    public class PanoramaBean {
        public String unzipContent;

        public String id;

        public String title;

        public String type;

        public String link;

        public String speed;

        public String cover;

        public String zipContent;

        public List<String> options;
    }

}
