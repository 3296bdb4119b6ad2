package com.huawei.hms.audioeditor.sdk.remix;

import com.huawei.hms.audioeditor.sdk.util.KeepOriginal;

/**
 *  3D Remix setting
 *
 */
@KeepOriginal
public class HAE3DRemixSetting {
    /**
     * Remix Type.
     */
    @KeepOriginal
    public enum RemixType {
        /** ultra surround */
        ULTRA_SURROUND,
        /** dynamic beat */
        DYNAMIC_BEAT,
        /** immersion*/
        IMMERSION_3D
    }

    /**
     * All fields are set only through the constructor, so a setting is immutable once built.
     */
    private RemixType mRemixType;

    private String mRemixPath;

    /**
     * Together with mRemixOutName, this gives where the remix result is written.
     */
    private String mRemixOutDir;

    /**
     * Includes the file name extension.
     */
    private String mRemixOutName;

    /**
     * Gets the output directory of the remix file.
     *
     * @return output directory
     */
    public String getRemixOutDir() {
        return mRemixOutDir;
    }

    /**
     * Gets the output file name (including the file name extension).
     *
     * @return Output file name
     */
    public String getRemixOutName() {
        return mRemixOutName;
    }
    /**
     * Gets the path of the material to be edited.
     *
     * @return Material path
     */
    public String getRemixPath() {
        return mRemixPath;
    }

    /**
     * Get Type.
     *
     * @return Remix Type
     */
    public RemixType getRemixType() {
        return mRemixType;
    }

    /**
     * Constructor.
     *
     * @param remixType Remix type.
     * @param remixPath Material path.
     * @param remixOutDir Output directory.
     * @param remixOutName Output file name.
     */
    public HAE3DRemixSetting(RemixType remixType, String remixPath, String remixOutDir, String remixOutName) {
        // No validation happens here; start3DRemixTask rejects a null type or a missing input
        // path.
        this.mRemixType = remixType;
        this.mRemixPath = remixPath;
        this.mRemixOutDir = remixOutDir;
        this.mRemixOutName = remixOutName;
    }

    /**
     * toString.
     *
     * @return Text form of this setting.
     */
    @Override
    public String toString() {
        return "HAE3DRemixSetting{" +
                "mRemixType=" + mRemixType +
                ", mRemixPath='" + mRemixPath + '\'' +
                ", mRemixOutDir='" + mRemixOutDir + '\'' +
                ", mRemixOutName='" + mRemixOutName + '\'' +
                '}';
    }

    /**
     * Builder.
     */
    @KeepOriginal
    public static class Builder {
        /**
         * Fields left unset stay null, and build passes them through unchanged.
         */
        private RemixType mRemixType;

        private String mRemixPath;

        private String mRemixOutDir;

        private String mRemixOutName;

        public Builder() { }

        public Builder setRemixType(RemixType remixType) {
            this.mRemixType = remixType;
            return this;
        }

        public Builder setRemixPath(String remixPath) {
            this.mRemixPath = remixPath;
            return this;
        }

        public Builder setRemixOutDir(String remixOutDir) {
            this.mRemixOutDir = remixOutDir;
            return this;
        }

        public Builder setRemixOutName(String remixOutName) {
            this.mRemixOutName = remixOutName;
            return this;
        }

        /**
         * build.
         *
         * @return HAE3DRemixSetting.
         */
        public HAE3DRemixSetting build() {
            // Each call creates a new, independent setting from the current builder values.
            return new HAE3DRemixSetting(mRemixType, mRemixPath, mRemixOutDir, mRemixOutName);
        }
    }
}
