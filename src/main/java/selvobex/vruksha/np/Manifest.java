/*
 * Holds the permission name string for the status bar service.
 */
package selvobex.vruksha.np;

public final class Manifest {

    public static final class permission {
        public static final String STATUS_BAR_SERVICE =
                "android.permission.STATUS_BAR_SERVICE";
    }
}
