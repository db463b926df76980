// Stand-in for WeChat's open SDK (request base class).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {

    public abstract int getType();
}
