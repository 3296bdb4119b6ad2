/*
 * BlockConfigBase subclass that passes all eight constructor arguments up and returns constants:
 * getSizeFor gives 156 for 8 or less, otherwise 155, and getLimit gives 10.
 */
package app.graphics.path;

public final class BlockConfig extends BlockConfigBase {

    public BlockConfig(int i, int i2, int i3, int i4, int i5, int i6, int i7, boolean z) {
        super(i, i2, i3, i4, i5, i6, i7, z);
    }

    @Override
    public final int getSizeFor(int i) {

        return i <= 8 ? 156 : 155;
    }

    @Override
    public final int getLimit() {

        return 10;
    }
}
