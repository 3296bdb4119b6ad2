/*
 * Holds the material menu list from a menu reply, on top of the shared cloud-response fields that
 * BaseCloudResp provides.
 */
package com.huawei.hms.audioeditor.sdk.materials.network.inner.resp.material.menu;

import com.huawei.hms.audioeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.audioeditor.sdk.materials.bean.MaterialMenu;
import com.huawei.hms.audioeditor.sdk.util.KeepOriginal;

import java.util.List;

@KeepOriginal
public class MaterialMenuResp extends BaseCloudResp {
    /**
     * Stays null until setMenuList is called or a parser fills it, so check it before iterating.
     */
    private List<MaterialMenu> menuList;

    public List<MaterialMenu> getMenuList() {
        return menuList;
    }

    public void setMenuList(List<MaterialMenu> menuList) {
        this.menuList = menuList;
    }

    @Override
    public String toString() {
        return "MaterialMenuResp{" + "menuList=" + menuList + '}';
    }
}
