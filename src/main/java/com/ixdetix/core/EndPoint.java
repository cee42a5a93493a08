/*
 * Catalogue of backend endpoints, each fixing a protocol, a request type and a path. A path is
 * joined to one shared host only when getUrl is called, so replacing that host redirects every
 * constant at once. The scheme is not part of the URL string; callers read it separately from
 * getProtocol.
 */
package com.ixdetix.core;

import com.ixdetix.internet.Protocol;
import com.ixdetix.internet.RequestType;

public enum EndPoint {

    SIGN_IN(Protocol.HTTPS, RequestType.POST, "/sign_in.php"),
    FORGOT_PASSWORD(Protocol.HTTPS, RequestType.POST, "/forgot_password.php"),
    ORDER_GET_ALL(Protocol.HTTP, RequestType.POST, "/get_all_orders.php"),
    SEARCH_SHOP(Protocol.HTTP, RequestType.GET, "/search_shop.php"),
    CATEGORY_GET_ALL(Protocol.HTTP, RequestType.GET, "/get_all_categories.php"),
    PRODUCT_GET_ALL(Protocol.HTTP, RequestType.GET, "/get_all_products.php"),

    CORRECTION_GET_ALL(Protocol.HTTP, RequestType.POST, "/get_all_corrections.php"),
    CORRECTION_REMOVE(Protocol.HTTP, RequestType.POST, "/remove_correction.php"),
    CORRECTION_EDIT(Protocol.HTTP, RequestType.POST, "/edit_correction.php"),

    REMIND_GET_ALL(Protocol.HTTP, RequestType.GET, "/get_all_reminds.php"),

    CHECK_VERSION(Protocol.HTTPS, RequestType.GET, "/check_version.php"),

    ;

    /**
     * Static and shared by all constants, reassignable through setHOST; it carries no scheme, and
     * it should have no trailing slash because every path starts with one.
     */
    private static String HOST = "www.backend.example/test_pp";

    private Protocol protocol;
    private RequestType requestType;
    /**
     * Path beginning with a slash, fixed per constant and never including the host.
     */
    private String url;

    EndPoint(Protocol protocol, RequestType requestType, String url) {
        this.protocol = protocol;
        this.requestType = requestType;
        this.url = url;
    }

    public Protocol getProtocol() {
        return protocol;
    }

    /**
     * Plain concatenation without a separator: SIGN_IN yields HOST followed by "/sign_in.php", so
     * a host ending in "/" would give a double slash.
     */
    public String getUrl() {
        return HOST + url;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    /**
     * Unsynchronized; it affects every later getUrl call on all constants, while URL strings built
     * earlier keep the old host.
     */
    public static void setHOST(String url) {
        HOST = url;
    }


}
