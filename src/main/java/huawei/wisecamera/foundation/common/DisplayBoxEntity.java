/*
 * Mutable holder for one box to display, with an id string, score, type label and face flag; the
 * box array gets a default on its first read if it was never set.
 */
package huawei.wisecamera.foundation.common;

import java.util.Arrays;

/**
 * this class is for display box data
 */
public class DisplayBoxEntity {
    private float box[];
    private String puid;
    private double score;
    private String type;
    private boolean isFace;

    /**
     * @return box, a default box if none was set
     */
    public float[] getBox() {
        // The default spans 0.1 to 0.9 on each axis (0.1 + 0.8). It is stored, so later reads
        // return that same array.
        if (box == null) {
            // [top_left.x, top_left.y, width, height]
            box = new float[]{0.1f, 0.1f, 0.8f, 0.8f};
        }
        return box;
    }

    public void setBox(float[] box) {
        this.box = box;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isFace() {
        return isFace;
    }

    public void setFace(boolean face) {
        isFace = face;
    }

    @Override
    public String toString() {
        // Prints the box field directly, so an unset box that was never read shows null, not the
        // default.
        return "DisplayBoxEntity{" +
                "box=" + Arrays.toString(box) +
                ", puid='" + puid + '\'' +
                ", score=" + score +
                ", type='" + type + '\'' +
                ", isFace=" + isFace +
                '}';
    }
}
