/*
 * Holds one notification: ids, title, a createdAt string, uri, announcementId, type, a read flag,
 * and a nested Content with the display texts. Content's getters for name, fromTo and text2 turn
 * null into an empty string, while getText and getProfpicImg return the stored value, which may be
 * null. hasRead turns a read flag into a color resource id.
 */
package com.brivavik.schema;

import com.brivavik.R;

public class NotificationSchema {

    public String title, _id, userId, createdAt, uri, announcementId;
    public int __v, type;
    public boolean isRead;
    public Content content;

    public void setAnnouncementId(String announcementId) {
        this.announcementId = announcementId;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void set__v(int __v) {
        this.__v = __v;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setIsRead(boolean read) {
        isRead = read;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAnnouncementId() {
        return announcementId;
    }

    //Getter Methods

    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public Content getContent() {
        return content;
    }

    public String getUserId() {
        return userId;
    }

    public int get__v() {
        return __v;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    public boolean isRead() {
        return isRead;
    }


    /**
     * Reads only the argument's flag, not this instance: a read notification gives R.color.white
     * and an unread one gives R.color.backgroundColorUnread. The result is a resource id, not a
     * resolved color value.
     */
    public Integer hasRead(NotificationSchema notificationSchema) {
        return notificationSchema.isRead() ? R.color.white : R.color.backgroundColorUnread;
    }


    /**
     * Inner class, so an instance needs an enclosing NotificationSchema, as in notification.new
     * Content().
     */
    public class Content {
        public String name, profpicImg, text, text2, fromTo;

        public void setProfpicImg(String profpicImg) {
            this.profpicImg = profpicImg;
        }

        public void setFromTo(String fromTo) {
            this.fromTo = fromTo;
        }

        public void setText2(String text2) {
            this.text2 = text2;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        //Getter Methods

        public String getName() {
            // Returns "" for null, so callers can concatenate or compare the result without a null
            // check; a stored "" is returned unchanged.
            return name == null ? "" : name;
        }

        public String getFromTo() {
            return fromTo == null ? "" : fromTo;
        }

        public String getText2() {
            return text2 == null ? "" : text2;
        }

        /**
         * Unlike getName, getFromTo and getText2, this getter can return null.
         */
        public String getProfpicImg() {
            return profpicImg;
        }
    }
}
