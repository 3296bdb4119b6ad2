package app.adsutil;

import java.util.ArrayList;
import java.util.Locale;

import app.gl2.BlankShaderSource;
import app.gl2.EmptyShaderSource;
import app.gl2.OrbEffectSource;
import app.gl2.PresetShaderSource;
import app.gl2.SequenceList;
import app.gl2.ShaderSource;
import app.colorpicker.ColorCanvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * The shaders (and image sequences) of the filter types that AppState.initRenderer builds its
 * renderers for: 1 is no effect (the plain copy), the others the AI effects of the strip.
 */
public final class AdUtils {
    public static final String VERTEX = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";

    // The effect image covers the frame (scaled by effectScale to fill it) behind the person.
    private static final String BLEND = "precision mediump float;\n"
            + "uniform sampler2D videoFrameTex;\n"
            + "uniform sampler2D mlMaskTexture;\n"
            + "uniform sampler2D effectFrameTex;\n"
            + "uniform vec2 effectScale;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    vec4 video = texture2D(videoFrameTex, textureCoordinate);\n"
            + "    float person = texture2D(mlMaskTexture, textureCoordinate).r;\n"
            + "    vec2 effectCoord = (textureCoordinate - 0.5) * effectScale + 0.5;\n"
            + "    vec4 effect = texture2D(effectFrameTex, vec2(effectCoord.x, 1.0 - effectCoord.y));\n"
            + "    vec4 behind = mix(video, vec4(effect.rgb, 1.0), effect.a);\n"
            + "    gl_FragColor = mix(behind, video, person);\n"
            + "}";

    // The person of 6 and of 12 frames before, tinted, follows the current one.
    private static final String TRAIL = "precision mediump float;\n"
            + "uniform sampler2D videoFrameTex;\n"
            + "uniform sampler2D mlMaskTexture;\n"
            + "uniform sampler2D delayedVideoTex;\n"
            + "uniform sampler2D delayedMaskTex;\n"
            + "uniform sampler2D oldestVideoTex;\n"
            + "uniform sampler2D oldestMaskTex;\n"
            + "uniform vec4 trailStartColor;\n"
            + "uniform vec4 trailEndColor;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    vec4 video = texture2D(videoFrameTex, textureCoordinate);\n"
            + "    float person = texture2D(mlMaskTexture, textureCoordinate).r;\n"
            + "    vec4 oldest = texture2D(oldestVideoTex, textureCoordinate) * trailEndColor;\n"
            + "    vec4 delayed = texture2D(delayedVideoTex, textureCoordinate) * trailStartColor;\n"
            + "    vec4 color = mix(video, vec4(oldest.rgb, 1.0), texture2D(oldestMaskTex, textureCoordinate).r * trailEndColor.a);\n"
            + "    color = mix(color, vec4(delayed.rgb, 1.0), texture2D(delayedMaskTex, textureCoordinate).r * trailStartColor.a);\n"
            + "    gl_FragColor = mix(color, video, person);\n"
            + "}";

    // The person of 6 frames before shows again, tinted, where the current person is not.
    private static final String ECHO = "precision mediump float;\n"
            + "uniform sampler2D videoFrameTex;\n"
            + "uniform sampler2D mlMaskTexture;\n"
            + "uniform sampler2D echoVideoTex;\n"
            + "uniform sampler2D echoMaskTex;\n"
            + "uniform vec4 echoColor;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    vec4 video = texture2D(videoFrameTex, textureCoordinate);\n"
            + "    float person = texture2D(mlMaskTexture, textureCoordinate).r;\n"
            + "    vec4 echo = vec4(mix(texture2D(echoVideoTex, textureCoordinate).rgb, echoColor.rgb, 0.5), 1.0);\n"
            + "    vec4 color = mix(video, echo, texture2D(echoMaskTex, textureCoordinate).r * echoColor.a);\n"
            + "    gl_FragColor = mix(color, video, person);\n"
            + "}";

    private AdUtils() {
    }

    /**
     * Type 2 plays the polygon images of the app's assets, 13 to 16 the downloaded image sequences
     * (30 images, one second), 3 to 6 the orbs of themes 1 to 4, 11 the trail and 12 the echo; any
     * other type is the plain copy.
     */
    public static ShaderSource createFilterForType(int filterType) {
        switch (filterType) {
            case 2:
            case 13:
            case 14:
            case 15:
            case 16: {
                SequenceList source = new SequenceList();
                source.sequence = new ArrayList();
                int count = filterType == 2 ? 2 : 30;
                for (int i = 0; i < count; i++) {
                    source.sequence.add(filterType == 2
                            ? String.format(Locale.US, "polygon_%04d.png", i)
                            : String.format(Locale.US, "/extracted/seq%d/frame_%04d.png", filterType, i));
                }
                source.vertexSource = VERTEX;
                source.fragmentSource = BLEND;
                return source;
            }
            case 3:
            case 4:
            case 5:
            case 6:
                return new OrbEffectSource(filterType - 2);
            case 11: {
                ShaderSource source = new BlankShaderSource();
                source.vertexSource = VERTEX;
                source.fragmentSource = TRAIL;
                return source;
            }
            case 12: {
                ShaderSource source = new EmptyShaderSource();
                source.vertexSource = VERTEX;
                source.fragmentSource = ECHO;
                return source;
            }
            default:
                return new PresetShaderSource(0);
        }
    }

    // The AI editor's reverse (tasks.ReverseVideoTask) runs while this is set; its cancel clears it and
    // interrupts any worker thread held here (the reverse runs on the thread the editor starts for it).
    public static volatile boolean running;
    public static Thread configHolder;
    public static Thread configHolderB;
    public static Thread configHolderC;

    /**
     * The editor's colour canvas as an image of [width] x [height]: its current colours, one a plain fill, more a
     * top-to-bottom gradient (the canvas observer lays it behind the video).
     */
    public static Bitmap createGradientBitmap(ColorCanvas canvas, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] colors = canvas.getCurrentColors();
        Paint paint = new Paint();
        if (colors.length > 1) {
            paint.setShader(new LinearGradient(0, 0, 0, height, colors, null, Shader.TileMode.CLAMP));
        } else {
            paint.setColor(colors.length == 1 ? colors[0] : 0);
        }
        new Canvas(bitmap).drawRect(0, 0, width, height, paint);
        return bitmap;
    }
}
