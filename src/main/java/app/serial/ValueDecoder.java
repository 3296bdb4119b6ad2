/*
 * Reads fields addressed by a descriptor and an index, with one method per primitive kind plus
 * strings, a_2-typed objects and messages. readSize gives a count for a descriptor, skip passes it
 * over, and readNested returns a ValueAccessor for one field.
 */
package app.serial;

import P7.c_2;

import app.types.a_2;

import ga.g_2;

import ia.f0_2;

public interface ValueDecoder {

    public int readInt(g_2 descriptor, int index);

    /**
     * This method, readFloat, readShort, readByte and readNested take an f0_2 descriptor, not a
     * g_2 one.
     */
    public char readChar(f0_2 descriptor, int index);



    public c_2 getDescriptor();

    public void skip(g_2 descriptor);

    public long readLong(g_2 descriptor, int index);

    public boolean readBoolean(g_2 descriptor, int index);

    public String readString(g_2 descriptor, int index);

    public Object readObject(g_2 descriptor, int index, a_2
            fieldType, Object type);

    public int readSize(g_2 descriptor);

    public ValueAccessor readNested(f0_2 descriptor, int index);

    public float readFloat(f0_2 descriptor, int index);

    public Object readMessage(g_2 descriptor, int index, a_2 fieldType, Object type);

    public double readDouble(g_2 descriptor, int index);

    public short readShort(f0_2 descriptor, int index);

    public byte readByte(f0_2 descriptor, int index);

}
