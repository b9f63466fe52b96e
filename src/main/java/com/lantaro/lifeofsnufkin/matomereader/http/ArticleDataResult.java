/*
 * Typed result for article lists, adding nothing to the base class.
 */
package com.lantaro.lifeofsnufkin.matomereader.http;

public class ArticleDataResult extends AbstractDataResult<ArticleData> {

}
