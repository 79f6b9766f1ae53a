/*
 * Lets the user drag out a shape, then move, scale and rotate it with on-screen handles, or paint
 * freehand strokes, and flattens each finished result into a bitmap. Touch events drive a
 * three-state mode: DRAWING records a screen rectangle from startPoint to touchPoint, and
 * finishStroke turns that rectangle into shapeRect and switches to EDITING. In EDITING, gestures
 * change only canvasMatrix, which onDraw applies when drawing the shape. commitDrawing renders the
 * view into historyBitmap, hands it to the listener and resets the matrix and mode. onDraw
 * refreshes inverseMatrix in EDITING, and the next ACTION_DOWN uses it to map the touch into shape
 * coordinates.
 */
package app.dev.watermark.ws_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import java.util.Iterator;

/**
 * canvasMatrix maps shape coordinates to the screen, and selected decides, with locked, whether
 * the edit handles are drawn.
 */
public class DrawView extends BaseCanvasView {

	/**
	 * Holds every committed drawing. It is created at view size on the first commitDrawing, and
	 * each later commit draws onto it again, so results pile up; historyCanvas draws into it.
	 */
	private Bitmap historyBitmap;
	private Canvas historyCanvas;
	/**
	 * Must be set through setOnDrawListener before the first commit, because commitDrawing calls
	 * it without a null check.
	 */
	private OnBitmapListener onBitmapListener;

	/**
	 * Inverse of canvasMatrix as of the last EDITING frame; onTouchEvent uses it to map a screen
	 * touch into shape coordinates for the hit tests.
	 */
	private Matrix inverseMatrix = new Matrix();
	/**
	 * True after an EDITING touch-down inside the shape's inner area, or on a shape too thin for
	 * edge handles; a drag then translates the shape.
	 */
	private boolean moveMode = false;
	/**
	 * Set while a rotation sits snapped on a multiple of 90 degrees; onDraw then draws the centre
	 * cross.
	 */
	private boolean showGuides = false;
	/**
	 * When true, touches are ignored and drawShape replaces the rectangle with bounds taken from
	 * the view size.
	 */
	private boolean locked = false;

	/**
	 * Hit results of the last EDITING touch-down. bottomRightCorner scales uniformly and
	 * topLeftCorner rotates. bottomLeftCorner alone ends the touch at once, and topRightCorner
	 * only counts toward the nothing-was-hit test.
	 */
	private boolean bottomRightCorner;
	private boolean topRightCorner;
	private boolean topLeftCorner;
	private boolean bottomLeftCorner;

	/**
	 * Each edge flag drags that edge while the opposite edge stays fixed, so topHandle leads to
	 * scaleFromBottom.
	 */
	private boolean topHandle;
	private boolean rightHandle;
	private boolean bottomHandle;
	private boolean leftHandle;

	private int colorShape = Color.BLACK;
	private int colorBrush = Color.BLACK;

	/**
	 * Outline width in pixels. drawShape also insets or grows outlines by it, and onTouchEvent
	 * uses 1.5 times it as the small-shape threshold.
	 */
	private float sizeStroke;
	private float sizeBrush ;

	/**
	 * Negated angleBetween value of the finger at the previous rotate event, measured around the
	 * shape centre on screen.
	 */
	private float startAngle = 0;
	/**
	 * Shape bounds in shape coordinates. They may have left > right or top > bottom when the drag
	 * went up or left.
	 */
	private float shapeLeft = 0;
	private float shapeTop = 0;
	private float shapeRight = 0;
	private float shapeBottom = 0;
	/**
	 * Null until the first finishStroke, so EDITING drawing and touch handling need a finished
	 * stroke first.
	 */
	private RectF shapeRect;
	/**
	 * Scratch array filled by getScale on each call.
	 */
	private float[] matrixValues = new float[9];
	/**
	 * Edge midpoints in shape coordinates, ordered top, right, bottom, left.
	 */
	private float[][] handlePoints = new float[4][2];
	/**
	 * Screen rectangle from startPoint to touchPoint, rebuilt by onDraw during DRAWING.
	 */
	private RectF drawRect;
	/**
	 * Total rotation applied through the rotate handle; the edge scaling methods rotate back by it
	 * so they can scale along the shape's own axes.
	 */
	private double rotationDegrees = 0.0d;
	/**
	 * Screen position of the previous scale-handle event, the base of the next scale ratio.
	 */
	private PointF lastTouch = new PointF();
	private Path horizontalGuide = new Path();
	private Path verticalGuide = new Path();
	/**
	 * Shared by brush strokes and by the LINE and TRIANGLE cases of drawShape, which reset it.
	 * onDraw draws only one mode per frame, so the two uses never overlap within a frame.
	 */
	private Path brushPath = new Path();
	/**
	 * Outlines the DRAWING preview rectangle and draws the guides.
	 */
	private Paint strokePaint = new Paint();
	private Paint shapePaint = new Paint();
	private Paint solidPaint = new Paint();
	private Paint brushPaint = new Paint();
	/**
	 * DRAWING: the drag's first corner. EDITING: the last screen touch, for translation. BRUSH:
	 * the previous point of the stroke.
	 */
	private PointF startPoint = new PointF();
	/**
	 * DRAWING: the current drag corner on screen. EDITING: briefly the touch in shape coordinates,
	 * then the shape centre on screen, which is the scale and rotate pivot.
	 */
	private float[] touchPoint = new float[2];

	/**
	 * Receives historyBitmap after each commit; the same bitmap object is passed every time.
	 */
	public static interface OnBitmapListener {
		public void onBitmap(Bitmap state);
	}

	/**
	 * LINE runs from the rectangle's left-top to its right-bottom values, which is from the drag's
	 * start to its end, since the rectangle is never sorted.
	 */
	public enum DrawType {
		LINE, CIRCLE, SQUARE, RECT, ROUND_RECT, TRIANGLE
	}

	/**
	 * DRAWING drags out a rect, EDITING transforms the shape through canvasMatrix, and BRUSH
	 * draws freehand.
	 */
	public enum ActionMode {
		DRAWING, EDITING, BRUSH
	}

	/**
	 * SOLID fills through solidPaint and STROKE outlines through shapePaint; LINE ignores this and
	 * always strokes.
	 */
	public enum FillStyle {
		STROKE, SOLID
	}

	/**
	 * A new view starts by dragging out a filled line shape.
	 */
	private DrawType drawType = DrawType.LINE;
	private ActionMode actionMode = ActionMode.DRAWING;
	private FillStyle fillStyle = FillStyle.SOLID;

