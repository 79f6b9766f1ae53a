/*
 * Saves the logo editor's canvas to a project folder and rebuilds it, turning each layer into JSON
 * and back. save calls toJson, which walks the container's children in order and maps each layer's
 * matrix from screen to picture coordinates through the inverted canvas matrix. Bitmaps are stored
 * as Base64 PNG, and text styles go through reflection over their public fields. The full
 * loadProject reverses each step, multiplying the stored matrix by the current canvas matrix. Both
 * paths call onStart first, then onSuccess, or onError when any step throws.
 */
package app.dev.watermark.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;
import android.view.View;
import android.widget.RelativeLayout;

import app.dev.watermark.screen.create.model.GradientModel;
import app.dev.watermark.util.MatrixUtils;
import app.dev.watermark.ws_view.PipCanvasView;
import app.dev.watermark.ws_view.curved.CurvedTextStyle;
import app.dev.watermark.ws_view.curved.TextItemView;
import app.dev.watermark.ws_view.sticker.StickerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Logo projects on disk. A project is the folder filesDir/projects/<save time in millis>/ with the
 * composite picture thumb.png and project.json: the background (unless it is the default one) and
 * the layers in drawing order, each with its matrix in the picture's pixels (so a project, or a
 * downloaded template, fits any screen) and its bitmap or text style. Everything runs on the
 * calling thread, which must be the main thread for the loads into views.
 */
public class FileSaver {
    /**
     * The JSON file name inside a project folder; projectFile appends it when it is given a
     * folder.
     */
    public static final String PROJECT_FILE = "project.json";

    /**
     * Reports one save or load: onStart before any work, then onSuccess with the path, or onError
     * with the exception's message.
     */
    public interface ProjectLoadCallback {
        void onStart();

        void onSuccess(Object data);

        void onError(String message);
    }

    /**
     * Saves the canvas's background and the container's layers as they are at the call, and the
     * composite as thumb.png; answers with the project folder's path.
     */
    public static void save(Context context, String name, Bitmap composite, PipCanvasView canvasView,
                            RelativeLayout container, ProjectLoadCallback callback) {
        callback.onStart();
        try {
            // The JSON is built before anything is written, so a layer that fails to serialize
            // leaves no new folder or thumbnail behind.
            String json = toJson(canvasView, container).toString();
            File dir = new File(context.getFilesDir(), "projects/" + name);
            dir.mkdirs();
            FileUtils.saveBitmap(composite, new File(dir, "thumb.png").getAbsolutePath());
            FileUtils.writeText(json, new File(dir, PROJECT_FILE).getAbsolutePath());
            callback.onSuccess(dir.getAbsolutePath());
        } catch (Exception e) {
            // String.valueOf turns a null message into the text "null" instead of passing null on.
            callback.onError(String.valueOf(e.getMessage()));
        }
    }

    /**
     * Checks that path (see projectFile) holds a project and answers with path itself.
     */
    public static void loadProject(Context context, String path, ProjectLoadCallback callback) {
        callback.onStart();
        try {
            // The file is parsed and must hold a layers array, and the result is then discarded. A
            // missing file, bad JSON or a missing array all end in onError.
            read(context, path).getJSONArray("layers");
            callback.onSuccess(path);
        } catch (Exception e) {
            callback.onError(String.valueOf(e.getMessage()));
        }
    }

    /**
     * Puts the project's background on the canvas and its layers into the container, with the
     * editor's listeners; answers with path. waitCrop is the editor's own flag: loading does not
     * depend on it.
     */
    public static void loadProject(Context context, String path, PipCanvasView canvasView, RelativeLayout container,
                                   ProjectLoadCallback callback, StickerView.EditModeListener editModeListener,
                                   TextItemView.TextListener textListener, boolean waitCrop) {
        callback.onStart();
        try {
            JSONObject project = read(context, path);
            // Only a project saved with its own background has this key; otherwise the canvas
            // keeps the background it has.
            if (project.has("background")) {
                canvasView.setBgBitmap(decode(project.getString("background")));
                canvasView.useDefaultBackground = false;
                canvasView.backgroundName = project.optString("backgroundName", null);
            }
            JSONArray layers = project.getJSONArray("layers");
            for (int i = 0; i < layers.length(); i++) {
                JSONObject layer = layers.getJSONObject(i);
                // Stored matrices are in picture pixels, and post-concatenating the current canvas
                // matrix maps them to this screen. For example, a layer at picture x 100 on a
                // canvas scaled 0.5 lands at screen x 50, plus the canvas offset.
                Matrix matrix = MatrixUtils.stringToMatrix(layer.getString("matrix"));
                matrix.postConcat(canvasView.getCanvasMatrix());
                // A layer with a text object is text; any other layer must carry a bitmap, or
                // getString throws and the load stops with onError.
                if (layer.has("text")) {
                    CurvedTextStyle style = CurvedTextStyle.create(context);
                    readFields(layer.getJSONObject("text"), style);
                    // readFields restores fontName only as a string, so the typeface is rebuilt
                    // from that name here.
                    style.setFont(context, style.fontName);
                    TextItemView text = new TextItemView(context, style);
                    text.setTextListener(textListener);
                    // Appending in array order rebuilds the saved stacking, since the container
                    // draws later children on top.
                    container.addView(text);
                    text.setCanvasMatrix(matrix);
                    text.setCenterPoint(canvasView.getCenterPoint());
                } else {
                    StickerView sticker = new StickerView(context, decode(layer.getString("bitmap")));
                    sticker.setEditModeListener(editModeListener);
                    // optString gives an empty string when the name is missing.
                    sticker.textValue = layer.optString("name");
                    readSticker(layer, sticker);
                    container.addView(sticker);
                    sticker.setCanvasMatrix(matrix);
                    sticker.setCenterPoint(canvasView.getCenterPoint());
                }
            }
            callback.onSuccess(path);
        } catch (Exception e) {
            callback.onError(String.valueOf(e.getMessage()));
        }
    }

