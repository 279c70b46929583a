package my.com.pelrinia.roi;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
