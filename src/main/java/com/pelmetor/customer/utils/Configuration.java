/*
 * Holds the build-time switches and the backend base URL that network calls use.
 */
package com.pelmetor.customer.utils;

import com.pelmetor.customer.network.HttpConstants;

public class Configuration {

    public static final boolean IS_ALLOW_DEBUGGING = true;
    public static final boolean IS_PRODUCTION_RELEASE = false;

    /**
     * A system property that points the app at another backend, such as the stand-in in stubs/.
     * Its value must end in "/".
     */
    public static final String BASE_URL_PROPERTY = "app.base_url";

    /**
     * Reads the property on every call, so setting it at run time changes what the next call
     * returns. Without the property, IS_PRODUCTION_RELEASE picks the URL, and here that is the
     * development one.
     */
    public static String getBaseUrl() {
        return System.getProperty(BASE_URL_PROPERTY, IS_PRODUCTION_RELEASE
                ? HttpConstants.BASE_URL_PRODUCTION : HttpConstants.BASE_URL_DEVELOPMENT);
    }
}
