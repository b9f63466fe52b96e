/*
 * One entry from the blog list XML; createContentValues writes only the id, so url and blogTitle
 * are not stored through it.
 */
package com.lantaro.lifeofsnufkin.matomereader.http;

import android.content.ContentValues;

import java.io.Serializable;

public class BlogData implements Serializable {

    public int id;

    public String url;

    public String blogTitle;

    public ContentValues createContentValues() {
        ContentValues values = new ContentValues();
        values.put("_id", this.id);
        return values;
    }
}
