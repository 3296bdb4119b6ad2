/*
 * Holds one page of material content results: the item list, a total count and an int flag that
 * marks whether more pages follow. The flag is kept as the raw int it was given, and
 * getHasNextPage turns it into a boolean by comparing it with HAS_NEXT_PAGE.
 */
package com.huawei.hms.audioeditor.sdk.materials.network.response;

import com.huawei.hms.audioeditor.sdk.materials.bean.MaterialsCutContent;
import com.huawei.hms.audioeditor.sdk.util.KeepOriginal;

import java.util.List;

@KeepOriginal
public class MaterialsCutContentResp {

    /**
     * 有下一页数据
     */
    public static final int HAS_NEXT_PAGE = 1;

    /**
     * 没有下一页数据
     */
    public static final int NULL_NEXT_PAGE = 0;

    /**
     * 有下一页
     */
    private int hasNextPage;

    /**
     * materials content list
     */
    private List<MaterialsCutContent> materialList;

    /**
     * 总数
     */
    private int total;

    public MaterialsCutContentResp() {
    }

    public List<MaterialsCutContent> getContentList() {
        return materialList;
    }

    public boolean getHasNextPage() {
        // Only the value 1 counts as true. Both 0 and any other value, such as 2 or -1, read as no
        // next page.
        return hasNextPage == HAS_NEXT_PAGE;
    }

    public int getTotal() {
        return total;
    }

    public void setContentList(List<MaterialsCutContent> contentList) {
        this.materialList = contentList;
    }

    public void setHasNextPage(int hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        // total is not included in the printed text.
        return "MaterialsCutContentResp{"
                + "materialsCutContentList=" + materialList
                + ", hasNextPage=" + hasNextPage
                + '}';
    }
}
