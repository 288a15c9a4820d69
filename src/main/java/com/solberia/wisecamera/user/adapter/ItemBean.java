/*
 * Holder for a title string, a content string and an int item type, all kept in public fields.
 */
package com.solberia.wisecamera.user.adapter;

public class ItemBean {
    public String mTitle;
    public String mContent;
    public int mItemType;

    public ItemBean(String title, String content, int itemType) {
        this.mTitle = title;
        this.mContent = content;
        this.mItemType = itemType;
    }

}
