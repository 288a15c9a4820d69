package huawei.wisecamera.foundation.widget.crop.edge;

/**
 * One side of a crop rectangle: its x (left, right) or y (top, bottom) coordinate in view pixels.
 */
public class Edge {

    private float coordinate;

    public float getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(float coordinate) {
        this.coordinate = coordinate;
    }

    /**
     * Moves the edge by the distance (positive: right or down).
     */
    public void offset(float distance) {
        coordinate += distance;
    }
}
