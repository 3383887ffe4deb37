/*
 * Subclass of AppPerProvider that only adds the constant URI name horticulture.
 */
package com.quavemex.horticulture.app;

import com.quavemex.miip.privider.AppPerProvider;

public class AppProvider extends AppPerProvider {
	
	/*普通Url*/
	public static final String APP_URI = "horticulture";

}
