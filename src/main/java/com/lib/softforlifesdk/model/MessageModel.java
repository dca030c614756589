/*
 * A plain holder for one server message, filled through its setters and read by MessageDialog,
 * which shows the title, the text and the avatar, and opens the link.
 */
package com.lib.softforlifesdk.model;

/**
 * A message from the message server; link is the package name of the app it promotes.
 */
public class MessageModel {
    private int resultCode;
    private int id;
    private String title;
    private String message;
    private String link;
    /**
     * MessageDialog hides its avatar view when this is null.
     */
    private String avatarUrl;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
