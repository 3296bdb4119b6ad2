/*
 * Draws a bitmap watermark over a frame in two OpenGL ES 2.0 passes. The constructor works out the
 * watermark's on-screen size and quad corners for the given rotation and fills the vertex buffers.
 * createResources, which needs a current GL context, then builds the shader program, the scaled
 * watermark texture and an offscreen framebuffer with its texture. For each frame,
 * drawWatermarkToTemp paints only the watermark quad into a cleared framebuffer. compositeToTarget
 * then mixes that texture over a caller's background texture onto the default framebuffer,
 * weighted by the watermark's alpha.
 */
package app.export;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import androidx.appcompat.app.AppCompatActivity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import app.glutil.GlUtil;
import app.video.editor.AppState;
import com.cyvitix.addmusictovideos.R;

public final class WatermarkRenderer {
	public int backgroundTextureLocation;
	public final AppCompatActivity activity;
	public int inputTextureLocation;
	public boolean initialized;
	public int modeLocation;
	public int positionLocation;
	public int program;
	public int texCoordLocation;
	/**
	 * These start as the bitmap's pixel size and the constructor overwrites them with the
	 * on-screen size, which createResources uses to scale the bitmap.
	 */
	public int watermarkWidth;
	public int watermarkHeight;
	/**
	 * Size of the offscreen texture, and the frame size that the layout is computed against.
	 */
	public final int viewWidth;
	public final int viewHeight;
	/**
	 * Each array holds one GL name, generated in createResources; tempTextures[0] becomes the
	 * color attachment of framebuffers[0].
	 */
	public final int[] framebuffers;
	public final int[] tempTextures;
	/**
	 * Each buffer holds four 2D vertices: the draw pair places the watermark quad and the final
	 * pair covers the whole target.
	 */
	public final FloatBuffer drawPositionBuffer;
	public final FloatBuffer drawTexCoordBuffer;
	public final FloatBuffer finalPositionBuffer;
	public final FloatBuffer finalTexCoordBuffer;
	public final int[] watermarkTextures = new int[1];
	public WatermarkRenderer(AppCompatActivity activity, int viewWidth, int viewHeight, int rotation) {
		framebuffers = new int[1];
		tempTextures = new int[1];
		this.activity = activity;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		// The bitmap is decoded here only to read its natural size, so the on-screen height keeps
		// the bitmap's aspect ratio.
		Bitmap bitmap1 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.watermark);
		this.watermarkWidth = bitmap1.getWidth();
		this.watermarkHeight = bitmap1.getHeight();
		float[] watermarkPos = new float[8];
		int videoWidth = viewWidth;
		int videoHeight = viewHeight;
		int wmOnScreenSize;
		int rotatedWmWidth;
		int rotatedWmHeight;
		int footerHeight;
		if (rotation == 0 || rotation==180) {
			// Width scales with the frame at 448/1920 with a floor of 120 pixels: a 1920-wide
			// frame gives 448, while a 480-wide frame gives 112, which is raised to 120.
			wmOnScreenSize = Math.max((int) (videoWidth * 448.0 / 1920.0), 120);
			rotatedWmWidth = wmOnScreenSize;
			// Integer math truncates; for an 896x200 bitmap at width 448 this gives 100.
			rotatedWmHeight = rotatedWmWidth * watermarkHeight / watermarkWidth;
			// Gap from the right and top edges: 70 pixels at width 1920, scaled by the width even
			// where it is later divided by the height.
			int wmSideMargin = (int) (70 * videoWidth / 1920.0D);
			watermarkWidth = wmOnScreenSize;
			watermarkHeight = rotatedWmHeight;
			int wmRight = videoWidth - wmSideMargin;

			// Normalized corners for a 1920x1080 frame with the 448x100 quad: left
			// 1402/1920≈0.730, right 1850/1920≈0.964, top 70/1080≈0.065, bottom 170/1080≈0.157.
			float wmLeft2 = (wmRight - wmOnScreenSize) / (float) videoWidth;
			float wmTop2 = wmSideMargin / (float) videoHeight;
			float wmRight2 = wmRight / (float) videoWidth;
			float wmBottom2 = (wmSideMargin + rotatedWmHeight) / (float) videoHeight;

			// Only 180 reaches here. Mirroring both axes moves the quad to the opposite corner,
			// and because the texture coordinates stay with the same vertices, the bitmap is drawn
			// turned by 180 degrees.
			if(rotation!=0){
				wmLeft2= 1 - wmLeft2;
				wmTop2= 1 - wmTop2;
				wmRight2= 1 - wmRight2;
				wmBottom2=1-wmBottom2;
			}

			// Map from [0, 1] to clip space [-1, 1]
			float wmLeft2Adj = (float) ((wmLeft2 - 0.5) * 2.0D);
			float wmRight2Adj = (float) ((wmRight2 - 0.5) * 2.0D);
			float wmTop2Adj = (float) ((wmTop2 - 0.5) * 2.0D);
			float wmBottom2Adj = (float) ((wmBottom2 - 0.5) * 2.0D);
			// Strip order is (left,bottom), (left,top), (right,bottom), (right,top), so with the
			// texture coordinates below, s runs left to right and t runs from top edge to bottom
			// edge. The example gives x 0.460..0.927 and y -0.870..-0.685.
			watermarkPos[0] = wmLeft2Adj;
			watermarkPos[1] = wmBottom2Adj;
			watermarkPos[2] = wmLeft2Adj;
			watermarkPos[3] = wmTop2Adj;
			watermarkPos[4] = wmRight2Adj;
			watermarkPos[5] = wmBottom2Adj;
			watermarkPos[6] = wmRight2Adj;
			watermarkPos[7] = wmTop2Adj;
		}
		else {
			// Any rotation other than 0 and 180 lands here, and only 270 is mirrored below. Width
			// and margin follow the frame height, at the same ratios but with no 120 minimum.
			rotatedWmWidth = (int) (videoHeight * 448.0 / 1920.0);
			rotatedWmHeight = watermarkHeight * rotatedWmWidth / watermarkWidth;
			footerHeight = (int) (70 * videoHeight / 1920.0D);
			// When this global flag is set, the width follows the frame width with the 120 floor,
			// as in the other branch, while the margin still follows the height.
			if (AppState.instance.watermarkOnScreen) {
				rotatedWmWidth = Math.max((int) (videoWidth * 448.0 / 1920.0), 120);
				rotatedWmHeight = watermarkHeight * rotatedWmWidth / watermarkWidth;
			}

			watermarkWidth = rotatedWmWidth;
			watermarkHeight = rotatedWmHeight;
			// The quad sits footerHeight in from the right edge and from the edge at larger y.
			int wmRight = videoWidth - footerHeight;

			float wmRight2 = wmRight / (float) videoWidth;
			// The horizontal extent is the scaled bitmap height and the vertical extent its width,
			// because the vertex order below lays the bitmap on its side.
			float wmLeft2 = (wmRight - rotatedWmHeight) / (float) videoWidth;
			int wmBottom = videoHeight - footerHeight;
			float wmTop2 = (wmBottom - rotatedWmWidth) / (float) videoHeight;
			float wmBottom2 = wmBottom / (float) videoHeight;
			// Mirroring both axes for 270 moves the quad to the opposite corner and turns the
			// image 180 degrees relative to the unmirrored case.
			if (rotation == 270) {
				wmRight2 = 1 - wmRight2;
				wmTop2 = 1 - wmTop2;
				wmLeft2 = 1 - wmLeft2;
				wmBottom2 = 1 - wmBottom2;
			}

			wmRight2 = (float) ((wmRight2 - 0.5) * 2.0);
			wmLeft2 = (float) ((wmLeft2 - 0.5) * 2.0);
			wmTop2 = (float) ((wmTop2 - 0.5) * 2.0);
			wmBottom2 = (float) ((wmBottom2 - 0.5) * 2.0);

			// Strip order is (left,top), (right,top), (left,bottom), (right,bottom). With the same
			// texture coordinates, s now runs vertically and t horizontally, which transposes the
			// bitmap onto the quad.
			watermarkPos[0] = wmLeft2;
			watermarkPos[1] = wmTop2;
			watermarkPos[2] = wmRight2;
			watermarkPos[3] = wmTop2;
			watermarkPos[4] = wmLeft2;
			watermarkPos[5] = wmBottom2;
			watermarkPos[6] = wmRight2;
			watermarkPos[7] = wmBottom2;

		}
		float[] positionData = new float[8];
		float[] texCoordData = new float[8];
		float[] texCoordDataFinal = new float[8];
		float[] positionDataFinal = new float[8];
		positionData[0] = watermarkPos[0];
		positionData[1] = watermarkPos[1];
		positionData[2] = watermarkPos[2];
		positionData[3] = watermarkPos[3];
		positionData[4] = watermarkPos[4];
		positionData[5] = watermarkPos[5];
		positionData[6] = watermarkPos[6];
		positionData[7] = watermarkPos[7];
		texCoordData[0] = 0.0F;
		texCoordData[1] = 0.0F;
		texCoordData[2] = 0.0F;
		texCoordData[3] = 1.0F;
		texCoordData[4] = 1.0F;
		texCoordData[5] = 0.0F;
		texCoordData[6] = 1.0F;
		texCoordData[7] = 1.0F;
		// The full-target quad maps each corner to the same corner of the sampled textures, so the
		// composite pass spreads the offscreen texture and the background over the whole target.
		positionDataFinal[0] = -1.0F;
		positionDataFinal[1] = -1.0F;
		positionDataFinal[2] = 1.0F;
		positionDataFinal[3] = -1.0F;
		positionDataFinal[4] = -1.0F;
		positionDataFinal[5] = 1.0F;
		positionDataFinal[6] = 1.0F;
		positionDataFinal[7] = 1.0F;
		texCoordDataFinal[0] = 0.0F;
		texCoordDataFinal[1] = 0.0F;
		texCoordDataFinal[2] = 1.0F;
		texCoordDataFinal[3] = 0.0F;
		texCoordDataFinal[4] = 0.0F;
		texCoordDataFinal[5] = 1.0F;
		texCoordDataFinal[6] = 1.0F;
		texCoordDataFinal[7] = 1.0F;


