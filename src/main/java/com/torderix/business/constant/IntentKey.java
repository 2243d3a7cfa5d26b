/*
 * String keys for passing a tab's bundle parameters and a category id between screens.
 */
package com.torderix.business.constant;

public interface IntentKey {
    String KEY_BUNDLE_PARAMS = "style_tab_params";
    String KEY_CATEID_PARAMS= "key_cateid_params";
}
