/*
 * Public-field holder for one cultural channel cell.
 */
package com.torderix.business.model;

/**
 * 文化频道的一格：图片与标题。
 */
public class CulturalDetails {
    public String icons;
    public String title;
}
