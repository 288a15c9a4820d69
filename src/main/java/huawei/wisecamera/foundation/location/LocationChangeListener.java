/*
 * Callback interface that receives each new Location through onLocationChanged.
 */
package huawei.wisecamera.foundation.location;

import android.location.Location;

public interface LocationChangeListener {
    void onLocationChanged(Location location);
}