	public DrawView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		init();
	}

	/**
	 * Runs after the superclass constructor, so getResources is available for the dp conversions
	 * in initPaints.
	 */
	private void init() {
		initPaints();
		drawRect = new RectF();
	}

	/**
	 * Angle in whole degrees, in [0, 360), of point (x, y) around center (centerX, centerY) in screen
	 * coordinates (y grows downward), so it increases clockwise on screen. Right of center is 0,
	 * below is 90, above is 270. A point equal to the center gives 0, and each quadrant's atan is
	 * truncated to an int.
	 */
	public static int angleBetween(float x, float y, float centerX, float centerY) { //angle between two points and point center
	    // Each branch measures atan within one quadrant and adds that quadrant's base angle.
	    // Example: a point 10 right of and 10 above the centre takes the first branch, atan(10 /
	    // 10) gives 45, and the result is 270 + 45 = 315.
	    if ((x >= centerX) && (y < centerY))//1
	        return 270 + (int) Math.toDegrees(Math.atan((double) (x - centerX) / (centerY - y)));
	    else if ((x > centerX) && (y >= centerY))//2
	        return (int) Math.toDegrees(Math.atan((double) (y - centerY) / (x - centerX)));
	    else if ((x <= centerX) && (y > centerY))//3
	        return 90 + (int) Math.toDegrees(Math.atan((double) (centerX - x) / (y - centerY)));
	    else if ((x < centerX) && (y <= centerY))//4
	        return 180 + (int) Math.toDegrees(Math.atan((double) (centerY - y) / (centerX - x)));
	    else
	        return 0;
	}

	/**
	 * Stretches the shape vertically while its top edge stays fixed; used for the bottom handle.
	 * The top and bottom midpoints are mapped to screen, and the touch is projected onto the line
	 * through them to get the new-to-old height ratio. The scale is then done in the unrotated
	 * frame: rotate back by rotationDegrees around the centre, scale y about the top midpoint, and
	 * rotate forward again.
	 */
	private void scaleFromTop(MotionEvent motionEvent) {
		float[] arrayOfFloat1 = new float[2];
		float[] arrayOfFloat2 = new float[2];
		float[] arrayOfFloat3 = new float[2];
		arrayOfFloat1[0] = shapeRect.centerX();
		arrayOfFloat1[1] = shapeRect.top;
		arrayOfFloat2[0] = arrayOfFloat1[0];
		arrayOfFloat2[1] = shapeRect.bottom;
		arrayOfFloat3[0] = arrayOfFloat1[0];
		arrayOfFloat3[1] = shapeRect.centerY();
		canvasMatrix.mapPoints(arrayOfFloat1);
		canvasMatrix.mapPoints(arrayOfFloat3);
		canvasMatrix.mapPoints(arrayOfFloat2);
		double ratio = projectRatio(
				new float[] { arrayOfFloat1[0], arrayOfFloat1[1] }, new float[] {
						arrayOfFloat2[0], arrayOfFloat2[1] }, new float[] {
						motionEvent.getX(), motionEvent.getY() });
		canvasMatrix.postRotate((float) -this.rotationDegrees, arrayOfFloat3[0],
				arrayOfFloat3[1]);
		// The anchor goes through the same back-rotation, so the scale origin is given in the
		// frame the matrix is in at that moment.
		Matrix localMatrix = new Matrix();
		localMatrix.postRotate((float) -this.rotationDegrees, arrayOfFloat3[0],
				arrayOfFloat3[1]);
		localMatrix.mapPoints(arrayOfFloat1);
		canvasMatrix.postScale(1.0F, (float) ratio, arrayOfFloat1[0], arrayOfFloat1[1]);
		canvasMatrix.postRotate((float) this.rotationDegrees, arrayOfFloat3[0],
				arrayOfFloat3[1]);
	}

	/**
	 * Stretches the shape horizontally while its right edge stays fixed; used for the left handle.
	 * It follows the same project, unrotate, scale and rotate sequence as scaleFromTop, with the
	 * ratio taken along the right-to-left axis.
	 */
	private void scaleFromRight(MotionEvent motionEvent) {
		float[] arrayOfFloat1 = new float[2];
		float[] arrayOfFloat2 = new float[2];
		float[] arrayOfFloat3 = new float[2];
		arrayOfFloat1[0] = shapeRect.right;
		arrayOfFloat1[1] = shapeRect.centerY();
		arrayOfFloat2[0] = shapeRect.left;
		arrayOfFloat2[1] = arrayOfFloat1[1];
		arrayOfFloat3[0] = shapeRect.centerY();
		arrayOfFloat3[1] = arrayOfFloat1[1];
		canvasMatrix.mapPoints(arrayOfFloat1);
		canvasMatrix.mapPoints(arrayOfFloat3);
		canvasMatrix.mapPoints(arrayOfFloat2);
		double ratio = projectRatio(
				new float[] { arrayOfFloat1[0], arrayOfFloat1[1] }, new float[] {
						arrayOfFloat2[0], arrayOfFloat2[1] }, new float[] {
						motionEvent.getX(), motionEvent.getY() });
		canvasMatrix.postRotate((float) -this.rotationDegrees, arrayOfFloat3[0],
				arrayOfFloat3[1]);
		Matrix localMatrix = new Matrix();
		localMatrix.postRotate((float) -this.rotationDegrees, arrayOfFloat3[0],
				arrayOfFloat3[1]);
		localMatrix.mapPoints(arrayOfFloat1);
		canvasMatrix.postScale((float) ratio, 1.0F, arrayOfFloat1[0], arrayOfFloat1[1]);
		canvasMatrix.postRotate((float) this.rotationDegrees, arrayOfFloat3[0],
				arrayOfFloat3[1]);
	}

	/**
	 * Stretches the shape horizontally while its left edge stays fixed; used for the right handle.
	 * The ratio is the projected touch distance from the left midpoint over the shape's screen
	 * width.
	 */
	private void scaleFromLeft(MotionEvent motionEvent) {
		float[] arrayOfFloat1 = new float[2];
		float[] arrayOfFloat2 = new float[2];
		float[] arrayOfFloat3 = new float[2];
		arrayOfFloat1[0] = shapeRect.left;
		arrayOfFloat1[1] = shapeRect.centerY();
		arrayOfFloat2[0] = shapeRect.right;
		arrayOfFloat2[1] = arrayOfFloat1[1];
		arrayOfFloat3[0] = shapeRect.centerY();
		arrayOfFloat3[1] = arrayOfFloat1[1];
		canvasMatrix.mapPoints(arrayOfFloat1);
		canvasMatrix.mapPoints(arrayOfFloat3);
		canvasMatrix.mapPoints(arrayOfFloat2);
		double ratio = projectRatio(
				new float[] { arrayOfFloat1[0], arrayOfFloat1[1] }, new float[] {
						arrayOfFloat2[0], arrayOfFloat2[1] }, new float[] {
						motionEvent.getX(), motionEvent.getY() });
		canvasMatrix.postRotate((float) -this.rotationDegrees, arrayOfFloat3[0],
				arrayOfFloat3[1]);
		Matrix localMatrix = new Matrix();
		localMatrix.postRotate((float) -this.rotationDegrees, arrayOfFloat3[0],
				arrayOfFloat3[1]);
		localMatrix.mapPoints(arrayOfFloat1);
		canvasMatrix.postScale((float) ratio, 1.0F, arrayOfFloat1[0], arrayOfFloat1[1]);
		canvasMatrix.postRotate((float) this.rotationDegrees, arrayOfFloat3[0],
				arrayOfFloat3[1]);
	}

	/**
	 * Stretches the shape vertically while its bottom edge stays fixed; used for the top handle.
	 * The ratio is the projected touch distance from the bottom midpoint over the screen height.
	 */
	private void scaleFromBottom(MotionEvent motionEvent) {
		float[] arrayOfFloat1 = new float[2];
		float[] arrayOfFloat2 = new float[2];
		float[] arrayOfFloat3 = new float[2];
		arrayOfFloat1[0] = shapeRect.centerX();
		arrayOfFloat1[1] = shapeRect.bottom;
		arrayOfFloat2[0] = arrayOfFloat1[0];
		arrayOfFloat2[1] = shapeRect.top;
		arrayOfFloat3[0] = arrayOfFloat1[0];
		arrayOfFloat3[1] = shapeRect.centerY();
		canvasMatrix.mapPoints(arrayOfFloat1);
		canvasMatrix.mapPoints(arrayOfFloat3);
		canvasMatrix.mapPoints(arrayOfFloat2);
		double ratio = projectRatio(
				new float[] { arrayOfFloat1[0], arrayOfFloat1[1] }, new float[] {
						arrayOfFloat2[0], arrayOfFloat2[1] }, new float[] {
						motionEvent.getX(), motionEvent.getY() });

		canvasMatrix.postRotate((float) -this.rotationDegrees, arrayOfFloat3[0],
				arrayOfFloat3[1]);
		Matrix localMatrix = new Matrix();
		localMatrix.postRotate((float) -this.rotationDegrees, arrayOfFloat3[0],
				arrayOfFloat3[1]);
		localMatrix.mapPoints(arrayOfFloat1);
		canvasMatrix.postScale(1.0F, (float) ratio, arrayOfFloat1[0], arrayOfFloat1[1]);
		canvasMatrix.postRotate((float) this.rotationDegrees, arrayOfFloat3[0],
				arrayOfFloat3[1]);
	}

	/**
	 * Reads touchPoint, which the caller must already have mapped into shape coordinates. The
	 * flags are independent, so several can be true at once; ACTION_MOVE acts on the first one in
	 * its own priority order.
	 */
	private void updateHitFlags() {
		// The corner tests clear selected on a miss and the edge tests set it on a hit, so
		// the edge tests must stay after the corner tests.
		moveMode = isInsideShape(touchPoint[0], touchPoint[1]);
		bottomRightCorner = isNearBottomRightCorner(touchPoint[0], touchPoint[1]);
		topRightCorner = isNearTopRightCorner(touchPoint[0], touchPoint[1]);
		topLeftCorner = isNearTopLeftCorner(touchPoint[0], touchPoint[1]);
		bottomLeftCorner = isNearBottomLeftCorner(touchPoint[0], touchPoint[1]);
		topHandle = isNearTopHandle(touchPoint[0], touchPoint[1]);
		rightHandle = isNearRightHandle(touchPoint[0], touchPoint[1]);
		bottomHandle = isNearBottomHandle(touchPoint[0], touchPoint[1]);
		leftHandle = isNearLeftHandle(touchPoint[0], touchPoint[1]);
	}

	/**
	 * Draws a cross through the shape centre, from the left to the right edge midpoint and from
	 * the top to the bottom one. The canvas already carries canvasMatrix, so the cross turns with
	 * the shape. The offset is 0 dp, so the lines span the full width and height.
	 */
	private void drawGuides(Canvas canvas){
		float offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				0, getResources().getDisplayMetrics());
		float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				1, getResources().getDisplayMetrics());
		// The canvas carries canvasMatrix, so the width is divided by the scale to keep the
		// guides 1 dp wide on screen.
		float localStrokeWidth = width / getScale();
		// This width stays on strokePaint afterwards, so later DRAWING previews use the width left
		// by the last guide draw.
		strokePaint.setStrokeWidth(localStrokeWidth);
		horizontalGuide.reset();
		verticalGuide.reset();
		horizontalGuide.moveTo(offset + handlePoints[3][0], handlePoints[3][1]);
		horizontalGuide.lineTo(handlePoints[1][0] - offset, handlePoints[1][1]);
		verticalGuide.moveTo(handlePoints[0][0], offset + handlePoints[0][1]);
		verticalGuide.lineTo(handlePoints[2][0], handlePoints[2][1] - offset);
		canvas.drawPath(horizontalGuide, strokePaint);
		canvas.drawPath(verticalGuide, strokePaint);
	}

	private void initPaints() {
		// strokePaint is the red outline used for the drag preview and the guides.
		strokePaint.setColor(Color.RED);//rame pt editare
		strokePaint.setStyle(Paint.Style.STROKE);
		float width = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0.5f,
				getResources().getDisplayMetrics());
		strokePaint.setStrokeWidth(width);
		// The paints are built again here, replacing those made at field initialisation, and take
		// their colours from colorShape and colorBrush.
		solidPaint = new Paint();
		solidPaint.setAntiAlias(true);
		solidPaint.setFilterBitmap(true);
		solidPaint.setColor(colorShape);
		shapePaint = new Paint();
		shapePaint.setAntiAlias(true);
		shapePaint.setFilterBitmap(true);
		shapePaint.setStyle(Paint.Style.STROKE);
		// Both the shape outline and the brush start 2 dp wide.
		sizeStroke = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,2f,
				getResources().getDisplayMetrics());
		shapePaint.setStrokeWidth(sizeStroke);
		shapePaint.setColor(colorShape);
		brushPaint = new Paint();
		brushPaint.setAntiAlias(true);
		brushPaint.setFilterBitmap(true);
		brushPaint.setStyle(Paint.Style.STROKE);
		brushPaint.setStrokeJoin(Paint.Join.ROUND);
		brushPaint.setStrokeCap(Paint.Cap.ROUND);
		sizeBrush = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2f,
				getResources().getDisplayMetrics());
		brushPaint.setStrokeWidth(sizeBrush);
		brushPaint.setColor(colorBrush);
	}

	/**
	 * Returns how far providePoint lies from fromPoint along the line through fromPoint and
	 * toPoint, as a fraction of the fromPoint-toPoint distance. The point is projected onto the
	 * line, and the distance is unsigned. Example: from (0,0), to (10,0) and touch (15,3) give
	 * slope 0 and projection (15,0), so the ratio is 15 / 10 = 1.5.
	 */
	private double projectRatio(float[] fromPoint, float[] toPoint, float[] providePoint) {
		// An exact x match means a vertical line, where the slope would divide by zero, so only
		// the y differences are compared.
		if (fromPoint[0] == toPoint[0])
			return Math.sqrt(Math.pow(providePoint[1] - fromPoint[1], 2.0D))
					/ Math.sqrt(Math.pow(toPoint[1] - fromPoint[1], 2.0D));
		else {
			double slope = (toPoint[1] - fromPoint[1]) / (toPoint[0] - fromPoint[0]);
			double intercept = fromPoint[1] - slope * fromPoint[0];
			double[] projection = new double[2];
			// Foot of the perpendicular from the point to the line y = slope * x + intercept.
			projection[0] = ((providePoint[0] + providePoint[1] * slope + -slope
					* intercept) / (1.0D + slope * slope));
			projection[1] = (slope * projection[0] + intercept);
			double projectedDistance = Math.sqrt(Math.pow(projection[0] - fromPoint[0], 2.0D) + Math.pow(projection[1] - fromPoint[1], 2.0D));
			return projectedDistance / Math.sqrt(Math.pow(toPoint[0] - fromPoint[0], 2.0D) + Math.pow(toPoint[1] - fromPoint[1], 2.0D));
		}
	}

	/**
	 * The edge hit tests and drawGuides read these points by index, so the order must stay top,
	 * right, bottom, left.
	 */
	private void updateHandles() {
		handlePoints[0][0] = shapeRect.centerX();
		handlePoints[0][1] = shapeRect.top;
		handlePoints[1][0] = shapeRect.right;
		handlePoints[1][1] = shapeRect.centerY();
		handlePoints[2][0] = shapeRect.centerX();
		handlePoints[2][1] = shapeRect.bottom;
		handlePoints[3][0] = shapeRect.left;
		handlePoints[3][1] = shapeRect.centerY();
	}

	/**
	 * A new RectF is built from the four shape fields each time, and the handles are refreshed
	 * with it so the edge hit tests match the shape.
	 */
	private void updateShapeRect() {
		shapeRect = new RectF(shapeLeft, shapeTop, shapeRight, shapeBottom);
		updateHandles();
	}

	/**
	 * Turns drawRect into the shape bounds. Circles and squares are fitted to a centred square of
	 * the smaller side. Example: drawRect (0,0,100,60) gives size 60 about centre (50,30), so the
	 * shape becomes (20,0,80,60).
	 */
	private void fitShapeToDrawRect() {
		if ((drawType == DrawType.CIRCLE) || (drawType == DrawType.SQUARE)) {
			float size = Math.min(Math.abs(drawRect.width()), Math.abs(drawRect.height()));
			shapeLeft = (drawRect.centerX() - size / 2.0F);
			shapeTop = (drawRect.centerY() - size / 2.0F);
			shapeRight = (drawRect.centerX() + size / 2.0F);
			shapeBottom = (drawRect.centerY() + size / 2.0F);
		} else {
			shapeLeft = drawRect.left;
			shapeTop = drawRect.top;
			shapeRight = drawRect.right;
			shapeBottom = drawRect.bottom;
		}
		updateShapeRect();
	}

	/**
	 * Ends a DRAWING gesture. drawRect is filled only in onDraw, so the shape takes the rectangle
	 * of the last frame drawn. After a commit canvasMatrix is identity, so the new shape's
	 * coordinates start equal to screen coordinates.
	 */
	private void finishStroke() {
		actionMode = ActionMode.EDITING;
		fitShapeToDrawRect();
		// Setting selected makes onDraw show the handles around the new shape.
		selected = true;
		invalidate();
	}

	private void drawEditHandles(Canvas paramCanvas) {
		// Indices: 0-3 are the top, right, bottom and left midpoints; 4 bottom-right, 5 top-left,
		// 6 top-right and 7 bottom-left corners; 8-11 the outer frame corners.
		boundPoints.clear();
		boundPoints.add(new float[] { this.shapeRect.centerX(), this.shapeRect.top });
		boundPoints.add(new float[] { this.shapeRect.right, this.shapeRect.centerY() });
		boundPoints.add(new float[] { this.shapeRect.centerX(), this.shapeRect.bottom });
		boundPoints.add(new float[] { this.shapeRect.left, this.shapeRect.centerY() });
		boundPoints.add(new float[] { this.shapeRect.right, this.shapeRect.bottom });
		boundPoints.add(new float[] { this.shapeRect.left, this.shapeRect.top });
		boundPoints.add(new float[] { this.shapeRect.right, this.shapeRect.top });
		boundPoints.add(new float[] { this.shapeRect.left, this.shapeRect.bottom });
		// The outer frame corners are offset by the border paint's width in shape units, so the
		// gap grows with the shape's scale.
		float strokeWidth = borderPaint.getStrokeWidth();
		boundPoints.add(new float[] { (float) (shapeRect.left - strokeWidth), (float) (shapeRect.top - strokeWidth) });
		boundPoints.add(new float[] { (float) (shapeRect.right + strokeWidth), (float) (shapeRect.top - strokeWidth) });
		boundPoints.add(new float[] { (float) (shapeRect.right + strokeWidth), (float) (shapeRect.bottom + strokeWidth) });
		boundPoints.add(new float[] { (float) (shapeRect.left - strokeWidth), (float) (shapeRect.bottom + strokeWidth) });
		Iterator iterator = boundPoints.iterator();
		while (iterator.hasNext()) {
			canvasMatrix.mapPoints((float[]) iterator.next());
		}

		// Clearing the matrix puts the rest of the drawing in screen pixels, so the handle size
		// stays fixed at any shape scale; onDraw therefore draws the shape before calling this.
		paramCanvas.setMatrix(null);
		float radius = touchRadius * handleScale;

		// Drawing the border lines
		borderPaint.setColor(Color.WHITE);
		// The white frame joins top-left, top-right, bottom-right and bottom-left, and the black
		// frame repeats it on the outer corners.
		paramCanvas.drawLine((float)boundPoints.get(5)[0], (float)boundPoints.get(5)[1], (float)boundPoints.get(6)[0], (float)boundPoints.get(6)[1], borderPaint);
		paramCanvas.drawLine((float)boundPoints.get(6)[0], (float)boundPoints.get(6)[1], (float)boundPoints.get(4)[0], (float)boundPoints.get(4)[1], borderPaint);
		paramCanvas.drawLine((float)boundPoints.get(4)[0], (float)boundPoints.get(4)[1], (float)boundPoints.get(7)[0], (float)boundPoints.get(7)[1], borderPaint);
		paramCanvas.drawLine((float)boundPoints.get(7)[0], (float)boundPoints.get(7)[1], (float)boundPoints.get(5)[0], (float)boundPoints.get(5)[1], borderPaint);

		borderPaint.setColor(Color.BLACK);
		paramCanvas.drawLine((float)boundPoints.get(8)[0], (float)boundPoints.get(8)[1], (float)boundPoints.get(9)[0], (float)boundPoints.get(9)[1], borderPaint);
		paramCanvas.drawLine((float)boundPoints.get(9)[0], (float)boundPoints.get(9)[1], (float)boundPoints.get(10)[0], (float)boundPoints.get(10)[1], borderPaint);
		paramCanvas.drawLine((float)boundPoints.get(10)[0], (float)boundPoints.get(10)[1], (float)boundPoints.get(11)[0], (float)boundPoints.get(11)[1], borderPaint);
		paramCanvas.drawLine((float)boundPoints.get(11)[0], (float)boundPoints.get(11)[1], (float)boundPoints.get(8)[0], (float)boundPoints.get(8)[1], borderPaint);


		// Drawing the outer handle circles
		handlePaint.setColor(Color.BLACK);
		// The edge midpoints get small dots a third of the radius wide; the top-left and
		// bottom-right corners get full-radius circles.
		paramCanvas.drawCircle((float)boundPoints.get(1)[0], (float)boundPoints.get(1)[1], radius /3f, handlePaint);
		paramCanvas.drawCircle((float)boundPoints.get(2)[0], (float)boundPoints.get(2)[1], radius /3f, handlePaint);
		paramCanvas.drawCircle((float)boundPoints.get(3)[0], (float)boundPoints.get(3)[1], radius /3f, handlePaint);
		paramCanvas.drawCircle((float)boundPoints.get(0)[0], (float)boundPoints.get(0)[1], radius /3f, handlePaint);
		paramCanvas.drawCircle((float)boundPoints.get(5)[0], (float)boundPoints.get(5)[1], radius, handlePaint);
		paramCanvas.drawCircle((float)boundPoints.get(4)[0], (float)boundPoints.get(4)[1], radius, handlePaint);

		// Drawing the inner white circles
		handlePaint.setColor(Color.WHITE);
		paramCanvas.drawCircle((float)boundPoints.get(1)[0], (float)boundPoints.get(1)[1], radius /3.5f, handlePaint);
		paramCanvas.drawCircle((float)boundPoints.get(2)[0], (float)boundPoints.get(2)[1], radius /3.5f, handlePaint);
		paramCanvas.drawCircle((float)boundPoints.get(3)[0], (float)boundPoints.get(3)[1], radius /3.5f, handlePaint);
		paramCanvas.drawCircle((float)boundPoints.get(0)[0], (float)boundPoints.get(0)[1], radius /3.5f, handlePaint);

		handlePaint.setColor(Color.WHITE);
		paramCanvas.drawCircle((float)boundPoints.get(5)[0], (float)boundPoints.get(5)[1], radius /1.1f, handlePaint);
		// The top-left icon marks rotation and the bottom-right one marks scaling, matching
		// topLeftCorner and bottomRightCorner in ACTION_MOVE.
		paramCanvas.drawBitmap(rotateIcon, (float)boundPoints.get(5)[0] - radius/2, (float)boundPoints.get(5)[1] - radius/2, iconPaint);
		paramCanvas.drawCircle((float)boundPoints.get(4)[0], (float)boundPoints.get(4)[1], radius /1.1f, handlePaint);
		paramCanvas.drawBitmap(scaleIcon, (float)boundPoints.get(4)[0] - radius/2, (float)boundPoints.get(4)[1] - radius/2, iconPaint);

	}

	/**
	 * Draws the current type into rect on a canvas whose matrix the caller has already set: none
	 * for the DRAWING preview, canvasMatrix in EDITING.
	 */
	private void drawShape(Canvas canvas, RectF rect) {
		Paint localPaint;
		if(this.fillStyle == FillStyle.SOLID)
			localPaint = this.solidPaint;
		else
			localPaint = this.shapePaint;
		switch(this.drawType){

		case LINE: //DRAW LINE
			// LINE always uses the stroke paint, because a two-point path encloses no area to
			// fill.
			localPaint = this.shapePaint;
			// When locked, the passed rectangle is overwritten in place; when it is shapeRect, the
			// stored shape changes as well.
			if(locked) rect.set(0, 0, getWidth(), getHeight()); //lock size of rect of line

			this.brushPath.reset();
			this.brushPath.moveTo(rect.left, rect.top);
			this.brushPath.lineTo(rect.right, rect.bottom);
			canvas.drawPath(this.brushPath, localPaint);
			break;

		case CIRCLE:
			if(locked) rect.set(0, 0, getWidth(), getHeight()); //lock size and center
			// The stroke is kept inside the rectangle. Example: a 100 by 60 rectangle with a
			// stroke of 4 gives radius 30 - 2 = 28 about its centre.
			float radius = Math.min(Math.abs(rect.width()), Math.abs(rect.height())) / 2;
			canvas.drawCircle(rect.centerX(), rect.centerY(),
					radius - this.sizeStroke / 2, localPaint);
			break;

		case SQUARE:
			if(locked) rect.set(0, 0, getWidth(), getHeight()); //lock size and center
			// Example: a 100 by 60 rectangle with a stroke of 4 gives a 56-pixel square about its
			// centre.
			float size = Math.min(Math.abs(rect.width()), Math.abs(rect.height())) - sizeStroke;
			canvas.drawRect(new RectF(rect.centerX() - size/2, rect.centerY() - size/2, rect.centerX() + size/2, rect.centerY() + size/2), localPaint);
			break;

		case RECT:
			// The locked band runs from one sixth to five sixths of the height, using integer
			// division; a 600-pixel view gives top 100 and bottom 500.
			if(locked) rect.set(0, getHeight()/6, getWidth(), getHeight()-getHeight()/6); //lock size and center

			// The rectangle grows by half the stroke on each side, so the stroke's inner edge lies
			// on the drawn rectangle.
			canvas.drawRect(new RectF(rect.left - this.sizeStroke / 2, rect.top
					- this.sizeStroke / 2, rect.right + this.sizeStroke / 2,
					rect.bottom + this.sizeStroke / 2), localPaint);

			break;

		case ROUND_RECT:
			float radiusCorner = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
            if(locked) {
            	rect.set(0, getHeight()/6, getWidth(), getHeight()-getHeight()/6); //lock size and corner radius
    			// Integer division again; a 600-pixel-high view gives a corner radius of 120
    			// pixels.
    			radiusCorner = getHeight()/5;
    		}

			canvas.drawRoundRect(new RectF(rect.left - this.sizeStroke / 2, rect.top
					- this.sizeStroke / 2, rect.right + this.sizeStroke / 2,
					rect.bottom + this.sizeStroke / 2), radiusCorner, radiusCorner,
					localPaint);
			break;

		case TRIANGLE:
			if(locked) rect.set(0, 0, getWidth(), getHeight()); //lock and center
			// The path starts and ends at the bottom centre and passes bottom-right, the apex and
			// bottom-left. It is inset by the full stroke sideways and by half of it vertically to
			// keep the outline inside the rectangle.
			this.brushPath.reset();
			brushPath.moveTo(rect.centerX(), rect.bottom - sizeStroke/2);
			brushPath.lineTo(rect.right - sizeStroke, rect.bottom - sizeStroke/2);
			brushPath.lineTo(rect.centerX(), rect.top + sizeStroke/2);
			brushPath.lineTo(rect.left + sizeStroke, rect.bottom - sizeStroke/2);
			brushPath.lineTo(rect.centerX(), rect.bottom - sizeStroke/2);
			canvas.drawPath(this.brushPath, localPaint);
			break;
		}

	}

	/**
	 * Sets every pixel of the history bitmap transparent. historyCanvas exists only after
	 * commitDrawing or setCurrentHistoryBitmap, so one of them must run first.
	 */
	public void clearCanvas() {
		historyCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
	}

	public void commitDrawing() {
		// The bitmap is sized once, from the view size at the first commit.
		if (historyBitmap == null) {
			historyBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
					Bitmap.Config.ARGB_8888);
			historyCanvas = new Canvas(this.historyBitmap);
		}
		// draw runs onDraw at once. Callers clear selected before committing so the handles
		// stay out of the bitmap.
		draw(historyCanvas);
		onBitmapListener.onBitmap(historyBitmap);
		if (actionMode == ActionMode.EDITING) {
			actionMode = ActionMode.DRAWING;
			// Zeroing touchPoint stops onDraw from drawing a preview until the next drag, because
			// onDraw tests it against zero.
			startPoint.set(0, 0);
			touchPoint[0] = 0;
			touchPoint[1] = 0;
		}else if (actionMode == ActionMode.BRUSH){
			this.brushPath.reset();
		}
		// Resetting the matrix and the rotation makes the next shape start in screen coordinates.
		canvasMatrix.reset();
		rotationDegrees = 0;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The matrix is cleared first so DRAWING and BRUSH content is laid out in screen pixels.
		canvas.setMatrix(null);
		if (actionMode == ActionMode.BRUSH) {
			canvas.drawPath(this.brushPath, this.brushPaint);
		} else if (actionMode == ActionMode.DRAWING) {
			// A zero touchPoint means no drag since the last commit. A locked view still draws,
			// because drawShape then uses the view bounds.
			if (touchPoint[0] != 0 || touchPoint[1] != 0 || locked) {

				drawRect.set(startPoint.x, startPoint.y, touchPoint[0], touchPoint[1]);
				canvas.drawRect(drawRect, strokePaint);
				drawShape(canvas, drawRect);
			}
		}
		else if (actionMode == ActionMode.EDITING) {
			canvas.setMatrix(canvasMatrix);
			// Inverting here on each frame keeps inverseMatrix in step with the matrix on screen,
			// ready to map the next touch.
			canvasMatrix.invert(inverseMatrix);
			if (showGuides) {
				drawGuides(canvas);
			}
			if (controlIcons == null) {
				initControlIcons();
			}
			// The shape is drawn before drawEditHandles, which clears the canvas matrix.
			drawShape(canvas, shapeRect);
			// Handles are drawn when exactly one of selected and locked is true.
			if(this.selected != this.locked){
				drawEditHandles(canvas);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		// Returning false while locked leaves the gesture unconsumed, so this view receives no
		// later events of it.
		if(locked == true) return false;
		float x = motionEvent.getX();
		float y = motionEvent.getY();
		if (actionMode == ActionMode.DRAWING) {
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// Only the start corner is recorded here; the preview appears once ACTION_MOVE
				// sets touchPoint.
				startPoint.set(x, y);
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				touchPoint[0] = x;
				touchPoint[1] = y;
				break;
			}
			case MotionEvent.ACTION_UP: {
				touchPoint[0] = x;
				touchPoint[1] = y;
				finishStroke();
				break;
			}
			}
		} else if (actionMode == ActionMode.EDITING) {
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				moveMode = false;
				bottomRightCorner = false;
				touchPoint[0] = x;
				touchPoint[1] = y;
				// Mapping the touch into shape coordinates lets the hit tests compare it with
				// shapeRect and handlePoints directly.
				inverseMatrix.mapPoints(touchPoint, touchPoint);
				updateHitFlags();
				// A bottom-left corner hit with no bottom-right or edge hit marks the shape edited
				// and consumes the touch, returning before any drag setup or invalidate.
				if (bottomLeftCorner && !bottomRightCorner && !topHandle && !rightHandle && !bottomHandle && !leftHandle) {
					markEdited();
					return true;
				}
				startPoint.set(x, y);
				lastTouch.set(x, y);
				// From here touchPoint holds the shape centre on screen, the pivot for scaling and
				// rotation in ACTION_MOVE.
				touchPoint[0] = shapeRect.centerX();
				touchPoint[1] = shapeRect.centerY();
				canvasMatrix.mapPoints(touchPoint);
				startAngle = -angleBetween(x, y, touchPoint[0], touchPoint[1]);
				motionEvent.getPointerId(0);
				// With nothing hit, the shape is committed without handles and false is returned,
				// so this gesture is not consumed; commitDrawing also puts the view back in
				// DRAWING.
				if (!moveMode && !bottomRightCorner && !bottomLeftCorner && !topLeftCorner && !topRightCorner
						&& !topHandle && !rightHandle && !bottomHandle && !leftHandle) {
					selected = false;
					invalidate();
					commitDrawing();
					return false;
				} else {
					// When either side is under 1.5 times the stroke width, the edge handles
					// overlap, so the drag moves the shape unless a scale or rotate corner was
					// hit. A shape dragged up or left has negative sizes, hence abs.
					if ((Math.abs(shapeRect.width()) < 1.5 * this.sizeStroke ||
							Math.abs(shapeRect.height()) < 1.5 * this.sizeStroke )&&
							!bottomRightCorner && !topLeftCorner){
						moveMode = true;
						topHandle = false;
						rightHandle = false;
						bottomHandle = false;
						leftHandle = false;
					}
				}
				// Any hit selects the shape, overriding the selected changes made by the hit
				// tests.
				selected = true;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				float ratio = 1;
				if (bottomRightCorner) {
					// The ratio is the finger's distance from the centre now over its distance at
					// the last event, so uniform scales compound event by event. Example: centre
					// (100,100), last touch (130,140) at distance 50, now (160,180) at distance
					// 100, giving ratio 2.
					ratio = (float) Math.sqrt((x - touchPoint[0]) * (x - touchPoint[0]) +
						(y - touchPoint[1]) * (y - touchPoint[1]) ) /
					(float) Math.sqrt((lastTouch.x - touchPoint[0]) * (lastTouch.x - touchPoint[0]) +
							(lastTouch.y - touchPoint[1]) * (lastTouch.y - touchPoint[1]));

					canvasMatrix.postScale(ratio, ratio,
						touchPoint[0], touchPoint[1]);
					lastTouch.set(x, y);
				}else
				if (this.topLeftCorner) { // rotation
					// Because the angles are negated, startAngle - angle equals the finger's
					// clockwise change, and postRotate applies it clockwise on screen. Example: a
					// finger moving from 10 to 30 degrees gives -10 - (-30) = 20 degrees of turn.
					float angle = - angleBetween(x, y, touchPoint[0], touchPoint[1]);
					canvasMatrix.postRotate(startAngle - angle, touchPoint[0],
							touchPoint[1]);

					// The running total lets the edge scaling methods undo the rotation before
					// they scale.
					rotationDegrees += startAngle - angle;

					// snap to multiples of 90 degrees
					if(Math.abs(rotationDegrees % 90) < 4){

						// A remainder under 4 degrees of a multiple of 90 is rolled back, so the
						// shape lands on the multiple and the guides show; 92.5 becomes 90 and -91
						// becomes -90. startAngle takes the rolled-back remainder along, so the
						// next move measures from the finger's own angle and the shape stays
						// snapped until the finger turns 4 or more degrees past the multiple.
						double roundDegrees = rotationDegrees - (int)(rotationDegrees / 90) * 90;
						canvasMatrix.postRotate((float) - roundDegrees, touchPoint[0],	touchPoint[1]);
						showGuides = true;
						rotationDegrees -= roundDegrees;
						startAngle = angle + (float) roundDegrees;
					} else {
						showGuides = false;
						startAngle = angle;
					}
				} else if (this.topHandle) {
					// Each edge handle calls the method that keeps the opposite edge fixed.
					scaleFromBottom(motionEvent);
				} else if (this.rightHandle) {
					scaleFromLeft(motionEvent);
				} else if (this.bottomHandle) {
					scaleFromTop(motionEvent);
				} else if (this.leftHandle) {
					scaleFromRight(motionEvent);
				}else if (this.moveMode) {
					// The shape moves by the screen delta since the last event, applied after the
					// existing transform.
					float mx = x - startPoint.x;
					float my = y - startPoint.y;
					float ps[] = { shapeRect.centerX(), shapeRect.centerY() };
					canvasMatrix.mapPoints(ps);
					ps[0] = ps[0] + mx;
					ps[1] = ps[1] + my;
					canvasMatrix.postTranslate(mx, my);
					startPoint.set(x, y);
				}			
				break;
			}
			case MotionEvent.ACTION_UP: {
				// The hit flags other than moveMode stay set until the next ACTION_DOWN recomputes
				// them.
				showGuides = false;
				moveMode = false;
				break;
			}
			}
		} else if (actionMode == ActionMode.BRUSH) {
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				startPoint.x = x;
				startPoint.y = y;
				this.brushPath.reset();
				// Each brush stroke starts a fresh path; earlier strokes live only in the history
				// bitmap.
				this.brushPath.moveTo(x, y);
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				// The previous point becomes the control point and the curve ends at the midpoint
				// to the new point, which smooths the stroke. Example: previous (0,0) and new
				// (10,20) curve to (5,10) with control (0,0).
				this.brushPath.quadTo(startPoint.x, startPoint.y, (x+startPoint.x)/2, (y+startPoint.y)/2);
				startPoint.x = x;
				startPoint.y = y;
				break;
			}
			case MotionEvent.ACTION_UP: {
				// The stroke is flattened into the bitmap and its path reset; the view stays in
				// BRUSH mode.
				commitDrawing();
				break;
			}
			}
		}
		this.invalidate();
		return true;
	}

	/**
	 * Tests whether (x, y), in shape coordinates, lies within the corner radius of the bottom-left
	 * corner; a miss clears selected. Example: with a touchRadius of 30 and scale 2, a hit must be
	 * within 15 shape units.
	 */
	boolean isNearBottomLeftCorner(float x, float y){
		float distanceSq = (x - shapeRect.left) * (x - shapeRect.left) + (y - shapeRect.bottom) * (y - shapeRect.bottom);
		// touch is in shape coordinates while touchRadius is compared in screen terms, so the
		// radius is divided by the current scale.
		if (distanceSq >= touchRadius * touchRadius / (getScale() * getScale())){
			selected = false;
			return false;
		}
		return true;
	}

	/**
	 * Same test for the bottom-right corner, the scale handle; a miss clears selected.
	 */
	boolean isNearBottomRightCorner(float x, float y){
		float distanceSq = (x - shapeRect.right) * (x - shapeRect.right) + (y - shapeRect.bottom) * (y - shapeRect.bottom);
		if (distanceSq >= touchRadius * touchRadius / (getScale() * getScale())){
			selected = false;
			return false;
		}
		return true;
	}

	/**
	 * Tests the bottom edge midpoint. A hit sets selected and a miss leaves it unchanged. Example:
	 * a touchRadius of 30 gives a hit radius of about 17.3 at scale 1.
	 */
	public boolean isNearBottomHandle(float x, float y){
		float distanceSq = (x - handlePoints[2][0]) * (x - handlePoints[2][0]) + (y - handlePoints[2][1]) * (y - handlePoints[2][1]);
		// Edge handles use a radius of touchRadius / sqrt(3), smaller than the corners.
		if (distanceSq >= touchRadius * touchRadius / 3 / (getScale() * getScale())){
			return false;
		}
		selected = true;
		return true;
	}

	/**
	 * Same test for the right edge midpoint.
	 */
	public boolean isNearRightHandle(float x, float y) {
		float distanceSq = (x - handlePoints[1][0]) * (x - handlePoints[1][0]) + (y - handlePoints[1][1]) * (y - handlePoints[1][1]);
		if (distanceSq >= touchRadius * touchRadius / 3 / (getScale() * getScale())) {
			return false;
		}
		selected = true;
		return true;
	}

	/**
	 * Tests the rotate corner; unlike the other corner tests, it never changes selected.
	 */
	boolean isNearTopLeftCorner(float x, float y){
		float distanceSq = (x - shapeRect.left) * (x - shapeRect.left) + (y - shapeRect.top) * (y - shapeRect.top);
		if (distanceSq >= touchRadius * touchRadius / (getScale() * getScale())){
			return false;
		}
		return true;
	}

	/**
	 * Same corner test for the top-right corner; a miss clears selected.
	 */
	boolean isNearTopRightCorner(float x, float y){
		float distanceSq = (x - shapeRect.right) * (x - shapeRect.right) + (y - shapeRect.top) * (y - shapeRect.top);
		if (distanceSq >= touchRadius * touchRadius / (getScale() * getScale())){
			selected = false;
			return false;
		}
		return true;
	}

	/**
	 * Same edge test for the top midpoint.
	 */
	public boolean isNearTopHandle(float x, float y) {
		float distanceSq = (x - handlePoints[0][0]) * (x - handlePoints[0][0]) + (y - handlePoints[0][1]) * (y - handlePoints[0][1]);
		if (distanceSq >= touchRadius * touchRadius / 3 / (getScale() * getScale())) {
			return false;
 		}
		selected = true;
		return true;
	}

	/**
	 * Same edge test for the left midpoint.
	 */
	public boolean isNearLeftHandle(float x, float y) {
		float distanceSq = (x - handlePoints[3][0]) * (x - handlePoints[3][0]) + (y - handlePoints[3][1]) * (y - handlePoints[3][1]);
		if (distanceSq >= touchRadius * touchRadius / 3 / (getScale() * getScale())) {
			return false;
		}
		selected = true;
		return true;
	}

	public ActionMode getActionMode() {
		return this.actionMode;
	}

	public int getColorBrush() {
		return this.colorBrush;
	}

	public int getColorShape() {
		return this.colorShape;
	}

	public DrawType getDrawType() {
		return this.drawType;
	}

	/**
	 * Length of the mapped x unit vector, which ignores rotation. Example: a 90-degree turn with
	 * scale 2 has values 0 and 2, giving 2. Vertical-only stretches from the edge handles do not
	 * change it.
	 */
	float getScale() {
		this.canvasMatrix.getValues(this.matrixValues);
		return (float) Math.sqrt(this.matrixValues[0] * this.matrixValues[0] + this.matrixValues[3] * this.matrixValues[3]);
	}

	public FillStyle getShapeType() {
		return this.fillStyle;
	}

	public float getSizeStroke() {
		return this.sizeStroke;
	}

	public float getSizeStrokeBrush() {
		return this.sizeBrush;
	}

	/**
	 * True only inside an inner area that trims a tenth of the width and height from each side;
	 * min and max order the edges first. Example: a 200-wide shape loses 20 units at each side.
	 */
	public boolean isInsideShape(float x, float y) {
		float marginX = this.shapeRect.width() / 10.0F;
		float marginY = this.shapeRect.height() / 10.0F;
		if ((x <= marginX + Math.min(this.shapeRect.left, this.shapeRect.right))
				|| (x >= Math.max(this.shapeRect.right,
						this.shapeRect.left) - marginX)
				|| (y <= marginY + Math.min(this.shapeRect.top,
						this.shapeRect.bottom))
				|| (y >= Math.max(this.shapeRect.bottom,
						this.shapeRect.top) - marginY))
			return false;
		return true;
	}

	/**
	 * Linear interpolation with percent on a 0-100 scale. Example: lerp(25, 0, 200) returns 50.
	 */
	public float lerp(int percent, float value1, float value2) {
		return (value1 + (value2 - value1) * percent / 100f);
	}

	/**
	 * Makes onDraw show the handles on the next frame.
	 */
	public void markEdited() {
		this.selected = true;
	}

	/**
	 * Leaving EDITING commits the current shape first, with selected cleared so the handles stay
	 * out of the bitmap; the new mode then replaces the DRAWING set by commitDrawing.
	 */
	public void setActionMode(ActionMode mode) {
		if(this.actionMode == ActionMode.EDITING){
			this.selected = false;
			invalidate();
			commitDrawing();
		}
		this.actionMode = mode;
	}

	public void setColorBrush(int paramInt) {
		this.colorBrush = paramInt;
		this.brushPaint.setColor(paramInt);
		invalidate();
	}

	/**
	 * colorShape always updates, but in BRUSH mode the new colour goes to the brush paint, not the
	 * shape paints.
	 */
	public void setColorShape(int paramInt) {
		this.colorShape = paramInt;
		if ((this.actionMode == ActionMode.DRAWING) || (this.actionMode == ActionMode.EDITING)){
			this.solidPaint.setColor(paramInt);
			this.shapePaint.setColor(paramInt);
		} else if(this.actionMode == ActionMode.BRUSH){
			this.brushPaint.setColor(paramInt);
		}
		invalidate();
	}

	/**
	 * Replaces the history with a bitmap made from the given one, which later commits draw onto.
	 * It recycles the current bitmap, so a commit must have run first.
	 */
	public void setCurrentHistoryBitmap(Bitmap paramBitmap) {
		this.historyBitmap.recycle();
		this.historyBitmap = null;
		this.historyBitmap = Bitmap.createBitmap(paramBitmap);
		this.historyCanvas = new Canvas(this.historyBitmap);
	}

	public void setDrawType(DrawType paramDrawType) {
		this.drawType = paramDrawType;
		invalidate();
	}

	/**
	 * Also changes EDITING handles, which show only when exactly one of selected and locked is
	 * true.
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;
		invalidate();
	}

	public void setOnDrawListener(
			DrawView.OnBitmapListener paramOnBitmapListener) {
		this.onBitmapListener = paramOnBitmapListener;
	}

	/**
	 * Takes effect on the next drawShape call, for every type except LINE.
	 */
	public void setShapeType(FillStyle paramFillStyle) {
		this.fillStyle = paramFillStyle;
		invalidate();
	}

	/**
	 * Only the brush paint changes; shapes keep their own width.
	 */
	public void setSizeBrush(float paramFloat) {
		this.sizeBrush = paramFloat;
		this.brushPaint.setStrokeWidth(paramFloat);
		invalidate();
	}
	/**
	 * Only the outline paint's width changes, but the new size also moves drawShape's insets and
	 * the small-shape threshold in onTouchEvent.
	 */
	public void setSizeStroke(float paramFloat) {
		this.sizeStroke = paramFloat;
		this.shapePaint.setStrokeWidth(paramFloat);
		invalidate();
	}
}
