/*
 * Keeps one process-wide display Location, read and changed through the shared instance.
 */
package com.huawei.agconnect.appmessaging.internal;

import com.huawei.agconnect.appmessaging.Location;

public class LocationConfig {


    private static LocationConfig instance = new LocationConfig();

    private LocationConfig() {}

    public static LocationConfig getInstance() {
        return instance;
    }


    private Location location;

    {
        // The default is CENTER until setLocation is called. A null passed to setLocation is
        // stored unchanged.
        location = Location.CENTER;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
