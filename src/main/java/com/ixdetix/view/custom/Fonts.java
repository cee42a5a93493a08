/*
 * Names the three Lato font files; the custom Lato views pass one of them to
 * App.getCustomTypeFace.
 */
package com.ixdetix.view.custom;

/**
 * The app's fonts; toString() is each one's path in the assets.
 */
public enum Fonts {
    LATO_BLACK("fonts/Lato-Black.ttf"),
    LATO_BOLD("fonts/Lato-Bold.ttf"),
    LATO_REGULAR("fonts/Lato-Regular.ttf");

    private final String assetPath;

    Fonts(String assetPath) {
        this.assetPath = assetPath;
    }

    /**
     * Returning the path means string concatenation and String.valueOf give the asset path, not
     * the constant's name.
     */
    @Override
    public String toString() {
        return assetPath;
    }
}
