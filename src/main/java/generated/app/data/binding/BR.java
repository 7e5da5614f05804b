package generated.app.data.binding;

/**
 * Binding variable ids; 0 stands for "all properties".
 */
public class BR {
  public static final int _all = 0;
}
