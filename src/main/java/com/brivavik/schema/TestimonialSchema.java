package com.brivavik.schema;

import java.io.Serializable;

/**
 * A rating with comment that another user (fromUser) gave. The natural order is newest first,
 * comparing the ISO createdAt strings.
 */
public class TestimonialSchema implements Serializable, Comparable<TestimonialSchema> {
    public UserSchema fromUser;
    public String comment;
    public int rating;
    public String createdAt;

    public UserSchema getFromUser() {
        return fromUser;
    }

    public String getComment() {
        return comment;
    }

    public int getRating() {
        return rating;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    @Override
    public int compareTo(TestimonialSchema other) {
        return other.getCreatedAt().compareTo(getCreatedAt());
    }
}
