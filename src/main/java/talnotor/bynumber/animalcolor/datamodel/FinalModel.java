package talnotor.bynumber.animalcolor.datamodel;

import java.util.ArrayList;

/**
 * One colour group of a picture: its colour and the paths still to fill with it.
 */
public class FinalModel {

    private int color;
    private ArrayList<PathModel> finalPathModels;

    public FinalModel(int color, ArrayList<PathModel> finalPathModels) {
        this.color = color;
        this.finalPathModels = finalPathModels;
    }

    public int getColor() {
        return color;
    }

    public ArrayList<PathModel> getFinalPathModels() {
        return finalPathModels;
    }
}
