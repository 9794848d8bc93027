/*
 * Holds a banner's image URL and the link it opens when tapped. The title is stored, but only the
 * two URLs have getters.
 */
package com.fennelix.betwiseke.models;

public class Banner {
    private final String title;
    private final String imageUrl;
    private final String redirectUrl;

    public Banner(String title, String imageUrl, String redirectUrl) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.redirectUrl = redirectUrl;
    }

    public String getImageUrl() { return imageUrl; }
    public String getRedirectUrl() { return redirectUrl; }
}
