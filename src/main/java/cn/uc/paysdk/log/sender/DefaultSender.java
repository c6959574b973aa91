/*
 * Log sender whose type is LogFileUtil's default type; it uses the inherited content builder.
 */
package cn.uc.paysdk.log.sender;

import cn.uc.paysdk.log.LogSender;
import cn.uc.paysdk.log.file.LogFileUtil;

public class DefaultSender extends LogSender {
	@Override
	protected String getType() {
		return LogFileUtil.TYPE_DEFAULT;
	}
}
