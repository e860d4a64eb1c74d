/*
 * Holds one parsed picture: the viewport size that MyVectorView scales to fit its view, and a
 * mutable list of paths that the parser appends to in document order, which is also drawing order.
 */
package talnotor.bynumber.animalcolor.datamodel;

import java.util.ArrayList;

/**
 * A picture: its viewport size and its paths in document order.
 */
public class VectorModel {

    private float viewportWidth, viewportHeight;
    /**
     * Handed out by reference from getPathModels, so the parser adds to this same list and every
     * later loop sees those additions.
     */
    private ArrayList<PathModel> pathModels = new ArrayList<>();

    public VectorModel(float viewportWidth, float viewportHeight) {
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
    }

    public float getViewportWidth() {
        return viewportWidth;
    }

    public float getViewportHeight() {
        return viewportHeight;
    }

    public ArrayList<PathModel> getPathModels() {
        return pathModels;
    }
}
