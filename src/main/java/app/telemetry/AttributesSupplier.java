/*
 * On invoke, returns either an ApiHolder's exporter options or a map of resource attributes,
 * chosen by the kind fixed at construction. For any kind other than 0, it reads device properties
 * from the holder and falls back to C_2.b when none are available. It then copies selected
 * $-prefixed keys into os.name, os.version, service.name and service.version entries, written over
 * a copy of the C_2.b entries.
 */
package app.telemetry;

import A8.a_2;

import app.checks.MultiModeCodec;

import attributes.AttributeKeys;

import device.DeviceInfoBinding;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import n8.p_2;

import o8.C_2;

public final class AttributesSupplier implements a_2 {
    public final int kind;
    public final ApiHolder config;

    public AttributesSupplier(ApiHolder apiHolder, int kind) {
        this.kind = kind;
        this.config = apiHolder;
    }

    @Override
    public final Object invoke() {
        ApiHolder holder = this.config;
        switch (this.kind) {
            case 0:
                // Kind 0 returns the exporter's options without building a map.
                return holder.exporter.options;
            default:
                // Builds the resource attributes from the device properties
                Set ignoredKeys = AttributeKeys.keys;
                MultiModeCodec codec = holder.codec;
                DeviceInfoBinding deviceInfo = holder.deviceInfo;
                Map attributes;
                // When deviceInfo is null, attributes stays null and the defaults map is read
                // instead.
                if (deviceInfo != null) {
                    attributes = (Map) ((p_2) deviceInfo.properties).getValue();
                } else {
                    attributes = null;
                }
                Map defaults = C_2.b;
                if (attributes == null) {
                    attributes = defaults;
                }
                LinkedHashMap result = new LinkedHashMap();
                // If codec is null, getClass throws NullPointerException here, before any result
                // is built.
                codec.getClass();
                // The defaults are copied first, so the keys written below replace any default
                // entries with the same name.
                result.putAll(defaults);
                Object rawOsName = attributes.get("$os_name");
                String osName;
                // Only String values are used; a value of any other type, or a missing key, counts
                // as absent.
                if (rawOsName instanceof String) {
                    osName = (String) rawOsName;
                } else {
                    osName = null;
                }
                if (osName != null) {
                    result.put("os.name", osName);
                }
                Object rawOsVersion = attributes.get("$os_version");
                String osVersion;
                if (rawOsVersion instanceof String) {
                    osVersion = (String) rawOsVersion;
                } else {
                    osVersion = null;
                }
                if (osVersion != null) {
                    result.put("os.version", osVersion);
                }
                Object rawNamespace = attributes.get("$app_namespace");
                String serviceNamespace;
                if (rawNamespace instanceof String) {
                    serviceNamespace = (String) rawNamespace;
                } else {
                    serviceNamespace = null;
                }
                // service.name is always written and falls back to unknown_service, while the
                // other three keys are written only when present. Example: properties holding only
                // $app_version "2.1" give service.name unknown_service and service.version 2.1,
                // plus the defaults.
                result.put("service.name", serviceNamespace == null ? "unknown_service" : serviceNamespace);
                Object rawAppVersion = attributes.get("$app_version");
                String appVersion;
                if (rawAppVersion instanceof String) {
                    appVersion = (String) rawAppVersion;
                } else {
                    appVersion = null;
                }
                if (appVersion != null) {
                    result.put("service.version", appVersion);
                }
                return result;
        }
    }
}
