/*
 * Reuses TrafficActivity unchanged; the constructor replaces its layout, title and page path
 * before onCreate reads them.
 */
package com.quavemex.horticulture.activity;

import com.quavemex.horticulture.R;

/**
 * 建议路线: the suggested bus line page, shown like TrafficActivity.
 */
public class SuggestionLineActivity extends TrafficActivity {
	public SuggestionLineActivity() {
		layoutId = R.layout.suggesttionline;
		title = "建议路线";
		path = "/Horticulture/WeChat/suggestionline";
	}
}
