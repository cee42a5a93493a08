package com.ixdetix.view.fragment;

/**
 * Hilt entry point through which the generated component injects a MapFragment.
 */
public interface MapFragment_GeneratedInjector {
  void injectMapFragment(MapFragment mapFragment);
}
