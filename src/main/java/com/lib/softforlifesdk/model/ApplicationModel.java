package com.lib.softforlifesdk.model;

/**
 * A suggested app: link is its package name on the store, icon the address of its image.
 */
public class ApplicationModel {
    /**
     * A plain holder with no checks: every field stays null until it is set.
     */
    private String name;
    private String content;
    private String icon;
    private String link;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
