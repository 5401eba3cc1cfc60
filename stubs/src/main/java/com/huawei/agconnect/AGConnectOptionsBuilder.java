// Stand-in for Huawei AppGallery Connect's com.huawei.agconnect.AGConnectOptionsBuilder (the agconnect
// library cannot be had here): builds the options read from the app's agconnect-services.json asset.
package com.huawei.agconnect;

import android.content.Context;

public class AGConnectOptionsBuilder {
    public AGConnectOptions build(Context context) {
        return new AGConnectOptions(context);
    }
}
