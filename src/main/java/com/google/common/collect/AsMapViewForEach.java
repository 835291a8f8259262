/*
 * Wraps a Maps.AsMapView and a BiConsumer as a Consumer of single elements. Each element is
 * handed, with the action, to an instance helper on that view.
 */
package com.google.common.collect;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

// Reference to Maps.AsMapView.forEach()
final class AsMapViewForEach implements Consumer {
  private final Object asMapView;

  private final Object action;

  public AsMapViewForEach(Object asMapView, Object action) {
    this.asMapView = asMapView;

    this.action = action;
  }

  /**
   * The view is the call's receiver, and the action is cast back to BiConsumer on every call.
   */
  @Override public final void accept(Object element) {
    ((Maps.AsMapView) this.asMapView).com_google_common_collect_Maps$AsMapView_lambda$forEach$0((BiConsumer) this.action, element);
  }
}