    /**
     * A project is named by its file, its folder, or its folder's name under filesDir/projects.
     */
    static File projectFile(Context context, String path) {
        File file = new File(path);
        // Relative paths resolve under filesDir/projects, so save's folder name alone finds the
        // project. For example, "abc" becomes filesDir/projects/abc, and since that is a folder,
        // its project.json is used.
        if (!file.isAbsolute()) file = new File(new File(context.getFilesDir(), "projects"), path);
        return file.isDirectory() ? new File(file, PROJECT_FILE) : file;
    }

    private static JSONObject read(Context context, String path) throws Exception {
        // Reads the whole file as UTF-8 text and parses it; any I/O or parse error reaches the
        // caller's catch and becomes onError.
        return new JSONObject(new String(Files.readAllBytes(projectFile(context, path).toPath()), StandardCharsets.UTF_8));
    }

    private static JSONObject toJson(PipCanvasView canvasView, RelativeLayout container) throws Exception {
        JSONObject project = new JSONObject();
        // A default background is not stored, so loading leaves the canvas's own background in
        // place.
        if (!canvasView.useDefaultBackground && canvasView.getPipBitmap() != null) {
            project.put("background", encode(canvasView.getPipBitmap()));
            project.put("backgroundName", canvasView.backgroundName);
        }
        Matrix toPicture = new Matrix();
        // toPicture undoes the canvas's screen mapping. If the canvas matrix cannot be inverted,
        // invert returns false and toPicture stays the identity.
        canvasView.getCanvasMatrix().invert(toPicture);
        JSONArray layers = new JSONArray();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            JSONObject layer = new JSONObject();
            Matrix matrix;
            if (child instanceof TextItemView) {
                TextItemView text = (TextItemView) child;
                // Copied so the post-concat below leaves the view's own matrix untouched.
                matrix = new Matrix(text.getCanvasMatrix());
                layer.put("text", writeFields(text.style));
            } else if (child instanceof StickerView) {
                StickerView sticker = (StickerView) child;
                matrix = new Matrix(sticker.getCanvasMatrix());
                layer.put("bitmap", encode(sticker.getStickerBitmap()));
                layer.put("name", sticker.textValue);
                writeSticker(sticker, layer);
            } else {
                // Children that are neither text nor picture are skipped and not saved.
                continue;
            }
            // Screen to picture: a layer at screen x 50 on a canvas scaled 0.5 at the origin is
            // stored at x 100.
            matrix.postConcat(toPicture);
            layer.put("matrix", MatrixUtils.matrixToString(matrix));
            layers.put(layer);
        }
        project.put("layers", layers);
        return project;
    }

    // The sticker styles the editor copies when it duplicates a layer; 0 marks an unset one.
    private static void writeSticker(StickerView sticker, JSONObject layer) throws JSONException {
        layer.put("alpha", sticker.getBitmapAlpha());
        layer.put("hue", sticker.getHueValues());
        if (sticker.gradientModel != null) {
            // The two colors are stored as a two-element array, start then end, which readSticker
            // reads back by index.
            layer.put("gradient", new JSONArray().put(sticker.gradientModel.startColor).put(sticker.gradientModel.endColor));
            layer.put("fillType", sticker.fillType);
            layer.put("gradientAngle", sticker.gradientAngle);
        }
        layer.put("colorFill", sticker.colorFill);
        layer.put("fillState", sticker.fillState);
        layer.put("borderColor", sticker.borderColor);
        layer.put("borderWidth", sticker.borderWidth);
        layer.put("selectedIndex", sticker.selectedIndex);
    }

    private static void readSticker(JSONObject layer, StickerView sticker) throws JSONException {
        // Gradient settings are applied only when they were saved, that is when the sticker had a
        // gradient model.
        if (layer.has("gradient")) {
            JSONArray colors = layer.getJSONArray("gradient");
            sticker.setGradientModel(new GradientModel(colors.getInt(0), colors.getInt(1)));
            sticker.fillType = layer.getInt("fillType");
            sticker.gradientAngle = (float) layer.getDouble("gradientAngle");
        }
        // fillState is restored only together with a nonzero fill color.
        if (layer.optInt("colorFill") != 0) {
            sticker.setColorFill(layer.getInt("colorFill"));
            sticker.fillState = layer.getInt("fillState");
        }
        // Border width and selectedIndex are restored only together with a nonzero border color.
        if (layer.optInt("borderColor") != 0) {
            sticker.setColorBorder(layer.getInt("borderColor"));
            sticker.setSizeBorder((float) layer.getDouble("borderWidth"));
            sticker.selectedIndex = layer.getInt("selectedIndex");
        }
        if (layer.optInt("hue") != 0) sticker.setHue(layer.getInt("hue"));
        // Opacity falls back to 255, fully opaque, when the key is absent.
        sticker.setBitmapAlpha(layer.optInt("alpha", 255));
    }

    // Every public field of a text style; the typeface is kept by its font's name (fontName).
    private static JSONObject writeFields(Object object) throws Exception {
        JSONObject json = new JSONObject();
        // getFields returns public fields, inherited ones included; statics and nulls are skipped,
        // so only set instance values are written.
        for (Field field : object.getClass().getFields()) {
            Object value = field.get(object);
            if (Modifier.isStatic(field.getModifiers()) || value == null) continue;
            if (value instanceof Bitmap) {
                json.put(field.getName(), encode((Bitmap) value));
            } else if (value instanceof CurvedTextStyle.Gradient || value instanceof CurvedTextStyle.Palette) {
                json.put(field.getName(), writeFields(value));
            } else if (value instanceof List) {
                json.put(field.getName(), new JSONArray((List<?>) value));
            } else if (value.getClass().isArray()) {
                // Primitive arrays such as int[] or float[] become JSON arrays of their elements.
                json.put(field.getName(), new JSONArray(value));
            } else if (value instanceof Number || value instanceof Boolean || value instanceof String) {
                json.put(field.getName(), value);
            }
        }
        return json;
    }

    private static void readFields(JSONObject json, Object object) throws Exception {
        for (Field field : object.getClass().getFields()) {
            // Fields missing from the JSON keep the values that CurvedTextStyle.create or the
            // nested constructor gave them.
            if (Modifier.isStatic(field.getModifiers()) || !json.has(field.getName())) continue;
            Class<?> type = field.getType();
            String name = field.getName();
            if (type == int.class) field.setInt(object, json.getInt(name));
            else if (type == float.class) field.setFloat(object, (float) json.getDouble(name));
            else if (type == boolean.class) field.setBoolean(object, json.getBoolean(name));
            else if (type == String.class) field.set(object, json.getString(name));
            else if (type == Bitmap.class) field.set(object, decode(json.getString(name)));
            else if (type == int[].class || type == float[].class || type == List.class) {
                // All three forms are built from one array, and the field's type picks one; a List
                // field gets Integers. For [1.5, 2], an int[] gets {1, 2} and a float[] gets {1.5,
                // 2}.
                JSONArray array = json.getJSONArray(name);
                List<Integer> list = new ArrayList<>();
                int[] ints = new int[array.length()];
                float[] floats = new float[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getInt(i));
                    ints[i] = array.getInt(i);
                    floats[i] = (float) array.getDouble(i);
                }
                field.set(object, type == int[].class ? ints : type == float[].class ? floats : list);
            } else if (type == CurvedTextStyle.Gradient.class) {
                // Built with nulls, then filled from the nested JSON object's fields.
                CurvedTextStyle.Gradient gradient = new CurvedTextStyle.Gradient(null, null);
                readFields(json.getJSONObject(name), gradient);
                field.set(object, gradient);
            } else if (type == CurvedTextStyle.Palette.class) {
                CurvedTextStyle.Palette palette = new CurvedTextStyle.Palette();
                readFields(json.getJSONObject(name), palette);
                field.set(object, palette);
            }
        }
    }

    private static String encode(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG ignores the quality value and is lossless, so layer pixels and alpha survive the
        // round trip.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // NO_WRAP keeps the Base64 text on one line inside the JSON string.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private static Bitmap decode(String data) {
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inMutable asks for a mutable bitmap, so callers can change its pixels in place;
        // BitmapFactory returns null for data it cannot decode.
        options.inMutable = true;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }
}
