/*
 * Holds one asset to share: a url, its media type and an optional caption that has a setter but no
 * getter. isValid needs a non-null url and type, and clone builds a new object from the same three
 * values.
 */
package com.brarenor.nativekit.reactmodules.sharemodule.asset;

import com.brarenor.nativekit.reactmodules.sharemodule.options.MediaType;

/**
 * Class to hold the path of media assets to be shared
 */
public class ShareMedia implements Cloneable {
    private String url;
    private MediaType mediaType;
    private String caption;
    public ShareMedia(String url, MediaType mediaType) {
        super();
        this.url = url;
        this.mediaType = mediaType;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public ShareMedia clone() {
        // Rebuilt through the constructor and setter rather than super.clone.
        ShareMedia media = new ShareMedia(url, mediaType);
        media.setCaption(this.caption);
        return media;
    }

    public boolean isValid() {
        return url != null && mediaType != null;
    }
}
