/*
 * Holds one sortable list entry: a display name, the first letter of its pinyin, a title, and
 * public user id, photo URL and user map fields.
 */
package com.quaralia.mobileoa.model;

import java.util.HashMap;

public class MOASortModel
{

    private String name; // 显示的数据
    private String sortLetters; // 显示数据拼音的首字母
    private String title;
    public String UserGuid;
	public String photoUrl;
	public HashMap<String, Object> userMap;

    public String getName() {
        return name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public String getTitle() {
        return title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    /**
     * Joins title and unit with a colon, e.g. Manager and Sales give Manager:Sales. A null or
     * empty unit leaves the title alone.
     */
    public void setTitle(String title, String unitName) {
        if (unitName == null || "".equals(unitName)) {
            this.title = title;
        }
        else {
            this.title = title + ":" + unitName;
        }
    }

}
