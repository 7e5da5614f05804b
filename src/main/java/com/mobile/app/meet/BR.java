package com.mobile.app.meet;

/**
 * Ids of the meeting module's binding variables; the same numbers as
 * DataBinderMapperImpl.InnerBrLookup.
 */
public class BR {
  public static final int _all = 0;

  public static final int viewModel = 1;

  public static final int viewmodel = 2;
}
