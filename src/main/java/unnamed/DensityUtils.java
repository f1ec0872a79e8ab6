package unnamed;

import android.content.res.Resources;

public final class DensityUtils {

    /**
     * Uses the system display density and truncates toward zero. For example, 100 px at density
     * 2.625 gives 38 dp.
     */
    public static final int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }
}
