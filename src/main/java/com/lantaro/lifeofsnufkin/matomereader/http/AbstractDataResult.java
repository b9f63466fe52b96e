/*
 * Collects one list response: the page fields filled by the parser, the items appended as they are
 * read, and an error flag with a message resource id. Requests either fills one through
 * RequestParser or creates an empty one and calls setError, so callers check isError before
 * reading the list.
 */
package com.lantaro.lifeofsnufkin.matomereader.http;

import com.lantaro.lifeofsnufkin.matomereader.R;

import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDataResult<T> {

    public String date;

    public int page;

    public int maxPage;

    private List<T> list = new ArrayList();

    private boolean isError;

    private int errorStringResourceId = R.string.error_unknown;

    /**
     * Maps the failure to a message: ConnectException gives error_host, FileNotFoundException
     * gives error_server, and anything else gives error_unknown.
     */
    public void setError(Throwable e) {
        this.isError = true;
        if (e instanceof ConnectException) {
            this.errorStringResourceId = R.string.error_host;
        } else if (e instanceof FileNotFoundException) {
            this.errorStringResourceId = R.string.error_server;
        } else {
            this.errorStringResourceId = R.string.error_unknown;
        }
    }

    public boolean isError() {
        return this.isError;
    }

    public int getErrorStringResourceId() {
        return this.errorStringResourceId;
    }

    public List<T> getList() {
        return this.list;
    }

    public void addList(T data) {
        this.list.add(data);
    }
}
