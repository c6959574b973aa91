package cn.uc.paysdk.face.permission;

/**
 * 模块的权限申请实现
 */
public interface IPermissionRequest {
}
