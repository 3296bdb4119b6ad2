/*
 * Receives plain values, enum values and entries, and nested annotations through a returned
 * MemberVisitor, closed by visitEnd.
 */
package app.typeinfo;

import o9.b_2;
import o9.f;

public interface ClassVisitor {

	public void visitValue(Object value);

	public MemberVisitor visitAnnotation(b_2 classId);

    public void visitEnd();

	public void visitEnum(t9.f value);

	public void visitEnumEntry(b_2 classId, f entryName);
}
