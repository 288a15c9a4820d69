/*
 * Adds a visibility query and visible or invisible hooks to the view callbacks.
 */
package huawei.wisecamera.foundation.arch.protocol;

public interface IFragment extends IFoundView {

    boolean visible();

    void onVisible();

    void onInvisible();

}
