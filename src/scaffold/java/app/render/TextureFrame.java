// SCAFFOLD: stands for the textures an effect blend draws from (missing from the tree) until the
// effect renderers are written; the members EffectBlendFilter.draw reads.
package app.render;

import app.adapter.RenderInput;
import app.gl.GlTexture;

public class TextureFrame extends RenderInput {
    public GlTexture smallOutline;
    public GlTexture bigOutline;
    public Object videoFrame;
}
