// Stand-in for com.tbruyelle.rxpermissions3.Permission of RxPermissions 3: the answer to a
// permission request. Only the member this app reads.
package com.tbruyelle.rxpermissions3;

public class Permission {

    public final boolean granted;

    Permission(boolean granted) {
        this.granted = granted;
    }
}
