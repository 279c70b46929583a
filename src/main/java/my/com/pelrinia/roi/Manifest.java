/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package my.com.pelrinia.roi;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "my.com.pelrinia.roi.permission.C2D_MESSAGE";
  }
}
