/*
 * Single-method callback contract receiving a String path from its caller.
 */
package com.quavemex.horticulture.amap;

public interface IMediaPlayerCompletion {

	public void myMediaPlayerCompletion(String path);
}
