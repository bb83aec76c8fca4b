/*
 * Mutable holder pairing an animationId with a downloadUrl; both fields are public and start as
 * null.
 */
package com.ixvavel.sixninexiu.common.util.down;

public class SvgGiftPackage {

    public String animationId;
    public String downloadUrl;

    public SvgGiftPackage() {
    }

    public SvgGiftPackage(String animationId, String downloadUrl) {
        this.animationId = animationId;
        this.downloadUrl = downloadUrl;
    }
}
