package com.bumptech.glide

import android.graphics.Bitmap
import android.opengl.GLES20
import app.glutil.GlUtil

/** The effect renderer's texture upload and GL error check (the project's own helpers, whatever their package). */
object e {
    /** Uploads [bitmap] into [texture] on texture unit [unit]; a missing bitmap leaves it as it is. */
    @JvmStatic
    fun E(bitmap: Bitmap?, texture: Int, unit: Int) {
        if (bitmap == null) return
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit)
        GlUtil.uploadTexture(bitmap, texture)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
    }

    /** Checks for a GL error after the step named [op] (the renderers' draw calls). */
    @JvmStatic
    fun c(op: String) = GlUtil.checkGlError(op)
}
