/*
 * News block: a heading plus its list of news details.
 */
package com.torderix.business.model;

import java.util.List;

public class NewsItemData {
    public String title;
    public List<NewsDetail> newsDetails;
}
