/*
 * Builds a matrix from a rotation of 30 degrees about (10, 20), a scale of 1.5 by 0.5 and a shift
 * of (-7.25, 3), so all six affine entries hold fractional values. It then checks that writing the
 * matrix to a string and reading it back restores all nine values exactly.
 */
package app.dev.watermark.util;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.Matrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MatrixUtilsTest {

    @Test
    public void matrixSurvivesItsStringForm() {
        Matrix matrix = new Matrix();
        matrix.setRotate(30f, 10f, 20f);
        matrix.postScale(1.5f, 0.5f);
        matrix.postTranslate(-7.25f, 3f);

        float[] expected = new float[9];
        float[] actual = new float[9];
        matrix.getValues(expected);
        MatrixUtils.stringToMatrix(MatrixUtils.matrixToString(matrix)).getValues(actual);
        // A delta of 0 requires every float to survive the string form with no rounding.
        assertArrayEquals(expected, actual, 0f);
    }
}
