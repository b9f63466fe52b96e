/*
 * Typed result for the blog list, adding nothing to the base class.
 */
package com.lantaro.lifeofsnufkin.matomereader.http;

public class BlogDataResult extends AbstractDataResult<BlogData> {

}
