/*
 * Bundles a list of material ids for a content-details lookup. The list-taking constructor and the
 * setter store the reference as passed, without copying, so later changes to the caller's list
 * show up here.
 */
package com.huawei.hms.audioeditor.sdk.materials.network.request;

import com.huawei.hms.audioeditor.sdk.util.KeepOriginal;

import java.util.List;

@KeepOriginal
public class MaterialsCutContentDetailsEvent {

    private List<String> materialsId;

    public MaterialsCutContentDetailsEvent() {
    }

    public MaterialsCutContentDetailsEvent(List<String> materialsId) {
        this.materialsId = materialsId;
    }

    public List<String> getMaterialsId() {
        return materialsId;
    }

    public void setMaterialsId(List<String> materialsId) {
        this.materialsId = materialsId;
    }

    @Override
    public String toString() {
        return "MaterialsCutContentDetailsEvent{"
                + "materialsId=" + materialsId
                + '}';
    }
}
