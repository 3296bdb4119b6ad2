/*
 * Fills the inherited shader pair with one of three preset programs, chosen by theme. Theme 1
 * builds an outline from the nearest covered pixel within a radius, theme 2 builds a Sobel edge
 * mask, and any other value gives a plain texture copy. Only the strings are set; nothing is
 * compiled here.
 */
package app.gl2;

public final class PresetShaderSource extends ShaderSource {

    public PresetShaderSource(int theme) {
        switch (theme) {
            // Outline shader: each pixel scans rings of radius 0, 1, 2 and so on up to
            // incrementSize pixels, and stops at the first sample whose red channel exceeds 0.1.
            case 1:
                // Passes position through and forwards the xy of inputTextureCoordinate as
                // textureCoordinate; case 2 uses the same attribute names.
                vertexSource = "attribute vec4 position;\n" +
                        "    attribute vec4 inputTextureCoordinate;\n" +
                        "    varying highp vec2 textureCoordinate;\n" +
                        "\n" +
                        "    void main() {\n" +
                        "        gl_Position = position;\n" +
                        "        textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "    }";

                    // Per ring, x runs over whole numbers up to the radius and y = sqrt(r*r -
                    // x*x), and each (x, y) is mirrored into four quadrants. x - fract(x) floors
                    // offsets to whole pixels: radius 2 and x 1 give y of about 1.732, sampled at
                    // +1 but at -2 on the negative side. The hit distance d gives outlineIntensity
                    // * smoothstep(1, 0, d / incrementSize): with incrementSize 6 and d 3 that is
                    // half the intensity, d 0 gives full intensity, and no hit keeps the start
                    // value 10000, so the result is zero.
                    fragmentSource = "#ifdef GL_ES\n" +
                        "    precision highp float;\n" +
                        "    #endif\n" +
                        "\n" +
                        "    uniform sampler2D outlineTexture;\n" +
                        "\n" +
                        "    uniform float incrementSize;\n" +
                        "    uniform vec4 outlineIntensity;\n" +
                        "    uniform vec2 screenResolution;\n" +
                        "\n" +
                        "    varying vec2 textureCoordinate;\n" +
                        "\n" +
                        "\n" +
                        "    float getYCoord(float rad, float x){\n" +
                        "\n" +
                        "        return sqrt(max(0.0, rad * rad - x * x));\n" +
                        "\n" +
                        "    }\n" +
                        "\n" +
                        "    float nearestObjectAlpha(float x, float y){\n" +
                        "\n" +
                        "        vec2 screenOffset = vec2(1.0) / screenResolution;\n" +
                        "        vec2 newCoord = vec2(textureCoordinate.x + (x - fract(x)) * screenOffset.x,\n" +
                        "                             textureCoordinate.y + (y - fract(y)) * screenOffset.y);\n" +
                        "\n" +
                        "        return texture2D(outlineTexture, newCoord).r;\n" +
                        "\n" +
                        "    }\n" +
                        "\n" +
                        "    vec4 getOutlineColor(vec2 coord1, vec2 coord2){\n" +
                        "\n" +
                        "        return outlineIntensity * smoothstep(1.0, 0.0, distance(coord1, coord2) / incrementSize);;\n" +
                        "\n" +
                        "    }\n" +
                        "\n" +
                        "    void main() {\n" +
                        "\n" +
                        "        const float alphaThreshold = 0.1;\n" +
                        "        const vec4 arrX = vec4(1.0, -1.0, -1.0, 1.0);\n" +
                        "        const vec4 arrY = vec4(1.0, 1.0, -1.0, -1.0);\n" +
                        "\n" +
                        "        vec2 nearestOjbectCoord = vec2(10000.0);\n" +
                        "        bool run = false;\n" +
                        "\n" +
                        "        for(float circleRadius = 0.0; circleRadius <= incrementSize && !run; circleRadius += 1.0){\n" +
                        "\n" +
                        "            for(float x = 0.0; x <= circleRadius && !run; x += 1.0){\n" +
                        "\n" +
                        "                float y = getYCoord(circleRadius, x);\n" +
                        "\n" +
                        "                for(int i = 0; i<4 && !run; i++){\n" +
                        "\n" +
                        "                    float x1 = x * arrX[i];\n" +
                        "                    float y1 = y * arrY[i];\n" +
                        "\n" +
                        "                    if( run = bool(nearestObjectAlpha(x1, y1) > alphaThreshold) ){\n" +
                        "\n" +
                        "                        nearestOjbectCoord = vec2(x1, y1);\n" +
                        "\n" +
                        "                    }\n" +
                        "                }\n" +
                        "            }\n" +
                        "        }\n" +
                        "\n" +
                        "        gl_FragColor = getOutlineColor(vec2(0.0), nearestOjbectCoord);\n" +
                        "\n" +
                        "    }\n";
                // Pixels with no hit cost the most: ring r tests up to 4(r+1) samples, so with
                // incrementSize 6 a miss reads 2 * 7 * 8 = 112 samples.
                break;

            // Sobel edge mask: samples the 3 x 3 neighbourhood one texel apart, using 1 /
            // imageWidth and 1 / imageHeight as the step.
            case 2:
                vertexSource = "attribute vec4 position; // vertex coordinate\n" +
                        "    attribute vec4 inputTextureCoordinate; // texture coordinate\n" +
                        "\n" +
                        "    varying highp vec2 textureCoordinate;\n" +
                        "\n" +
                        "    void main() {\n" +
                        "\n" +
                        "        gl_Position = position;\n" +
                        "        textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "    }";

