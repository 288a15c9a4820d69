/*
 * Base class for preference stores: each subclass gets its own private SharedPreferences file,
 * plus a parcel formatter it can use.
 */
package huawei.wisecamera.foundation.common;

import android.content.Context;
import android.content.SharedPreferences;

import huawei.wisecamera.foundation.env.FoundEnvironment;
import huawei.wisecamera.foundation.parcel.IParcelFormat;
import huawei.wisecamera.foundation.parcel.ParcelFormatImpl;

public class FoundPreferences {

    private final String SPF_TAG = "spf_" + FoundEnvironment.environmentName();
    private final SharedPreferences sharedPreferences;
    protected final IParcelFormat iParcelFormat = new ParcelFormatImpl();

    public FoundPreferences() {
        final Context ctx = FoundEnvironment.getApplication();
        // getClass() gives the runtime subclass, so a subclass UserPrefs in environment "dev" uses
        // the file spf_devUserPrefs.
        final String spfName = SPF_TAG + this.getClass().getSimpleName();
        sharedPreferences = ctx.getSharedPreferences(spfName, Context.MODE_PRIVATE);
    }

    protected final SharedPreferences spf() {
        return sharedPreferences;
    }

    /**
     * Each call returns a new editor, and edits take effect only after the caller commits or
     * applies it.
     */
    protected final SharedPreferences.Editor editor() {
        return sharedPreferences.edit();
    }

}
