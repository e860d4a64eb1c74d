package talnotor.bynumber.animalcolor.datamodel;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Shader;

import androidx.core.graphics.PathParser;

/**
 * One path of a picture. A fill colour of -1 means not filled yet, and draws as white. While a
 * shader is set it paints the path instead of the colour.
 */
public class PathModel {

    private Path path;
    private Path transformedPath = new Path();
    private int fillColor;
    private Shader bitmapShader;

    public PathModel(String pathData, int fillColor) {
        this.path = PathParser.createPathFromPathData(pathData);
        this.fillColor = fillColor;
    }

    /**
     * Maps the path into the view's coordinates, the ones a tap reports.
     */
    public void transform(Matrix matrix) {
        path.transform(matrix, transformedPath);
    }

    public Path getTransformedPath() {
        return transformedPath;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public Shader getBitmapShader() {
        return bitmapShader;
    }

    public void setBitmapShader(Shader bitmapShader) {
        this.bitmapShader = bitmapShader;
    }
}
