/*
 * Wraps the list of material columns from a column query. The list is stored and returned by
 * reference, so a caller that changes it also changes what this response holds. It stays null
 * until it is set.
 */
package com.huawei.hms.audioeditor.sdk.materials.network.response;

import com.huawei.hms.audioeditor.sdk.materials.bean.MaterialsCutColumn;
import com.huawei.hms.audioeditor.sdk.util.KeepOriginal;

import java.util.List;

@KeepOriginal
public class MaterialsCutColumnResp {

    private List<MaterialsCutColumn> materialsCutColumnList;

    public MaterialsCutColumnResp() {
    }

    public List<MaterialsCutColumn> getMaterialsCutColumnList() {
        return materialsCutColumnList;
    }

    public void setMaterialsCutColumnList(List<MaterialsCutColumn> materialsCutColumnList) {
        this.materialsCutColumnList = materialsCutColumnList;
    }

    @Override
    public String toString() {
        return "MaterialsCutColumnResp{"
                + "materialsCutColumnList=" + materialsCutColumnList
                + '}';
    }
}
