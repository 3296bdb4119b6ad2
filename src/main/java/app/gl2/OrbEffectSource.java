/*
 * Builds the per-frame image path lists for one orb theme, plus a GLSL pair that layers a back
 * effect frame, a video frame and a front effect frame. The constructor fills both lists in the
 * same loop, so index i in backFrames and frontFrames names the back and front image of the same
 * frame i.
 */
package app.gl2;

import java.util.ArrayList;

import app.text.DigitPadder;

public final class OrbEffectSource extends ShaderSource {

    public final ArrayList frontFrames;

    public final ArrayList backFrames;

    /**
     * theme picks the frame count: 1 gives 90, 2 gives 30, 3 gives 15, and any other value gives
     * 20.
     */
    public OrbEffectSource(int theme) {
        int numFrames;
        String frontFrame;
        String backFrame;
        backFrames = new ArrayList();
        frontFrames = new ArrayList();
        if (theme == 1) {
            numFrames = 90;
        } else if (theme == 2) {
            numFrames = 30;
        } else if (theme == 3) {
            numFrames = 15;
        } else {
            numFrames = 20;
        }
        for (int i = 0; i < numFrames; i++) {
            // Frame numbers are zero-padded to four digits
            if (i > 9) {
                // The path start comes from DigitPadder.concat with the theme and fixed text; the
                // frame index is then appended to the returned builder.
                frontFrame = DigitPadder.concat("/extracted/orbs", theme, "/seq2_front/orb_", theme, "_frnt_00")
                        .append(Long.toString(i)).toString();
                backFrame = DigitPadder.concat("/extracted/orbs", theme, "/seq1_back/orb_", theme, "_back_00")
                        .append(Long.toString(i)).toString();
            } else {
                frontFrame = DigitPadder.concat("/extracted/orbs", theme, "/seq2_front/orb_", theme, "_frnt_000")
                        .append(Long.toString(i)).toString();
                backFrame = DigitPadder.concat("/extracted/orbs", theme, "/seq1_back/orb_", theme, "_back_000")
                        .append(Long.toString(i)).toString();
            }
            backFrames.add(backFrame);
            frontFrames.add(frontFrame);
        }

        // The effect coordinate's y is flipped to 1.0 - y while the video coordinate passes
        // through unchanged, so effect frames are sampled vertically mirrored relative to the
        // video.
        vertexSource = "\n    attribute vec4 position;\n    attribute vec4 inputTextureCoordinate;\n    attribute vec4 effectTextureCoordinate;\n\n    varying highp vec2 textureCoordinate;\n    varying highp vec2 textureCoordinateEffect;\n\n    void main() {\n        gl_Position = position;\n        textureCoordinate = inputTextureCoordinate.xy;\n        textureCoordinateEffect = vec2(effectTextureCoordinate.x,1.0-effectTextureCoordinate.y);\n    }";

        // The back frame is scaled by one minus the mask's red channel, so it vanishes where the
        // mask is 1; the three colours are then added together rather than alpha-mixed.
        fragmentSource = "\n#ifdef GL_ES\n    precision highp float;\n    #endif\n\n    uniform sampler2D mlMaskTexture;\n    uniform sampler2D effectFrameTex1_back;\n    uniform sampler2D effectFrameTex2_front;\n    uniform sampler2D videoFrameTex;\n\n    varying vec2 textureCoordinate;\n    varying vec2 textureCoordinateEffect;\n\n    void main() {\n        vec4 mlMaskPixel = texture2D(mlMaskTexture, textureCoordinate);\n        vec4 effectFramePixel_back = texture2D(effectFrameTex1_back, textureCoordinateEffect) * (1.0 - mlMaskPixel.r);\n        vec4 effectFramePixel_front = texture2D(effectFrameTex2_front, textureCoordinateEffect);\n        vec4 videoFramePixel = texture2D(videoFrameTex, textureCoordinate);\n\n        gl_FragColor = effectFramePixel_back + videoFramePixel + effectFramePixel_front;\n    }";
    }
}
