/*
 * Data holder for a single chat message: sender and recipient ids, both users as embedded
 * UserSchema objects, the content, a pending flag, and a nested ride record for each side. It has
 * only plain setters and getters. Nothing keeps from matched with fromUser or to matched with
 * toUser, so each pair holds whatever was set last.
 */
package com.brivavik.schema;

public class ChatMessageSchema {
    /**
     * isPending is a boxed Boolean, so getPending returns null, not false, when it was never set;
     * unboxing that result into a boolean throws NullPointerException.
     */
    public Boolean isPending;
    public String createdAt;
    public String _id;
    public String content;
    public int __v;
    public String from;
    public String to;
    public UserSchema fromUser;
    public UserSchema toUser;
    public FromUserEmbeddedRide fromUserEmbeddedRide;
    public ToUserEmbeddedRide toUserEmbeddedRide;

    public void set__v(int __v) {
        this.__v = __v;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setFromUser(UserSchema fromUser) {
        this.fromUser = fromUser;
    }

    public void setToUser(UserSchema toUser) {
        this.toUser = toUser;
    }

    public Boolean getPending() {
        return isPending;
    }

    public void setPending(Boolean pending) {
        isPending = pending;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getContent() {
        return content;
    }

    public int get__v() {
        return __v;
    }

    public String get_id() {
        return _id;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public UserSchema getFromUser() {
        return fromUser;
    }

    public UserSchema getToUser() {
        return toUser;
    }

    public void setFromUserEmbeddedRide(FromUserEmbeddedRide fromUserEmbeddedRide) {
        this.fromUserEmbeddedRide = fromUserEmbeddedRide;
    }

    public void setToUserEmbeddedRide(ToUserEmbeddedRide toUserEmbeddedRide) {
        this.toUserEmbeddedRide = toUserEmbeddedRide;
    }
    public FromUserEmbeddedRide getFromUserEmbeddedRide() {
        return fromUserEmbeddedRide;
    }

    public ToUserEmbeddedRide getToUserEmbeddedRide() {
        return toUserEmbeddedRide;
    }

    /**
     * Inner (non-static) class, so each instance is bound to an enclosing ChatMessageSchema and
     * must be created through one. Its fields are package-private and are reached through the
     * setters and getters.
     */
    public class FromUserEmbeddedRide{
        String from;
        String to;
        String uri;

        public void setTo(String to) {
            this.to = to;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public String getTo() {
            return to;
        }

        public String getFrom() {
            return from;
        }

        public String getUri() {
            return uri;
        }
    }
    /**
     * Has the same from, to and uri shape as FromUserEmbeddedRide but is a separate type, so one
     * cannot be assigned to the other. It is also an inner class that needs an enclosing message.
     */
    public class ToUserEmbeddedRide{
        String from;
        String to;
        String uri;

        public void setTo(String to) {
            this.to = to;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public String getTo() {
            return to;
        }

        public String getFrom() {
            return from;
        }

        public String getUri() {
            return uri;
        }
    }
}
