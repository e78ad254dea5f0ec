/*
 * Reads the CheckVersion answer; the data it holds comes from the body's data key.
 */
package com.pelderex.bean;

/**
 * Answer of CheckVersion.
 * Body: {status:1, data:{version:int (versionCode), down, content, versionnumber}}
 */
public class VersionBean {

    /**
     * null when the body has no data key, so check it before reading the version.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * An int; a missing key leaves 0.
         */
        private int version;
        private String down;
        private String content;
        private String versionnumber;

        public int getVersion() {
            return version;
        }

        public String getDown() {
            return down;
        }

        public String getContent() {
            return content;
        }

        public String getVersionnumber() {
            return versionnumber;
        }
    }
}
