// Stand-in for com.umeng.socialize.media.UMWeb of Umeng share: a web page to share, with title,
// description and thumbnail. Only the members this app calls.
package com.umeng.socialize.media;

public class UMWeb {

    final String url;
    private String title;
    private String description;
    UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
