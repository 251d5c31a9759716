/*
 * Response that holds a CodeModel under data. CodeModel carries an image-verification flag, a
 * debug string and a secret key, each with a getter and setter.
 */
package com.landanex.arcard.data.models;

public class CodeResponseModel {

    private CodeModel data;

    public CodeModel getData() {
        return data;
    }

    public void setData(CodeModel data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CodeResponseModel{" +
                "data=" + data +
                '}';
    }

    /**
     * This is a non-static inner class, so in plain Java each instance needs an enclosing
     * CodeResponseModel.
     */
    public class CodeModel {
        private boolean imageVerify;
        private String debug;
        private String secretKey;

        public boolean isImageVerify() {
            return imageVerify;
        }

        public void setImageVerify(boolean imageVerify) {
            this.imageVerify = imageVerify;
        }

        public String getDebug() {
            return debug;
        }

        public void setDebug(String debug) {
            this.debug = debug;
        }

        public String getSecretKey() {
            return secretKey;
        }

        public void setSecretKey(String secretKey) {
            this.secretKey = secretKey;
        }

        /**
         * Prints all three fields and wraps the two strings in single quotes, for example
         * CodeModel{imageVerify=false, debug='x', secretKey='y'}.
         */
        @Override
        public String toString() {
            return "CodeModel{" +
                    "imageVerify=" + imageVerify +
                    ", debug='" + debug + '\'' +
                    ", secretKey='" + secretKey + '\'' +
                    '}';
        }
    }
}
