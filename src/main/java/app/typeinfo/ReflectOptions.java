/*
 * Immutable bundle of member flags plus three links to other ReflectOptions. The constructor's
 * defaultsMask substitutes fixed values for chosen arguments, and the static block uses it to
 * build a shared defaults instance on top of a base instance.
 */
package app.typeinfo;

public final class ReflectOptions {
	public final boolean isAbstract;

	public final boolean isOpen;

	public final boolean isFinal;

	public final boolean isLateinit;

	public final boolean isInline;

	public final ReflectOptions parent;

	public final boolean isNullable;

	public final ReflectOptions superOptions;

	public final ReflectOptions declaredOptions;

	public final boolean isSynthetic;

	// each set bit of defaultsMask replaces the matching argument with its default
	public ReflectOptions(boolean isAbstract, boolean isOpen,
			boolean isFinal, boolean isLateinit,
			boolean isInline,
			ReflectOptions extendedBy, boolean isNullable,
			ReflectOptions superOptions,
			ReflectOptions declaredOptions, boolean isSynthetic,
			int defaultsMask) {
		if ((defaultsMask & 1) != 0) {
			isAbstract = true;
		}
		if ((defaultsMask & 2) != 0) {
			isOpen = true;
		}
		if ((defaultsMask & 4) != 0) {
			isFinal = false;
		}
		if ((defaultsMask & 8) != 0) {
			isLateinit = false;
		}
		if ((defaultsMask & 0x10) != 0) {
			isInline = false;
		}
		if ((defaultsMask & 0x20) != 0) {
			extendedBy = null;
		}
		// The 0x80 and 0x100 bits copy extendedBy after the 0x20 bit may have cleared it, so with
		// all three bits set both links end up null.
		boolean nullable = (defaultsMask & 0x40) != 0 ? true : isNullable;
		ReflectOptions superOpts = (defaultsMask & 0x80) != 0 ? extendedBy : superOptions;
		ReflectOptions declaredOpts = (defaultsMask & 0x100) != 0 ? extendedBy : declaredOptions;
		boolean synthetic = (defaultsMask & 0x200) != 0 ? false : isSynthetic;
		this.isAbstract = isAbstract;
		this.isOpen = isOpen;
		this.isFinal = isFinal;
		this.isLateinit = isLateinit;
		this.isInline = isInline;
		this.parent = extendedBy;
		this.isNullable = nullable;
		this.superOptions = superOpts;
		this.declaredOptions = declaredOpts;
		this.isSynthetic = synthetic;
	}

	static {
		boolean isAbstract = false;
		boolean isOpen = false;
		boolean isFinal = false;
		boolean isLateinit = false;
		boolean isInline = false;
		ReflectOptions extendedBy = null;
		boolean isNullable = false;
		ReflectOptions superOptions = null;
		ReflectOptions declaredOptions = null;
		boolean isSynthetic = false;
		// Mask 1023 sets all ten bits, so base gets isAbstract, isOpen and isNullable true, every
		// other flag false and all three links null.
		ReflectOptions base = new ReflectOptions(
				isAbstract, isOpen, isFinal, isLateinit, isInline, extendedBy,
				isNullable, superOptions, declaredOptions, isSynthetic, 1023);
		// Mask 988 sets bits 0x4 through 0x10 and 0x40 through 0x200 but not 0x20. So defaults
		// keeps base as parent, copies it into superOptions and declaredOptions, sets isNullable
		// true and leaves the other flags false.
		defaults = new ReflectOptions(false, false, false, false, false,
				base, false, (ReflectOptions) null,
				(ReflectOptions) null, false, 988);

	}

	public final static ReflectOptions defaults;


}
