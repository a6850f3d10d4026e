/* Stand-in for the AppsFlyer SDK's parameter names (see AppsFlyerLib). */
package com.appsflyer;

public class AFInAppEventParameterName {
    public static final String REVENUE = "af_revenue";
    public static final String PRICE = "af_price";
}
