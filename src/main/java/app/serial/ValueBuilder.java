/*
 * Write-side counterpart of ValueAccessor, with one write method per primitive kind plus strings,
 * setField for an a_2-typed value and writeSize for a descriptor and index. mergeFrom and
 * newReader hand back a ValueBuilder or a StepHandler for a g_2 descriptor.
 */
package app.serial;

import P7.c_2;

import app.types.a_2;

import ga.g_2;

public interface ValueBuilder {

    public ValueBuilder mergeFrom(g_2 descriptor);

    public c_2 getDescriptor();

    public void writeByte(byte value);

    public void writeShort(short value);

    public void writeInt(int size);

    public void writeFloat(float value);

    public void writeDouble(double value);

    public void setField(a_2 fieldType, Object type);

    public void clear();

    public void writeLong(long value);

    public void writeBoolean(boolean value);

    public void writeString(String value);

    public void writeSize(g_2 descriptor, int index);

    public StepHandler newReader(g_2 descriptor);

    public void writeChar(char paramChar);

}