		// Direct native-order buffers of 8 floats at 4 bytes each. position(0) rewinds each buffer
		// after put so that drawing reads from the first vertex.
		this.drawPositionBuffer = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		this.drawPositionBuffer.put(positionData).position(0);
		this.drawTexCoordBuffer = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		this.drawTexCoordBuffer.put(texCoordData).position(0);
		this.finalPositionBuffer = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		this.finalPositionBuffer.put(positionDataFinal).position(0);

		this.finalTexCoordBuffer = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		this.finalTexCoordBuffer.put(texCoordDataFinal).position(0);
		// Stays false until createResources completes.
		this.initialized = false;
	}

	/**
	 * Must run on the thread that holds the GL context, after construction and before either draw
	 * method.
	 */
	public final void createResources() {
		final String watermarkVertexShader = "attribute vec4 a_Position;\nattribute vec2 a_TexCoordinate;\nvarying vec2 v_texCoord;\n" +
				"\nvoid main()\n{\n" +
				"\n" +
				"\t\tgl_Position =  a_Position;\n" +
				"\t\tv_texCoord = a_TexCoordinate;\n" +
				"" +
				"\n}";

		// Mode 0 copies the input texture. Mode 1 mixes background and input by the input's alpha,
		// so alpha 0 leaves the background unchanged and alpha 1 shows only the watermark.
		final String watermarkFragmentShader = "precision highp float;\n" +
				"" +
				"uniform sampler2D u_inputTexture;\n" +
				"uniform sampler2D u_backgroundTexture;\n" +
				"uniform int mode;\n" +
				"varying vec2 v_texCoord;\n" +
				"\n" +
				"void main() {\n" +
				"    if (mode == 0) {\n" +
				"        //simple pass\n" +
				"        gl_FragColor = texture2D(u_inputTexture, v_texCoord);\n" +
				"    }\n" +
				"    else {\n" +
				"        //overlay\n" +
				"        vec4 B = texture2D( u_inputTexture, v_texCoord );\n" +
				"        vec4 A = texture2D( u_backgroundTexture, v_texCoord );\n" +
				"        gl_FragColor = mix(A, B, B.a);" +
				"    }\n" +
				"}";
		// Locations are looked up by the names in the shader strings above. A name that differs
		// yields -1, and GL then ignores the attribute or uniform.
		this.program = GlUtil.createProgram(watermarkVertexShader, watermarkFragmentShader);
		this.positionLocation = GLES20.glGetAttribLocation(this.program, "a_Position");
		this.texCoordLocation = GLES20.glGetAttribLocation(this.program, "a_TexCoordinate");
		this.inputTextureLocation = GLES20.glGetUniformLocation(this.program, "u_inputTexture");
		this.backgroundTextureLocation = GLES20.glGetUniformLocation(this.program, "u_backgroundTexture");
		this.modeLocation = GLES20.glGetUniformLocation(this.program, "mode");
		GlUtil.checkGlError("program creation");

		int[] texture = watermarkTextures;
		GLES20.glGenTextures(1, texture, 0);

		Bitmap bitmap = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.watermark);
		// The bitmap is decoded again and scaled, with filtering, to the size the constructor
		// computed.
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, this.watermarkWidth, this.watermarkHeight, true);
		bitmap.getWidth();
		bitmap.getHeight();
		scaledBitmap.getWidth();
		scaledBitmap.getHeight();
		GlUtil.uploadTexture(scaledBitmap, texture[0]);
		// For a power-of-two size the minification filter is set before generating mipmaps, so
		// the scaled-down watermark samples from the generated levels. Other sizes use linear
		// filtering with edge clamping, which OpenGL ES 2.0 requires for them.
		if (isPowerOfTwo(scaledBitmap.getWidth()) && isPowerOfTwo(scaledBitmap.getHeight())) {
			GLES20.glTexParameteri(3553, 10241, 9987);
			GLES20.glGenerateMipmap(3553);
		} else {
			GLES20.glTexParameteri(3553, 10241, 9729);
			GLES20.glTexParameteri(3553, 10242, 33071);
			GLES20.glTexParameteri(3553, 10243, 33071);
		}
		GlUtil.checkGlError("load watermark texture");

		// Offscreen target: a viewWidth by viewHeight RGBA texture with linear filtering and edge
		// clamping, attached as color attachment 0.
		int[] temporaryFramebuffer = this.framebuffers;
		GLES20.glGenFramebuffers(1, temporaryFramebuffer, 0);
		int[] temporaryTexture = this.tempTextures;
		GLES20.glGenTextures(1, temporaryTexture, 0);
		GLES20.glBindFramebuffer(36160, temporaryFramebuffer[0]);
		GLES20.glBindTexture(3553, temporaryTexture[0]);
		GLES20.glTexParameterf(3553, 10241, 9729.0F);
		GLES20.glTexParameterf(3553, 10240, 9729.0F);
		GLES20.glTexParameterf(3553, 10242, 33071.0F);
		GLES20.glTexParameterf(3553, 10243, 33071.0F);
		// Null data only allocates the storage; the clear below sets its contents.
		GLES20.glTexImage2D(3553, 0, 6408, this.viewWidth, this.viewHeight, 0, 6408, 5121, null);
		GLES20.glFramebufferTexture2D(36160, 36064, 3553, temporaryTexture[0], 0);
		// The texture is cleared to fully transparent, and this framebuffer stays bound when the
		// method returns.
		GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
		GLES20.glClear(16384);
		GlUtil.checkGlError("Temporary texture created");
		this.initialized = true;
	}

	/**
	 * value & (value - 1) clears the lowest set bit, so the result is zero only when one bit is
	 * set: 256 & 255 = 0, but 200 & 199 = 192. The value > 0 test rejects zero and negatives.
	 */
	private static boolean isPowerOfTwo(int value) {
		return value > 0 && (value & (value - 1)) == 0;
	}


	/**
	 * The caller must pass framebuffers[0] for compositeToTarget to see the result. Every pixel
	 * outside the quad stays transparent after the clear.
	 */
	public final void drawWatermarkToTemp(int framebuffer) {
		GLES20.glEnable(GLES20.GL_BLEND);
		// ONE, ZERO writes source pixels unchanged, alpha included, and blending remains enabled
		// after the method returns.
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
		GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		GLES20.glUseProgram(this.program);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.watermarkTextures[0]);
		GLES20.glUniform1i(this.inputTextureLocation, 0);
		GLES20.glUniform1i(this.modeLocation, 0);
		GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, 0, this.drawPositionBuffer);
		GLES20.glEnableVertexAttribArray(this.positionLocation);
		GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, this.drawTexCoordBuffer);
		GLES20.glEnableVertexAttribArray(this.texCoordLocation);
		// Four vertices drawn as a strip form the quad's two triangles.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glDisableVertexAttribArray(this.positionLocation);
		GLES20.glDisableVertexAttribArray(this.texCoordLocation);
		GlUtil.checkGlError("render watermark into temp");
	}

	/**
	 * Reads only backgroundTexture[0]. Where the watermark pass left alpha 0, the background shows
	 * through unchanged.
	 */
	public final void compositeToTarget(int[] backgroundTexture) {
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		// With blending off, the mixed color replaces the cleared target outright.
		GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glUseProgram(this.program);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.tempTextures[0]);
		GLES20.glUniform1i(this.inputTextureLocation, 0);
		// The background sits on unit 1, and GL_TEXTURE1 is still the active unit after return.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, backgroundTexture[0]);
		GLES20.glUniform1i(this.backgroundTextureLocation, 1);
		GLES20.glUniform1i(this.modeLocation, 1);
		GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, 0, this.finalPositionBuffer);
		GLES20.glEnableVertexAttribArray(this.positionLocation);
		GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, this.finalTexCoordBuffer);
		GLES20.glEnableVertexAttribArray(this.texCoordLocation);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glDisableVertexAttribArray(this.positionLocation);
		GLES20.glDisableVertexAttribArray(this.texCoordLocation);
		GLES20.glDisable(GLES20.GL_BLEND);
		GlUtil.checkGlError("render final of watermark");
	}


}
