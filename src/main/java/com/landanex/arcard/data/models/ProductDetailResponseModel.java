/*
 * Wraps one product's detail under data: status, name, cover, share link, a favourite flag, the
 * owning company and a content block. The content block groups media kinds by shape. AR has its
 * own type with a content type, VR, the 3D view and video share MediaModel, and the 360 view and
 * images share ImagesModel. Each media part pairs a show flag with its URLs.
 */
package com.landanex.arcard.data.models;

import java.util.List;

/**
 * The {"data": ...} answer of Service.getProductDetail().
 */
public class ProductDetailResponseModel {

    /**
     * Null when the answer has no data, so check getData() before reading any detail field.
     */
    private ProductDetailModel data;

    public ProductDetailModel getData() {
        return data;
    }

    public static class ProductDetailModel {
        private String status;
        private String name;
        private String coverUrl;
        private String shareLink;
        /**
         * A primitive, so an absent value reads as false.
         */
        private boolean favorited;
        private CompanyModel company;
        private ContentModel content;

        public String getStatus() {
            return status;
        }

        public String getName() {
            return name;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public String getShareLink() {
            return shareLink;
        }

        public boolean isFavorited() {
            return favorited;
        }

        public CompanyModel getCompany() {
            return company;
        }

        public ContentModel getContent() {
            return content;
        }
    }

    /**
     * Company shape with id, name, short name and logo; no address.
     */
    public static class CompanyModel {
        private String id;
        private String name;
        private String shortName;
        private String logoUrl;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getShortName() {
            return shortName;
        }

        public String getLogoUrl() {
            return logoUrl;
        }
    }

    /**
     * Each part is its own nested object and may be null, so check a part before calling isShow()
     * on it.
     */
    public static class ContentModel {
        /**
         * Only the AR part carries a contentType besides its URLs.
         */
        private ArModel ar;
        private MediaModel vr;
        private MediaModel view3d;
        /**
         * The 360 view and the images both use ImagesModel, a URL list, not one content URL.
         */
        private ImagesModel view360;
        private MediaModel video;
        private ImagesModel image;
        /**
         * Plain strings with no type; the list is null, not empty, when absent.
         */
        private List<String> details;

        public ArModel getAr() {
            return ar;
        }

        public MediaModel getVr() {
            return vr;
        }

        public MediaModel getView3d() {
            return view3d;
        }

        public ImagesModel getView360() {
            return view360;
        }

        public MediaModel getVideo() {
            return video;
        }

        public ImagesModel getImage() {
            return image;
        }

        public List<String> getDetails() {
            return details;
        }
    }

    public static class ArModel {
        /**
         * The show flag and the URLs are separate fields, so a part can hold URLs while show is
         * false.
         */
        private boolean show;
        private String contentUrl;
        private String contentType;
        private String coverUrl;

        public boolean isShow() {
            return show;
        }

        public String getContentUrl() {
            return contentUrl;
        }

        public String getContentType() {
            return contentType;
        }

        public String getCoverUrl() {
            return coverUrl;
        }
    }

    public static class MediaModel {
        private boolean show;
        private String contentUrl;
        private String coverUrl;

        public boolean isShow() {
            return show;
        }

        public String getContentUrl() {
            return contentUrl;
        }

        public String getCoverUrl() {
            return coverUrl;
        }
    }

    /**
     * Holds a list of image URLs instead of one content URL, and has no cover.
     */
    public static class ImagesModel {
        private boolean show;
        private List<String> imageUrls;

        public boolean isShow() {
            return show;
        }

        public List<String> getImageUrls() {
            return imageUrls;
        }
    }
}
