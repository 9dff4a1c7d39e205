// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn.api.Unicorn). The app never
// signs in to it, so logging out has nothing to do.
package com.qiyukf.unicorn.api;

public class Unicorn {

    public static void logout() {
    }
}
