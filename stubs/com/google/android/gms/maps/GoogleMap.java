// Stand-in for Google Maps' map (the renderer needs Play services and a key, not rebuilt here).
// It keeps the markers and camera it is given and shows each marker as a button in its view; a
// tap on one opens its info window through the adapter, closing the one open before.
package com.google.android.gms.maps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;


public class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowCloseListener {
        void onInfoWindowClose(Marker marker);
    }

    private final LinearLayout markerViews;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowCloseListener infoWindowCloseListener;
    private Marker openMarker;
    private LatLng cameraTarget;
    private float cameraZoom;

    GoogleMap(LinearLayout markerViews) {
        this.markerViews = markerViews;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowCloseListener(OnInfoWindowCloseListener listener) {
        this.infoWindowCloseListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
    }

    /**
     * The position is not used: each marker becomes a button, listed in the order added, whereas
     * the real map places markers by their coordinates.
     */
    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options);
        Button view = new Button(markerViews.getContext());
        view.setText(marker.getTitle());
        view.setCompoundDrawablesWithIntrinsicBounds(options.getIconResource(), 0, 0, 0);
        view.setOnClickListener(v -> showInfoWindow(marker));
        markerViews.addView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return marker;
    }

    public void clear() {
        closeInfoWindow();
        markerViews.removeAllViews();
    }

    private void showInfoWindow(Marker marker) {
        closeInfoWindow();
        openMarker = marker;
        // The adapter's view is requested but never shown, whereas the real map draws it above the
        // tapped marker.
        if (infoWindowAdapter != null && infoWindowAdapter.getInfoWindow(marker) == null) {
            infoWindowAdapter.getInfoContents(marker);
        }
    }

    private void closeInfoWindow() {
        if (openMarker != null && infoWindowCloseListener != null) {
            infoWindowCloseListener.onInfoWindowClose(openMarker);
        }
        openMarker = null;
    }
}
