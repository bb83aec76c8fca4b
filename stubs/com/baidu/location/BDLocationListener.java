// Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves here.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
