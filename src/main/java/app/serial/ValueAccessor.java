/*
 * Reads one value per call, by primitive kind, string or a_2-typed object. getReader, getSize and
 * withState take a g_2 descriptor and yield a ValueDecoder, a count or another accessor for nested
 * data.
 */
package app.serial;

import app.types.a_2;

import ga.g_2;

public interface ValueAccessor {

    public boolean isSet();

    public byte getByte();

    public ValueDecoder getReader(g_2 descriptor);

    public int getInt();

    public long getLong();

    public short getShort();

    public float getFloat();

    public double getDouble();

    public boolean getBoolean();

    public char getChar();

    public Object getObject(a_2 fieldType);

    public String getString();

    public int getSize(g_2 descriptor);

    public ValueAccessor withState(g_2 descriptor);

}
