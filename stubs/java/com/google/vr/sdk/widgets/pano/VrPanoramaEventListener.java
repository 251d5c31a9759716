// Stand-in for the Google VR panorama widget (com.google.vr.sdk.widgets.pano.VrPanoramaEventListener),
// written from the project's callers (view/company/DescriptionFragment, view/productdetail/
// ProductDetailFragment): the events VrPanoramaView reports, all empty by default.
package com.google.vr.sdk.widgets.pano;

public abstract class VrPanoramaEventListener {

    public void onLoadSuccess() {
    }

    public void onLoadError(String errorMessage) {
    }

    public void onClick() {
    }

    public void onDisplayModeChanged(int newDisplayMode) {
    }
}
