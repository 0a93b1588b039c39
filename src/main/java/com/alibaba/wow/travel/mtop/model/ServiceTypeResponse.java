/*
 * Carries a service type together with a list of subscription entries, each a flat record of
 * string fields such as name, icon, source, ids and status. Both classes are plain getter/setter
 * holders with no checks, so any field stays null until its setter runs. @Keep marks them to be
 * kept when the code is shrunk. toString on both classes prints every field, nesting each list
 * element's string inside the outer one.
 */
package com.alibaba.wow.travel.mtop.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ServiceTypeResponse {
    private String serviceType;
    /**
     * The getter and setter pass this list reference through unchanged, so edits made through
     * either side show up in the other; it is null unless set.
     */
    private List<ServiceTypeSubscribeInfosBean> serviceTypeSubscribeInfos;

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public List<ServiceTypeSubscribeInfosBean> getServiceTypeSubscribeInfos() {
        return serviceTypeSubscribeInfos;
    }

    public void setServiceTypeSubscribeInfos(List<ServiceTypeSubscribeInfosBean> serviceTypeSubscribeInfos) {
        this.serviceTypeSubscribeInfos = serviceTypeSubscribeInfos;
    }

    @Override
    public String toString() {
        // Concatenates field values directly; a null list prints as null, and a list prints each
        // element's toString inside square brackets.
        return "ServiceTypeResult{" +
                "serviceType='" + serviceType + '\'' +
                ", serviceTypeSubscribeInfos=" + serviceTypeSubscribeInfos +
                '}';
    }

    @Keep
    public static class ServiceTypeSubscribeInfosBean {
        private String serviceType;
        private String appIcon;
        private String serviceSource;
        private String id;
        private String serviceId;
        private String serviceName;
        private String uuid;
        private String status;

        public String getServiceType() {
            return serviceType;
        }

        public void setServiceType(String serviceType) {
            this.serviceType = serviceType;
        }

        public String getAppIcon() {
            return appIcon;
        }

        public void setAppIcon(String appIcon) {
            this.appIcon = appIcon;
        }

        public String getServiceSource() {
            return serviceSource;
        }

        public void setServiceSource(String serviceSource) {
            this.serviceSource = serviceSource;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getServiceId() {
            return serviceId;
        }

        public void setServiceId(String serviceId) {
            this.serviceId = serviceId;
        }

        public String getServiceName() {
            return serviceName;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        @Override
        public String toString() {
            // Each value is wrapped in single quotes, so a null field appears as 'null'. For
            // example, serviceName Taxi with no status gives serviceName='Taxi' and status='null'.
            return "ServiceTypeSubscribeInfosBean{" +
                    "serviceType='" + serviceType + '\'' +
                    ", appIcon='" + appIcon + '\'' +
                    ", serviceSource='" + serviceSource + '\'' +
                    ", id='" + id + '\'' +
                    ", serviceId='" + serviceId + '\'' +
                    ", serviceName='" + serviceName + '\'' +
                    ", uuid='" + uuid + '\'' +
                    ", status='" + status + '\'' +
                    '}';
        }
    }
}
