/*
 * Parses an Android vector-drawable XML resource into a VectorModel of PathModels, fits the paths
 * to the view once its size is known, and paints them. The constructor must finish parsing before
 * onSizeChanged transforms the paths and onDraw draws their transformed forms. Taps are passed on
 * through GameListener. clickOnHint starts a Runnable that reposts itself, counting hintBlinks
 * down to flash an outline on the chosen paths.
 */
package talnotor.bynumber.animalcolor.mycustomeview;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;

import talnotor.bynumber.animalcolor.datamodel.PathModel;
import talnotor.bynumber.animalcolor.datamodel.VectorModel;

/**
 * Draws a vector picture scaled to fit the view, keeping its aspect and centred. Black paths are
 * the outlines. A tap reports its view coordinates to the GameListener.
 */
public class MyVectorView extends View {

    /**
     * Namespace URI under which the android: attributes of the vector XML are looked up.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    public VectorModel vectorModel;
    GameListener gameListener;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    ArrayList<PathModel> hintPathModels;
    /**
     * Counts down the hint's blinks. The outline shows while it is odd, so it ends hidden.
     */
    int hintBlinks;

    public interface GameListener {
        void onTap(int x, int y);
    }

    public MyVectorView(Context context, int resourceId) {
        super(context);
        hintPaint.setStyle(Paint.Style.STROKE);
        hintPaint.setStrokeWidth(8);
        hintPaint.setColor(Color.MAGENTA);
        XmlResourceParser parser = context.getResources().getXml(resourceId);
        try {
            // Walks the parse events until the document ends; only start tags are inspected, so
            // text and end tags are skipped.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getName().equals("vector")) {
                    vectorModel = new VectorModel(parser.getAttributeFloatValue(ANDROID, "viewportWidth", 0),
                            parser.getAttributeFloatValue(ANDROID, "viewportHeight", 0));
                } else if (parser.getName().equals("path")) {
                    // Each path tag is added to the model built from the vector tag, so the vector
                    // tag has to come first; a path with no fillColor falls back to black.
                    vectorModel.getPathModels().add(new PathModel(parser.getAttributeValue(ANDROID, "pathData"),
                            parser.getAttributeIntValue(ANDROID, "fillColor", Color.BLACK)));
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // Both parse and read failures are rethrown as one IllegalArgumentException that keeps
            // the resource id and the cause.
            throw new IllegalArgumentException("Not a vector picture: " + resourceId, e);
        } finally {
            parser.close();
        }
    }

    public void setGameListener(GameListener gameListener) {
        this.gameListener = gameListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 100x50 viewport in a 400x400 view gives a scale of min(4, 8) = 4, so the
        // picture is 400x200 and is shifted by (0, 100) to centre it vertically.
        float scale = Math.min(w / vectorModel.getViewportWidth(), h / vectorModel.getViewportHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - scale * vectorModel.getViewportWidth()) / 2, (h - scale * vectorModel.getViewportHeight()) / 2);
        // Each size change transforms the paths again, so onDraw always sees paths fitted to the
        // current size.
        for (PathModel pathModel : vectorModel.getPathModels()) {
            pathModel.transform(matrix);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (PathModel pathModel : vectorModel.getPathModels()) {
            paint.setColor(pathModel.getFillColor());
            paint.setShader(pathModel.getBitmapShader());
            canvas.drawPath(pathModel.getTransformedPath(), paint);
        }
        // hintBlinks starts at 0, which is even, so nothing is outlined until clickOnHint has set
        // both the hint paths and the count.
        if (hintBlinks % 2 == 1) {
            for (PathModel pathModel : hintPathModels) {
                canvas.drawPath(pathModel.getTransformedPath(), hintPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            gameListener.onTap((int) event.getX(), (int) event.getY());
        }
        // Returning true claims the whole gesture, but only ACTION_DOWN produces a tap.
        return true;
    }

    /**
     * Blinks a thick outline around the given paths for about two seconds. Fill colours stay.
     */
    public void clickOnHint(ArrayList<PathModel> pathModels) {
        hintPathModels = pathModels;
        hintBlinks = 8;
        // Dropping any pending run before posting restarts the count, so two quick clicks don't
        // leave two chains decrementing it.
        removeCallbacks(hintRunnable);
        post(hintRunnable);
    }

    Runnable hintRunnable = new Runnable() {
        @Override
        public void run() {
            // Starting from 8, the first run comes at once and leaves 7, so the outline is shown.
            // Runs then follow every 250 ms down to 0, which is hidden; this takes seven delays,
            // about 1.75 s.
            hintBlinks--;
            invalidate();
            if (hintBlinks > 0) {
                postDelayed(this, 250);
            }
        }
    };
}