                // Horizontal and vertical Sobel sums give a per-channel magnitude. The output is 1
                // - (1 - sobel.r), which is the red magnitude, in all four channels, so flat areas
                // come out transparent black and edges opaque. A sharp black-to-white step gives
                // 4, beyond the 0 to 1 range of a normalized colour buffer.
                fragmentSource = "uniform sampler2D inputImageTexture;\n" +
                        "    uniform highp float imageWidth;\n" +
                        "    uniform highp float imageHeight;\n" +
                        "    varying highp vec2 textureCoordinate;\n" +
                        "\n" +
                        "    void make_kernel(inout highp vec4 n[9], sampler2D tex, highp vec2 coord)\n" +
                        "    {\n" +
                        "        highp float w = 1.0 / imageWidth;\n" +
                        "        highp float h = 1.0 / imageHeight;\n" +
                        "\n" +
                        "        n[0] = texture2D(tex, coord + vec2( -w, -h));\n" +
                        "        n[1] = texture2D(tex, coord + vec2(0.0, -h));\n" +
                        "        n[2] = texture2D(tex, coord + vec2(  w, -h));\n" +
                        "        n[3] = texture2D(tex, coord + vec2( -w, 0.0));\n" +
                        "        n[4] = texture2D(tex, coord);\n" +
                        "        n[5] = texture2D(tex, coord + vec2(  w, 0.0));\n" +
                        "        n[6] = texture2D(tex, coord + vec2( -w, h));\n" +
                        "        n[7] = texture2D(tex, coord + vec2(0.0, h));\n" +
                        "        n[8] = texture2D(tex, coord + vec2(  w, h));\n" +
                        "    }\n" +
                        "\n" +
                        "\n" +
                        "    void main() {\n" +
                        "        highp vec4 n[9];\n" +
                        "        make_kernel( n, inputImageTexture , textureCoordinate );\n" +
                        "\n" +
                        "        highp vec4 sobel_edge_h = n[2] + (2.0*n[5]) + n[8] - (n[0] + (2.0*n[3]) + n[6]);\n" +
                        "        highp vec4 sobel_edge_v = n[0] + (2.0*n[1]) + n[2] - (n[6] + (2.0*n[7]) + n[8]);\n" +
                        "        highp vec4 sobel = sqrt((sobel_edge_h * sobel_edge_h) + (sobel_edge_v * sobel_edge_v));\n" +
                        "\n" +
                        "        highp vec4 color =  vec4( 1.0 - sobel.rgb, 1.0 );\n" +
                        "\n" +
                        "        gl_FragColor = vec4(1.0 - color.r); // making mask transparent\n" +
                        "\n" +
                        "\n" +
                        "    }";
                break;
            // Plain copy shader for every other theme, including 0 and negative values.
            default:
                fragmentSource = "precision mediump float;\n" +
                        "varying vec2 vTextureCoord;\n" +
                        "uniform sampler2D inputTexture;\n" +
                        "void main() {\n" +
                        "  gl_FragColor = texture2D(inputTexture, vTextureCoord);\n" +
                        "}\n";

                // The attribute names here are aPosition and aTextureCoord, not position and
                // inputTextureCoordinate, so a caller that looks up the latter, such as
                // EffectBlendFilter.initialize, gets -1 and throws.
                vertexSource = "attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "varying vec2 vTextureCoord;\n" +
                        "void main() {\n" +
                        "  gl_Position = aPosition;\n" +
                        "  vTextureCoord = aTextureCoord.xy;\n" +
                        "}\n";
                break;


        }
    }
}
