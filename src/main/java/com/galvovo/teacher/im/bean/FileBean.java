/*
 * Serializable pair of a name and a url. Both fields are Strings, so the whole object serializes
 * and can travel in an Android Bundle or Intent.
 */
package com.galvovo.teacher.im.bean;

import java.io.Serializable;

public class FileBean implements Serializable {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
