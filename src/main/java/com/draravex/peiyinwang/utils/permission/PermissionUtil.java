package com.draravex.peiyinwang.utils.permission;

/**
 * 与 utils.baseutil.PermissionUtil 相同：requestEach 与 OnPermissionListener 都继承自它
 */
public class PermissionUtil extends com.draravex.peiyinwang.utils.baseutil.PermissionUtil {
}
