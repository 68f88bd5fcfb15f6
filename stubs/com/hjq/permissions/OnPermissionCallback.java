// Stand-in replacement for XXPermissions: told which of the asked permissions were granted and which denied.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** all: every asked permission is granted. */
    void onGranted(List<String> permissions, boolean all);

    /** never: at least one of them is denied for good (the system will not ask again). */
    void onDenied(List<String> permissions, boolean never);
}
