package com.meituan.epassport.manage.customer.model;

import java.io.Serializable;

/**
 * Answer of a picture upload: where the stored file can be read.
 */
public class UploadFileInfo implements Serializable {

    private FileInfo fileInfo;

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public static class FileInfo implements Serializable {
        private String fileUrl;

        public String getFileUrl() {
            return fileUrl;
        }
    }
}
