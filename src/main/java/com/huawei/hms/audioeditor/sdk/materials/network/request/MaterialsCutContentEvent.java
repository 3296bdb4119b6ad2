/*
 * Describes one paged content query: the column to read and, optionally, a menu id, the page
 * window given by offset and count, the force-network flag, and an optional search keyword. The
 * four-argument constructor sets the column and paging fields only.
 */
package com.huawei.hms.audioeditor.sdk.materials.network.request;

import com.huawei.hms.audioeditor.sdk.util.KeepOriginal;

/**
 * 获取素材订阅内容请求实体
 */
@KeepOriginal
public class MaterialsCutContentEvent {

    private String materialMenuId;

    private String columnId;

    /**
     * 偏移量
     */
    private int offset;

    /**
     * 个数
     */
    private int count;

    /**
     * 强制刷新
     */
    private boolean isForceNetwork;

    private String keyword;

    public MaterialsCutContentEvent() {
    }

    /**
     * This constructor leaves materialMenuId and keyword null; set them through their setters when
     * they are needed.
     */
    public MaterialsCutContentEvent(String columnId, int offset, int count, boolean isForceNetwork) {
        this.columnId = columnId;
        this.offset = offset;
        this.count = count;
        this.isForceNetwork = isForceNetwork;
    }

    public String getColumnId() {
        return columnId;
    }

    public int getCount() {
        return count;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getMaterialMenuId() {
        return materialMenuId;
    }

    public int getOffset() {
        return offset;
    }

    public boolean isForceNetwork() {
        return isForceNetwork;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * The getter is isForceNetwork and the setter is setForceNetwork, so JavaBeans tools see this
     * as a boolean property named forceNetwork.
     */
    public void setForceNetwork(boolean forceNetwork) {
        isForceNetwork = forceNetwork;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setMaterialMenuId(String materialMenuId) {
        this.materialMenuId = materialMenuId;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public String toString() {
        // materialMenuId and keyword are left out, so logs of this event do not show them.
        return "MaterialsCutContentEvent{"
                + "columnId='" + columnId + '\''
                + ", offset=" + offset
                + ", count=" + count
                + ", isForceNetwork=" + isForceNetwork
                + '}';
    }
}
