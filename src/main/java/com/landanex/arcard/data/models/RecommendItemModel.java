/*
 * Holds the items under one recommendation tag. Each item is a wide record with company, article,
 * person and product fields side by side, and it carries no kind field of its own. Fields the
 * answer doesn't fill stay null, and nothing in the class writes them.
 */
package com.landanex.arcard.data.models;

import java.util.List;

/**
 * The items of a recommendation tag.
 */
public class RecommendItemModel {

    /**
     * Null, not empty, when the answer has no items list.
     */
    private List<ItemModel> items;

    public List<ItemModel> getItems() {
        return items;
    }

    public static class ItemModel {
        private String id;
        private String name;
        private String title;
        private String author;
        private String shortName;
        private String logoUrl;
        private String coverUrl;
        /**
         * A second cover URL next to coverUrl; the two are separate fields and neither is derived
         * from the other.
         */
        private String fullCoverUrl;
        private String headUrl;
        private String sex;
        private String duty;
        private String shareLink;
        /**
         * Company shape with id, name and short name, null when absent.
         */
        private CompanyModel company;
        /**
         * Holds ProductModel entries, which are smaller than ProductListModel.
         */
        private List<ProductModel> products;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getShortName() {
            return shortName;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public String getFullCoverUrl() {
            return fullCoverUrl;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public String getSex() {
            return sex;
        }

        public String getDuty() {
            return duty;
        }

        public String getShareLink() {
            return shareLink;
        }

        public CompanyModel getCompany() {
            return company;
        }

        public List<ProductModel> getProducts() {
            return products;
        }
    }

    public static class CompanyModel {
        private String id;
        private String name;
        private String shortName;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getShortName() {
            return shortName;
        }
    }

    /**
     * Only id and cover, with no name or company, unlike ProductListModel.
     */
    public static class ProductModel {
        private String id;
        private String coverUrl;

        public String getId() {
            return id;
        }

        public String getCoverUrl() {
            return coverUrl;
        }
    }
}
