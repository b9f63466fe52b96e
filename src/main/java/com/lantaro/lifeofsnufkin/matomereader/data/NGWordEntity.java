/*
 * Pairs an NG word with a check flag that starts false.
 */
package com.lantaro.lifeofsnufkin.matomereader.data;

public class NGWordEntity {
    public String text;
    public boolean check;

    public NGWordEntity(String text) {
        this.text = text;
        check = false;
    }
}
