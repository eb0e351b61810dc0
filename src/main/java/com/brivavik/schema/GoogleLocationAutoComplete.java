/*
 * Follows the shape of a Google Places autocomplete response: a status string and a list of
 * predictions, each with text, ids, matched substrings, types and terms.
 */
package com.brivavik.schema;

import java.util.List;

public class GoogleLocationAutoComplete {
    public String status;
    public List<Prediction> predictions;
    public class Prediction{
        public String description;
        public String id;
        public String reference;
        public String place_id;
        /**
         * isFavorite is local state that defaults to false and is read and written only through
         * isFavorite and setFavorite.
         */
        boolean isFavorite;
        public void setFavorite(boolean isFavorite) {
            this.isFavorite = isFavorite;
        }
        public boolean isFavorite() {
            return isFavorite;
        }
        public List<MatchedSubString> matched_subStrings;
        public List<String> types;
        public List<Term> terms;
    }
    public class MatchedSubString{
        public int offset;
        public int length;
    }
    public class Term{
        public int offset;
        public String value;
    }
}
