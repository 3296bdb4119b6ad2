package app.render;

import app.adapter.RenderInput;
import app.gl.GlTexture;

/**
 * What an effect blend draws from (EffectBlendFilter.draw): the object's small and big outline
 * masks and the video frame.
 */
public class TextureFrame extends RenderInput {
    public GlTexture smallOutline;
    public GlTexture bigOutline;
    public GlTexture videoFrame;
}
