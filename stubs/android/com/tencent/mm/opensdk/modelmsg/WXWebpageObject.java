// Stand-in for WeChat's open SDK (shared web page).
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject {

    public String webpageUrl;

    public WXWebpageObject() {
    }

    public WXWebpageObject(String url) {
        webpageUrl = url;
    }
}
