/*
 * Builder collects the permissions to ask for and five dialog texts, and build copies them into a
 * PermissionBuilder whose package-private fields PermissionManager reads. Permissions default to
 * an empty array, so a build without setPermissions asks for nothing; every text defaults to null.
 */
package com.zalbezo.permission;

/**
 * What to ask for and the texts of the rationale and denied dialogs.
 */
public class PermissionBuilder {
    /**
     * Each entry is checked, and the ungranted ones are asked for in one request.
     */
    String[] permissions;
    /**
     * Shown after a denial; cancelText ends the request as denied and settingText opens the app
     * settings.
     */
    String deniedMessage;
    String cancelText;
    String settingText;
    /**
     * Shown before asking when the system wants a rationale; resumeText labels its only button.
     */
    String rationaleMessage;
    String resumeText;

    private PermissionBuilder(Builder builder) {
        permissions = builder.permissions;
        deniedMessage = builder.deniedMessage;
        cancelText = builder.cancelText;
        settingText = builder.settingText;
        rationaleMessage = builder.rationaleMessage;
        resumeText = builder.resumeText;
    }

    public static class Builder {
        private String[] permissions = new String[0];
        private String deniedMessage;
        private String cancelText;
        private String settingText;
        private String rationaleMessage;
        private String resumeText;

        /**
         * The given array is stored as is, and build shares it too, so later changes to it show in
         * the options.
         */
        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder setDeniedMessage(String deniedMessage) {
            this.deniedMessage = deniedMessage;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setSettingText(String settingText) {
            this.settingText = settingText;
            return this;
        }

        public Builder setRationaleMessage(String rationaleMessage) {
            this.rationaleMessage = rationaleMessage;
            return this;
        }

        public Builder setResumeText(String resumeText) {
            this.resumeText = resumeText;
            return this;
        }

        public PermissionBuilder build() {
            return new PermissionBuilder(this);
        }
    }
}
