/*
 * Converts android.graphics.Matrix objects to and from text, builds scale-and-translate matrices
 * that place a bitmap or rect in a target area, and reads single components back out.
 * matrixToString and stringToMatrix work as a pair: the text is the nine getValues entries in
 * row-major order, joined by commas. matrixForRect scales to cover the rect and anchors the result
 * at its top-left corner. matrixFitBitmap and matrixCenterFit scale to fit and then center. Each
 * getter copies all nine values and returns one, so no state is kept between calls.
 */
package app.dev.watermark.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class MatrixUtils {

    /**
     * Writes the nine entries in getValues order with a comma between each pair and none after the
     * last. The identity matrix gives 1.0,0.0,0.0,0.0,1.0,0.0,0.0,0.0,1.0.
     */
    public static String matrixToString(Matrix mat) {
        String string = "";
        float[] values = new float[9];
        mat.getValues(values);
        for (int i = 0; i < 9; i++) {
            if (i != 8) {
                string += values[i] + ",";
            }else string += values[i];

        }
        return string;
    }

    /**
     * Splits the text on commas by hand and parses the first nine pieces as floats, ignoring any
     * extra pieces. Fewer than nine pieces, including an empty string, throw
     * IndexOutOfBoundsException. An empty piece between two adjacent commas throws
     * NumberFormatException.
     */
    public static Matrix stringToMatrix(String matString) {
        List<String> listString = new ArrayList<>();
        String item = "";
        for (int i = 0; i < matString.length(); i++) {
            char c = matString.charAt(i);
            if(c == ','){
                listString.add(item);
                item = "";
            }else {
                item += c;
                // The last piece has no comma after it, so it is added when the final character is
                // read. A trailing comma therefore adds no empty piece.
                if(i == matString.length() - 1){
                    listString.add(item);
                    break;
                }
            }
        }
        float[] values = new float[9];
        for (int i = 0; i < 9; i++) {
            values[i] = Float.parseFloat(listString.get(i));
        }
        Matrix mat = new Matrix();
        mat.setValues(values);
        return mat;
    }

    // Uniform scale chosen from the rect and bitmap proportions, then moved to the rect's corner
    public static Matrix matrixForRect(Rect rect, Bitmap sample) {
        // Every branch below picks the larger of rw/bw and rh/bh, so the scaled bitmap covers the
        // whole rect. With no centering, it may overflow to the right or below. Example: a 200x100
        // rect at (10,20) and a 400x400 bitmap. Here rw >= rh and bw <= bh, so sc = 200/400 = 0.5,
        // giving a 200x200 image at (10,20) that reaches 100 below the rect.
        Matrix matrix = new Matrix();
        int rl2 = rect.left;
        int rt2 = rect.top;
        int rr2 = rect.right;
        int rb2 = rect.bottom;

        int bw = sample.getWidth(), bh = sample.getHeight();
        int rw = rr2 - rl2, rh = rb2 - rt2;
        // br and rr are width-to-height ratios. rr > br means the rect is relatively wider than
        // the bitmap, so the width must be matched for the bitmap to cover it.
        float br = (float) bw / bh, rr = (float) rw / rh;
        if(rw < rh) {
            if(bw > bh) {
                if(rr > br) {
                    float sc = (float) rh / bh;
                    matrix.postScale(sc, sc);
                }else {
                    float sc = (float) rh / bh;
                    matrix.postScale(sc, sc);
                }
            }else {
                if(rr > br) {
                    float sc = (float) rw / bw;
                    matrix.postScale(sc, sc);
                }else {
                    float sc = (float) rh / bh;
                    matrix.postScale(sc, sc);
                }
            }
        }else {
            if(bw > bh) {
                if(rr > br) {
                    float sc = (float) rw / bw;
                    matrix.postScale(sc, sc);
                }else {
                    float sc = (float) rh / bh;
                    matrix.postScale(sc, sc);
                }
            }else {
                if(rr > br) {
                    float sc = (float) rw / bw;
                    matrix.postScale(sc, sc);
                }else {
                    float sc = (float) rw / bw;
                    matrix.postScale(sc, sc);
                }
            }
        }
        // The translation is posted after the scale, so the offset is in target pixels and is not
        // itself scaled.
        matrix.postTranslate(rl2, rt2);
        return matrix;
    }

    // Uniform scale chosen from the target and bitmap proportions, centered in the target area
    public static Matrix matrixFitBitmap(Bitmap bitmap, int w, int h) {
        if (bitmap == null) {
            return new Matrix();
        }
        Matrix mat = new Matrix();

        int bw = bitmap.getWidth(), bh = bitmap.getHeight();
        int rw = w, rh = h;
        float br = (float) bw / bh, rr = (float) rw / rh;
        // Every branch picks the smaller of rw/bw and rh/bh, so the whole bitmap fits inside w by
        // h, and the result is then centered. Example: w=100, h=200 and a 400x200 bitmap. Here rr
        // = 0.5 and bw > bh, so sc = 100/400 = 0.25, giving a 100x50 image moved by (0, 75).
        if (rr < 1.0f) {
            if (bw > bh) {
                if (rr > br) {
                    float sc = (float) rw / bw;
                    mat.postScale(sc, sc);
                    postCenterTranslate(mat, rw, bw, rh, bh, sc);
                } else {
                    float sc = (float) rw / bw;
                    mat.postScale(sc, sc);
                    postCenterTranslate(mat, rw, bw, rh, bh, sc);
                }
            } else {
                if (rr > br) {
                    float sc = (float) rh / bh;
                    mat.postScale(sc, sc);
                    postCenterTranslate(mat, rw, bw, rh, bh, sc);
                } else {
                    float sc = (float) rw / bw;
                    mat.postScale(sc, sc);
                    postCenterTranslate(mat, rw, bw, rh, bh, sc);
                }
            }
        } else {
            if (bw > bh) {
                if (rr > br) {
                    float sc = (float) rh / bh;
                    mat.postScale(sc, sc);
                    postCenterTranslate(mat, rw, bw, rh, bh, sc);
                } else {
                    float sc = (float) rw / bw;
                    mat.postScale(sc, sc);
                    postCenterTranslate(mat, rw, bw, rh, bh, sc);
                }
            } else {
                if (rr > br) {
                    float sc = (float) rh / bh;
                    mat.postScale(sc, sc);
                    postCenterTranslate(mat, rw, bw, rh, bh, sc);
                } else {
                    float sc = (float) rh / bh;
                    mat.postScale(sc, sc);
                    postCenterTranslate(mat, rw, bw, rh, bh, sc);
                }
            }
        }
        return mat;
    }

    // Same scaling rule as matrixFitBitmap, applied to the size of a rect
    public static Matrix matrixCenterFit(RectF rectSrc, int w, int h) {
        Matrix matrix = new Matrix();

        // Width and height are truncated to int, so a 99.7-wide rect counts as 99. Only the size
        // is used, and the rect's left and top never enter the matrix.
        int bw = (int) rectSrc.width(), bh = (int) rectSrc.height();
        int rw = w, rh = h;
        float br = (float) bw / bh, rr = (float) rw / rh;
        if (rr < 1.0f) {
            if (bw > bh) {
                if (rr > br) {
                    float sc = (float) rw / bw;
                    matrix.postScale(sc, sc);
                    matrix.postTranslate((int) ((rw - bw * sc) / 2f), (int) ((rh - bh * sc) / 2f));
                } else {
                    float sc = (float) rw / bw;
                    matrix.postScale(sc, sc);
                    matrix.postTranslate((int) ((rw - bw * sc) / 2f), (int) ((rh - bh * sc) / 2f));
                }
            } else {
                if (rr > br) {
                    float sc = (float) rh / bh;
                    matrix.postScale(sc, sc);
                    matrix.postTranslate((int) ((rw - bw * sc) / 2f), (int) ((rh - bh * sc) / 2f));
                } else {
                    float sc = (float) rw / bw;
                    matrix.postScale(sc, sc);
                    matrix.postTranslate((int) ((rw - bw * sc) / 2f), (int) ((rh - bh * sc) / 2f));
                }
            }
        } else {
            if (bw > bh) {
                if (rr > br) {
                    float sc = (float) rh / bh;
                    matrix.postScale(sc, sc);
                    matrix.postTranslate((int) ((rw - bw * sc) / 2f), (int) ((rh - bh * sc) / 2f));
                } else {
                    float sc = (float) rw / bw;
                    matrix.postScale(sc, sc);
                    matrix.postTranslate((int) ((rw - bw * sc) / 2f), (int) ((rh - bh * sc) / 2f));
                }
            } else {
                if (rr > br) {
                    float sc = (float) rh / bh;
                    matrix.postScale(sc, sc);
                    matrix.postTranslate((int) ((rw - bw * sc) / 2f), (int) ((rh - bh * sc) / 2f));
                } else {
                    float sc = (float) rh / bh;
                    matrix.postScale(sc, sc);
                    matrix.postTranslate((int) ((rw - bw * sc) / 2f), (int) ((rh - bh * sc) / 2f));
                }
            }
        }
        return matrix;
    }

    /**
     * which is a getValues index from 0 to 8, normally one of the Matrix.M* constants. Any other
     * value throws ArrayIndexOutOfBoundsException.
     */
    public static float getValue(Matrix matrix, int which) {
        float[] f = new float[9];
        matrix.getValues(f);
        return f[which];
    }

    /**
     * Negates the angle of (MSKEW_X, MSCALE_X), which gives back the angle passed to rotate calls.
     * After postRotate(30), skewX is -0.5 and scaleX is about 0.866. atan2 then gives -30 degrees,
     * so the result is 30.
     */
    public static float getRotation(Matrix matrix) {
        // radians to degrees
        return (float) -(Math.atan2(getValue(matrix, 1), getValue(matrix, 0)) * 57.29577951308232);
    }

    /**
     * Returns the length of the first column (scaleX, skewY), which equals s for any rotation
     * combined with a uniform scale s. Example: scale 2 rotated 90 degrees has scaleX 0 and skewY
     * 2, so the result is 2.
     */
    public static float getScale(Matrix matrix) {
        float[] f = new float[9];
        matrix.getValues(f);
        float scalex = f[Matrix.MSCALE_X];
        float skewy = f[Matrix.MSKEW_Y];
        return (float) Math.sqrt(scalex * scalex + skewy * skewy);
    }

    /**
     * Returns the raw entry, which under rotation is s times the cosine of the angle rather than
     * the scale itself.
     */
    public static float getScaleX(Matrix matrix) {
        float[] f = new float[9];
        matrix.getValues(f);
        return f[Matrix.MSCALE_X];
    }

    public static float getScaleY(Matrix matrix) {
        float[] f = new float[9];
        matrix.getValues(f);
        return f[Matrix.MSCALE_Y];
    }

    public static float getTranslateX(Matrix matrix) {
        float[] f = new float[9];
        matrix.getValues(f);
        return f[Matrix.MTRANS_X];

    }

    public static float getTranslateY(Matrix matrix) {
        float[] f = new float[9];
        matrix.getValues(f);
        return f[Matrix.MTRANS_Y];
    }

    /**
     * Each offset is half the space left over on its axis, truncated toward zero by the int cast.
     * So 12.5 becomes 12, and the image can sit up to half a pixel off true center.
     */
    private static void postCenterTranslate(Matrix mat, int rw, int bw, int rh, int bh, float sc) {
        mat.postTranslate((int) ((rw - bw * sc) / 2f), (int) ((rh - bh * sc) / 2f));
    }

}
