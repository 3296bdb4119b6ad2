package app.adapter;

/**
 * What a GL program's draw reads: each program casts it to the input it draws (a texture to copy,
 * the textures of an effect blend).
 */
public class RenderInput {
}
