/*
 * Receives named members: constants, enum entries, inner class references and nested annotations.
 * visitField returns a ClassVisitor and visitAnnotation returns another MemberVisitor, so the two
 * visitor types nest.
 */
package app.typeinfo;

import o9.b_2;
import o9.f;

public interface MemberVisitor 
{
  
	public ClassVisitor visitField(f name);

    public void visitEnd();

	
	public void visitConstant(f name, Object value);

	public MemberVisitor visitAnnotation(b_2 classId, f name);

	public void visitEnumEntry(f name, t9.f value);

	public void visitInnerClass(f name, b_2 classId, f entryName);
}
