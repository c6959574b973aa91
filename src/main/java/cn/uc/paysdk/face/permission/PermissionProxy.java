/*
 * Process-wide singleton holding one permission request implementation; getRequestImpl returns
 * null until setRequestImpl is called, and a later call replaces the earlier one.
 */
package cn.uc.paysdk.face.permission;

/**
 * 权限申请代理，模块通过它交出权限申请实现
 */
public class PermissionProxy {
	private static final PermissionProxy INSTANCE = new PermissionProxy();
	private IPermissionRequest requestImpl = null;

	public static PermissionProxy getInstance() {
		return INSTANCE;
	}

	public IPermissionRequest getRequestImpl() {
		return requestImpl;
	}

	public void setRequestImpl(IPermissionRequest requestImpl) {
		this.requestImpl = requestImpl;
	}
}
