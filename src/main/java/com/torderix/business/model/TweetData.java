/*
 * Wrapper holding the list of tweet items for one feed entry.
 */
package com.torderix.business.model;

import java.util.List;

public class TweetData {
    public List<TweetItemData> tweets;
}
